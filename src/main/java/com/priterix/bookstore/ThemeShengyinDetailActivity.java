/*
 * Shows a sound theme and its recordings. loadData1 fetches a page of sounds for the theme_id
 * taken from the "id" extra, fills the theme name and a description line, and merges the list into
 * mListData for the adapter. Paging follows page1: resume and refresh reset it to 1, and reaching
 * the end increments it. Each successful response also checks the theme's owner; for the current
 * user it adds an "编辑" action that opens AddShengyinActivity in edit mode. A non-success code
 * shows the message and closes the screen, and tapping a row opens ShengYinDetailsActivity for
 * that sound.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.tingshuo.AddShengyinActivity;
import com.priterix.bookstore.activity.tingshuo.ShengYinDetailsActivity;
import com.priterix.bookstore.adapter.ThemeShengyinDetailAdapter;
import com.priterix.bookstore.bean.ThemeShengyinDetailBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听说专题详情：extra "id" = theme_id，列出专题下的录音，点击进入 ShengYinDetailsActivity；
 * 自己的专题可进入 AddShengyinActivity 编辑
 */
public class ThemeShengyinDetailActivity extends IBaseActivity {
    AutoListView lv_main;
    TextView tv_theme_name;
    TextView tv_theme_desc;

    List<ThemeShengyinDetailBean> mListData = new ArrayList<>();
    ThemeShengyinDetailAdapter mAdapter;
    String theme_id;
    int page1 = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_shengyin_detail;
    }

    @Override
    public void initView() {
        setSubTitle(true, "听说详情");
        // Read once from the intent and reused by every request and by both screens this one
        // opens.
        theme_id = getIntent().getStringExtra("id");
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        tv_theme_name = (TextView) findViewById(R.id.tv_theme_name);
        tv_theme_desc = (TextView) findViewById(R.id.tv_theme_desc);
    }

    @Override
    public void initData() {
        mAdapter = new ThemeShengyinDetailAdapter(this, mListData);
        lv_main.setAdapter(mAdapter);
    }

    @Override
    public void setEvent() {
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so this range check skips headers and any
                // footer row past the data. For example, with one header, position 3 maps to
                // mListData index 2 and position 0 is ignored.
                if (position >= lv_main.getHeaderViewsCount() && position < mListData.size() + lv_main.getHeaderViewsCount()) {
                    ThemeShengyinDetailBean bean = mListData.get(position - lv_main.getHeaderViewsCount());
                    Intent intent = new Intent(mContext, ShengYinDetailsActivity.class);
                    intent.putExtra("id", bean.getSound_id());
                    intent.putExtra("theme_id", theme_id);
                    startActivity(intent);
                }
            }
        });
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page1++;
                loadData1(page1);
            }
        });
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });
    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        page1 = 1;
        loadData1(page1);
    }

    /** 自己的专题：标题栏右侧"编辑" */
    private void showEditButton(String user_id) {
        // Only a non-empty user_id equal to getUid() shows the edit action; other users' themes
        // keep the plain title. Because this runs on every successful load, setSubTitle is called
        // again each time the page reloads.
        if (!TextUtils.isEmpty(user_id) && user_id.equals(getUid())) {
            setSubTitle(true, "听说详情", "编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddShengyinActivity.class);
                    // The edit screen receives isEdit as true and the theme id, not a sound id.
                    intent.putExtra("isEdit", true);
                    intent.putExtra("id", theme_id);
                    startActivity(intent);
                }
            });
        }
    }

    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/soundList")
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page).addParam("size", "10")
                        .addParam("theme_id", theme_id).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        try {
                            JSONObject jObject = new JSONObject(info.getRetDetail());
                            if ("1".equals(jObject.optString("code"))) {
                                JSONObject jData = jObject.optJSONObject("data");
                                tv_theme_name.setText(jData.optString("theme_name"));
                                // The subtitle prefers book_name and falls back to description
                                // only when book_name is missing or empty, since optString returns
                                // "" for a missing key.
                                String desc = jData.optString("book_name");
                                if (TextUtils.isEmpty(desc)) {
                                    desc = jData.optString("description");
                                }
                                tv_theme_desc.setText(desc);
                                showEditButton(jData.optString("user_id"));
                                JSONArray jList = jData.optJSONArray("list");
                                // Page 1 clears the rows before adding, so refreshes replace them
                                // and later pages append. The page value captured by this callback
                                // decides this, not the current page1.
                                if (page == 1) {
                                    mListData.clear();
                                }
                                if (jList != null) {
                                    List<ThemeShengyinDetailBean> list = new ArrayList<>();
                                    for (int i = 0; i < jList.length(); i++) {
                                        list.add(JSONUtil.fromJsonToJava(jList.optJSONObject(i), ThemeShengyinDetailBean.class));
                                    }
                                    mListData.addAll(list);
                                    // The number of sounds in this page is passed to
                                    // setResultSize, for example 10 when the page is full or fewer
                                    // at the end.
                                    lv_main.setResultSize(list.size());
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // 专题已删除等
                                showToast(jObject.optString("msg"));
                                // Any code other than "1" closes the screen after the toast, even
                                // on a refresh of a theme that loaded earlier.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request only calls onComplete; no message is shown, and page1
                        // keeps any increment already made.
                        lv_main.onComplete();
                    }
                });
    }
}
