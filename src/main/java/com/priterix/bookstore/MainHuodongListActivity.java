/*
 * Shows a paged list of activities fetched by POST, with pull-to-refresh, load-more, a search
 * shortcut and taps that open the detail screen. initData wires the list's callbacks and adapter
 * and then loads page 1. Refresh resets page4 to 1 and load-more increments it, both before
 * calling loadData4. mListData4 backs the adapter: page 1 replaces its contents, later pages
 * append, and a failed load rolls page4 back.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.adapter.HuodongAdapter;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表页面
 *
 */
public class MainHuodongListActivity extends IBaseActivity {

    AutoListView lv_main;
    HuodongAdapter mAdapter4;
    /**
     * Last page requested, counted from 1; advanced before a load and rolled back if that load
     * fails.
     */
    int page4 = 1;

    public MainHuodongListActivity() {
    }

    /**
     * Shared with the adapter by reference, so it is only changed in place and never reassigned.
     */
    private List<HuodongBean> mListData4 = new ArrayList<>();

    @Override
    public void setEvent() {

    }

    @Override
    public void initView() {
        setSubTitle(true, "活动");
    }

    private void showSearchButton() {
        RelativeLayout relayout_search = (RelativeLayout) findViewById(R.id.relayout_search);
        relayout_search.setVisibility(View.VISIBLE);
        relayout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(mContext, SearchActivity.class);
                mIntent.putExtra("type", "5");
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void initData() {

        showSearchButton();

        lv_main = (AutoListView) findViewById(R.id.lv_main);

        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page4 = 1;
                loadData4(page4);
            }
        });

        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page4++;
                loadData4(page4);
            }
        });

        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps past the data rows, such as on the footer, are ignored; positions are
                // offset by the header count, so with one header, position 3 maps to index 2.
                if (position >= mListData4.size() + lv_main.getHeaderViewsCount()) {
                    return;
                }
                HuodongBean mDetailsHuodongBean = mListData4.get(position - lv_main.getHeaderViewsCount());
                Intent intent;
                intent = new Intent(mContext, MyActivityDetailsActivity.class);
                intent.putExtra("id", "" + mDetailsHuodongBean.getActivity_id());
                startActivity(intent);
            }
        });

        mAdapter4 = new HuodongAdapter(this, mListData4, true, access_token());
        lv_main.setAdapter(mAdapter4);

        loadData4(page4);

    }

    /**
     * Requests one page of 10 items; page is final, so the callbacks see the page this call asked
     * for even if page4 changes in the meantime.
     */
    private void loadData4(final int page) {
        String methodUrl = "https://www.booksite.example/api/activity/getList";

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(methodUrl)
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "10")
                        .build(),
                new com.okhttplib.callback.Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Called before parsing so the refresh or load indicator stops even when
                        // parsing throws.
                        lv_main.onComplete();

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(info.getRetDetail());
                            String code = jsonObject.optString("code");
                            // Any code other than "1" leaves the list and page4 unchanged.
                            if ("1".equals(code)) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = jsonObject1.optJSONArray("list");
                                // Clearing only after a good page-1 response keeps the old rows
                                // visible when a refresh fails.
                                if (page == 1) {
                                    mListData4.clear();
                                }
                                if (code.equals("1") && jsonArray != null) {
                                    List<HuodongBean> tmp = new ArrayList<HuodongBean>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        tmp.add(JSONUtil.fromJsonToJava(jsonArray.optJSONObject(i), HuodongBean.class));
                                    }
                                    mListData4.addAll(tmp);
                                    lv_main.setResultSize(tmp.size());
                                    // An empty list after this response hides the view entirely.
                                    if (mListData4.size() > 0) {
                                        L.S("==============mListData4===" + mListData4.size());
                                        lv_main.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main.setVisibility(View.GONE);
                                    }

                                    mAdapter4.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        // Undoes the increment from onLoad: a failed page 3 puts page4 back to 2,
                        // so the next load asks for 3 again; page 1 needs no rollback.
                        if (page > 1) page4--;
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_note_list;
    }

    @Override
    public void initOnClick(View v) {

    }
}
