/*
 * Collects an event location as a province, a city and a free-text address. initData loads all
 * City rows ordered by province id and then city id, and builds the province list from the first
 * row of each province run. Tapping a province rebuilds the city list from allCities and drops any
 * previous city choice. The title-bar confirm action validates all three fields and returns ids,
 * names and the address with RESULT_OK.
 */
package com.priterix.bookstore.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 活动地址：从城市表中选省份、城市，填写详细地址；
 * 返回 RESULT_OK + proId、proName、cityId、cityName、address
 */
public class HuodongAddressActivity extends IBaseActivity {
    TextView tv_address_area;
    EditText et_address;
    ListView lv_province, lv_address_city;

    List<City> allCities = new ArrayList<>();
    /**
     * provinces keeps one representative City per proid, whose proname is shown. cities and
     * cityNames are filled together in the same order, so a tapped index maps straight back to its
     * City.
     */
    List<City> provinces = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<String> provinceNames = new ArrayList<>();
    List<String> cityNames = new ArrayList<>();
    ArrayAdapter<String> provinceAdapter, cityAdapter;
    City selectedProvince, selectedCity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_huodong_address;
    }

    @Override
    public void initView() {
        setSubTitle(true, "活动地址", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        et_address = (EditText) findViewById(R.id.et_address);
        lv_province = (ListView) findViewById(R.id.lv_province);
        lv_address_city = (ListView) findViewById(R.id.lv_address_city);
    }

    @Override
    public void initData() {
        // The loop below finds provinces by comparing each row only with the last province added,
        // so rows of the same proid must be adjacent. CAST makes the order numeric, so proid 2
        // comes before 10.
        allCities.addAll(FinalDb.create(this).findAll(City.class, "CAST(proid AS INTEGER), CAST(id AS INTEGER)"));
        for (City city : allCities) {
            // For rows with proids 1, 1, 2, the first and third rows become provinces, and the
            // second is skipped as a repeat.
            if (provinces.isEmpty() || !city.getProid().equals(provinces.get(provinces.size() - 1).getProid())) {
                provinces.add(city);
                provinceNames.add(city.getProname());
            }
        }
        provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, provinceNames);
        lv_province.setAdapter(provinceAdapter);
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, cityNames);
        lv_address_city.setAdapter(cityAdapter);
    }

    @Override
    public void setEvent() {
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProvince = provinces.get(position);
                // A new province clears the city choice and the list's checked state. Without
                // this, a city from the previous province could stay checked or be submitted.
                selectedCity = null;
                cities.clear();
                cityNames.clear();
                for (City city : allCities) {
                    if (city.getProid().equals(selectedProvince.getProid())) {
                        cities.add(city);
                        cityNames.add(city.getName());
                    }
                }
                lv_address_city.clearChoices();
                cityAdapter.notifyDataSetChanged();
                showArea();
            }
        });
        lv_address_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = cities.get(position);
                showArea();
            }
        });
    }

    @Override
    public void initOnClick(View v) {

    }

    private void showArea() {
        // Province and city names are joined with no separator. This is only called after a
        // province tap, so selectedProvince is set.
        tv_address_area.setText(selectedProvince.getProname() + (selectedCity == null ? "" : selectedCity.getName()));
    }

    private void doSubmit() {
        // Checks run in order: province, city, then the trimmed address. Only the first missing
        // item is reported before returning.
        String address = et_address.getText().toString().trim();
        if (selectedProvince == null) {
            showToast("请选择省份");
            return;
        }
        if (selectedCity == null) {
            showToast("请选择城市");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("proId", selectedProvince.getProid());
        intent.putExtra("proName", selectedProvince.getProname());
        intent.putExtra("cityId", selectedCity.getId());
        intent.putExtra("cityName", selectedCity.getName());
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }
}
