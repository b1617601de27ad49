/*
 * Lets the user pick a city from the City table stored through FinalDb, filtering on each
 * keystroke. Rows are grouped under first-letter headers. initData loads every city once into
 * allCities, sorted by the pinyin column. filter rebuilds mListData, the list the adapter shares,
 * and toggles the no-result text. Tapping a row returns the city's name, id, province id and
 * province name with RESULT_OK, then closes the screen.
 */
package com.priterix.bookstore.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

/**
 * 选择城市：Splash 存入 FinalDb 的城市表，按拼音排序，可按城市名或拼音查询；
 * 返回 RESULT_OK + picked_city(城市名)、id(城市id)、proid、proname
 */
public class CityPickerActivity extends IBaseActivity {
    EditText et_city_search;
    ListView lv_city;
    TextView tv_no_city;
    /**
     * allCities is filled once and only read afterwards. mListData is the visible subset, shared
     * with mAdapter by reference and rebuilt in place by filter.
     */
    List<City> allCities = new ArrayList<>();
    List<City> mListData = new ArrayList<>();
    CityAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_picker;
    }

    @Override
    public void initView() {
        setSubTitle(true, "选择城市");
        et_city_search = (EditText) findViewById(R.id.et_city_search);
        lv_city = (ListView) findViewById(R.id.lv_city);
        tv_no_city = (TextView) findViewById(R.id.tv_no_city);
    }

    @Override
    public void initData() {
        // "pinyin" is the ordering argument. The headers in getView depend on this order, because
        // a header is shown only where the letter differs from the row above.
        allCities.addAll(FinalDb.create(this).findAll(City.class, "pinyin"));
        mAdapter = new CityAdapter(this, mListData);
        lv_city.setAdapter(mAdapter);
        // Must run after the adapter is set, since filter notifies mAdapter. An empty key matches
        // every city, so the full list shows at first.
        filter("");
    }

    @Override
    public void setEvent() {
        et_city_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of spaces only counts as empty and shows every
                // city.
                filter(s.toString().trim());
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mListData, the same list the adapter draws, so the row tapped
                // is the city returned.
                City city = mListData.get(position);
                Intent intent = new Intent();
                intent.putExtra("picked_city", city.getName());
                intent.putExtra("id", city.getId());
                intent.putExtra("proid", city.getProid());
                intent.putExtra("proname", city.getProname());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initOnClick(View v) {

    }

    private void filter(String key) {
        // Only the pinyin test uses the lowercased key. The name test uses the key as typed. For
        // example, "Be" becomes "be" and matches any pinyin that starts with "be". Name matching
        // is a substring test, while pinyin matching is a prefix test.
        String lower = key.toLowerCase(Locale.ROOT);
        mListData.clear();
        for (City city : allCities) {
            if (TextUtils.isEmpty(key) || city.getName().contains(key)
                    || (city.getPinyin() != null && city.getPinyin().startsWith(lower))) {
                mListData.add(city);
            }
        }
        // The no-result text shows only when nothing matched. The list itself is simply left
        // empty.
        tv_no_city.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /** 拼音首字母 */
    static String letterOf(City city) {
        // Gives the uppercased first pinyin character as the header. For example, "beijing" gives
        // "B". An empty or null pinyin, or a first character outside A–Z, gives "#".
        String pinyin = city.getPinyin();
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    static class CityAdapter extends BaseAdapter {
        private Context context;
        private List<City> list;

        CityAdapter(Context context, List<City> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_city_picker, parent, false);
            }
            TextView tv_city_letter = (TextView) convertView.findViewById(R.id.tv_city_letter);
            TextView tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            City city = list.get(position);
            String letter = letterOf(city);
            // For rows with pinyin "anqing", "anshan" and "baoding", the header "A" shows on row
            // 0, is hidden on row 1, and "B" shows on row 2. Visibility is set on every bind
            // because a recycled view may still show the previous row's header.
            boolean first = position == 0 || !letter.equals(letterOf(list.get(position - 1)));
            tv_city_letter.setText(letter);
            tv_city_letter.setVisibility(first ? View.VISIBLE : View.GONE);
            tv_city_name.setText(city.getName());
            return convertView;
        }
    }
}
