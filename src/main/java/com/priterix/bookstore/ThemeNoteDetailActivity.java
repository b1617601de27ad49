/*
 * Read-only view of a note theme. It loads pages of notes for the theme id passed in the "id"
 * extra and shows the theme title and book name from each response. Three triggers share page1:
 * onResume and pull-to-refresh reset it to 1, reaching the end of the list increments it, and each
 * then calls loadData1. A page-1 response replaces the list, later pages append to it, and the
 * adapter is notified after each success.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.adapter.NoteAdapter;
import com.priterix.bookstore.bean.NoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 笔记专题详情（只读）：别人的笔记专题，extra "id" = theme_id；自己的专题见 EditThemeNoteDetailActivity
 */
public class ThemeNoteDetailActivity extends IBaseActivity {
    private AutoListView lv_main;
    TextView tv_theme_title;
    TextView tv_theme_book;

    List<NoteBean> mListData = new ArrayList<>();
    private NoteAdapter mAdapter;
    /**
     * Next page to request; it starts at 1, only refresh and resume set it back to 1, and only
     * loading more raises it.
     */
    int page1 = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_theme_note;
    }

    @Override
    public void initView() {
        setSubTitle(true, "笔记详情");
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        tv_theme_title = (TextView) findViewById(R.id.tv_theme_title);
        tv_theme_book = (TextView) findViewById(R.id.tv_theme_book);
    }

    @Override
    public void initData() {
        // The same theme id from the intent is given to the adapter and is sent as theme_id in
        // every list request.
        mAdapter = new NoteAdapter(this, mListData, false, getIntent().getStringExtra("id"));
        lv_main.setAdapter(mAdapter);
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

    @Override
    public void initOnClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting at page 1 on every resume means that returning to this screen shows a fresh
        // first page rather than the pages loaded before.
        page1 = 1;
        loadData1(page1);
    }

    /**
     * page is captured as final, so the callback handles the response by the page it asked for,
     * not by page1, which a later scroll or refresh may already have changed.
     */
    private void loadData1(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.app-server.example/api/notes/notesList")
                .addParam("access_token", access_token())
                .addParam("page", "" + page).addParam("size", "10")
                .addParam("theme_id", getIntent().getStringExtra("id"))
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                lv_main.onComplete();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main.onComplete();
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        tv_theme_title.setText(data.optString("theme_name"));
                        tv_theme_book.setText(data.optString("book_name"));
                        JSONArray jsonArray = data.optJSONArray("list");
                        // Clearing only for page 1 means a refresh replaces the list while pages
                        // 2, 3 and so on add to it. A page-1 reply with no list array empties the
                        // notes.
                        if (page == 1) {
                            mListData.clear();
                        }
                        if (jsonArray != null) {
                            List<NoteBean> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                items.add(JSONUtil.fromJsonToJava(jsonArray.optJSONObject(i), NoteBean.class));
                            }
                            mListData.addAll(items);
                            // The count of items on this page is passed to the list view, for
                            // example 10 for a full page of size 10 or fewer on the last page.
                            lv_main.setResultSize(items.size());
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
