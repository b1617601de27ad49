/*
 * Shows the current user's activities in an AutoListView, loaded ten at a time from a POST
 * endpoint with the access token. initData attaches the adapter over mListData and requests page1.
 * Pulling up increments page1 and requests it, and pulling down resets page1 to 1. loadData1 calls
 * onComplete on both outcomes, clears the list only for page 1 and appends each page's items,
 * while a failure rolls page1 back. The title bar's action opens the create-activity screen.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.HuodongAdapter;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHuodongActivity extends IBaseActivity {

    private AutoListView lv_main;
    List<HuodongBean> mListData = new ArrayList<>();
    private HuodongAdapter mAdapter;
    /**
     * Page last requested; it is shared by the load and refresh listeners and lowered again by the
     * failure callback.
     */
    int page1 = 1;


    @Override
    public void initView() {
        setSubTitle(true, "我的活动", "创建活动", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHuodongActivity.this, AddHuoDongAvtivity.class);
                intent.putExtra("title", "创建活动");
                startActivity(intent);
            }
        });
        lv_main = (AutoListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        // The adapter keeps mListData, so loadData1 only changes that list and then notifies the
        // adapter.
        mAdapter = new HuodongAdapter(this, mListData, false, access_token());
        lv_main.setAdapter(mAdapter);
        loadData1(page1);
    }

    @Override
    public void initOnClick(View view) {

    }

    @Override
    public void setEvent() {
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


    /**
     * page is final so the async callbacks can compare against it; they see the page that was
     * requested, even if page1 has moved on since.
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/activity/myActivity")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "")
                        .addParam("size", "10")
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Called before parsing, so the list's loading state ends even when the
                        // body can't be parsed.
                        lv_main.onComplete();
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String code = object.optString("code");
                            if ("1".equals(code)) {
                                JSONObject data = object.optJSONObject("data");
                                JSONArray list = data.optJSONArray("list");
                                // 第一页时清空原有数据
                                if (page == 1) {
                                    mListData.clear();
                                }
                                if (code.equals("1")) {
                                    if (null != list) {
                                        List<HuodongBean> temp = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject oj = list.optJSONObject(i);
                                            // Each item is mapped by Gson onto HuodongBean's
                                            // fields, rather than copied key by key.
                                            HuodongBean huodongBean = new Gson().fromJson(oj.toString(), HuodongBean.class);
                                            temp.add(huodongBean);
                                        }

                                        mListData.addAll(temp);
                                        // Passes the number of items this page returned, even
                                        // zero, to the list view.
                                        lv_main.setResultSize(temp.size());
                                        // Hides the whole list when nothing has been loaded, for
                                        // example when page 1 comes back empty.
                                        if (mListData.size() > 0) {
                                            lv_main.setVisibility(View.VISIBLE);
                                        } else {
                                            lv_main.setVisibility(View.GONE);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed, and page1 is not rolled back in that
                            // case.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        // Rolls page1 back only after a load-more, so the next pull-up retries the
                        // same page; a failed page 3 leaves page1 at 2, and a failed refresh keeps
                        // it at 1.
                        if (page > 1) page1--;
                        showToast("网络连接失败，请稍后再试");
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_huodong;
    }
}
