/*
 * Loads a category list from a server and shows each category's name; tapping a row returns that
 * category's BookTypeBean under "bookType" with RESULT_OK. mListData and names are filled in the
 * same loop, so a list position maps straight to its bean. typeUrl and typeTitle are protected, so
 * a subclass can change the endpoint and title and keep the rest.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.bean.BookTypeBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择图书分类：点击一项即返回 RESULT_OK + "bookType"(BookTypeBean)
 */
public class BookTypeActivity extends IBaseActivity {
    ListView lv_type;
    /**
     * Must stay the same length as names, because the item click indexes it with the adapter
     * position.
     */
    List<BookTypeBean> mListData = new ArrayList<>();
    List<String> names = new ArrayList<>();
    ArrayAdapter<String> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_type;
    }

    /** 分类列表接口 */
    protected String typeUrl() {
        // Any endpoint returned here must answer with data.list entries that convert to
        // BookTypeBean, since loadData parses every reply that way.
        return "https://www.library.example/api/books/bookType";
    }

    protected String typeTitle() {
        return "图书分类";
    }

    @Override
    public void initView() {
        setSubTitle(true, typeTitle());
        lv_type = (ListView) findViewById(R.id.lv_type);
    }

    @Override
    public void setEvent() {
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("bookType", mListData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter wraps names itself, so loadData refills that list in place rather than
        // replacing it.
        mAdapter = new ArrayAdapter<>(this, R.layout.item_pick_type, R.id.tv_type_name, names);
        lv_type.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public void initOnClick(View v) {

    }

    private void loadData() {
        // Only the first page of up to 100 categories is requested; any entries beyond that never
        // appear.
        HttpInfo info = HttpInfo.Builder().setUrl(typeUrl())
                .addParam("access_token", access_token())
                .addParam("page", "1")
                .addParam("size", "100")
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        JSONArray list = json.optJSONObject("data").optJSONArray("list");
                        // Both lists are cleared before refilling, so a repeated load does not
                        // duplicate rows.
                        mListData.clear();
                        names.clear();
                        // A missing list leaves both lists empty and the view blank.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            BookTypeBean bean = JSONUtil.fromJsonToJava(list.optJSONObject(i), BookTypeBean.class);
                            mListData.add(bean);
                            names.add(bean.getName());
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(json.optString("msg"));
                    }
                } catch (Exception e) {
                    // A missing data object or a malformed reply ends up here and is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
}
