/*
 * Shows a paged list of theme notes fetched ten at a time from the notes list endpoint, with a
 * search shortcut above it. initData wires the AutoListView so that pull-to-refresh resets page4
 * to 1 and scrolling to the end increments it; both then call loadData4. The async callback of
 * loadData4 merges the parsed page into mListData4 and notifies mAdapter4. Tapping a row opens the
 * editor when the note's user id matches the stored uid, and the read-only detail screen
 * otherwise.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.adapter.ThemeNoteAdapter;
import com.priterix.bookstore.bean.ThemeNoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainNoteListActivity extends IBaseActivity {

    /**
     * Backing list shared by the adapter and the click handler; it is cleared only when page 1
     * arrives, so later pages append in order.
     */
    private List<ThemeNoteBean> mListData4 = new ArrayList<>();
   
    /**
     * Next page to request; starts at 1 and is rolled back by one when a load past page 1 fails.
     */
    int page4 = 1;

    AutoListView lv_main;
   
    ThemeNoteAdapter mAdapter4;

    @Override
    public void initView() {
        setSubTitle(true, "笔记");
    }

    private void showSearchButton() {
        RelativeLayout llayout = (RelativeLayout) findViewById(R.id.relayout_search);
        llayout.setVisibility(View.VISIBLE);
        llayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Type "3" is handed to the search screen, which decides what it selects.
                intent.putExtra("type", "3");
                startActivity(intent);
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
                // Positions count header views first, so the row index is position minus the
                // header count; e.g. with one header and five notes, position 3 maps to index 2,
                // and positions 6 and above fall outside the data and are ignored.
                if (position < mListData4.size() + lv_main.getHeaderViewsCount()) {
                    final ThemeNoteBean bean = mListData4.get(position - lv_main.getHeaderViewsCount());
                    // Compared against the uid kept in shared preferences, which reads as an empty
                    // string when absent.
                    if(bean.getUser_id().equals(shared.getString("uid", ""))) {
                        Intent intent = new Intent(mContext, EditThemeNoteDetailActivity.class);
                        intent.putExtra("id", bean.getTheme_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ThemeNoteDetailActivity.class);
                        intent.putExtra("id", bean.getTheme_id());
                        startActivity(intent);
                    }
                }
            }
        });
        mAdapter4 = new ThemeNoteAdapter(this,mListData4,true);
        lv_main.setAdapter(mAdapter4);
        // The first load runs after the adapter is attached, using page4's starting value of 1.
        loadData4(page4);
    }

    private void loadData4(final int page) {
        // Posts the access token, the page number and a fixed page size of 10.
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.backend.example/api/notes/getList")
                .addParam("access_token", access_token())
                .addParam("page", page+"")
                .addParam("size", "10")
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Called before parsing here and also in onFailure, so every request ends
                        // the list view's refresh or load whatever the outcome.
                        lv_main.onComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            String code = jsonObject.optString("code");
                            if ("1".equals(code)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray array = data.optJSONArray("list");
                                // A first-page response replaces the data, which is how
                                // pull-to-refresh drops stale rows.
                                if (page == 1) {
                                    mListData4.clear();
                                }
                                if (code.equals("1") && array != null) {
                                    List<ThemeNoteBean> mList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        ThemeNoteBean bean = JSONUtil.fromJsonToJava(array.optJSONObject(i), ThemeNoteBean.class);
                                        mList.add(bean);
                                    }
                                    mListData4.addAll(mList);
                                    // Reports how many items this page delivered, e.g. 10 for a
                                    // full page or fewer for the last one.
                                    lv_main.setResultSize(mList.size());
                                    if(mListData4.size() > 0) {
                                        L.S("==============mListData4==="+mListData4.size());
                                        lv_main.setVisibility(View.VISIBLE);
                                    } else {
                                        // Hides the list when the merged data is empty, such as
                                        // when a refresh returns no notes.
                                        lv_main.setVisibility(View.GONE);
                                    }
                                    mAdapter4.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse error, including a response without a data object, is
                            // printed and leaves the current rows untouched.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        // Undoes the increment made in onLoad so the next scroll retries the same
                        // page; e.g. page4 at 3 fails, drops back to 2, and the next onLoad asks
                        // for 3 again. Page 1 needs no rollback because refresh always resets it.
                        if (page > 1) page4--;
                    }
                });
    }

    @Override
    public void setEvent() {

    }
}
