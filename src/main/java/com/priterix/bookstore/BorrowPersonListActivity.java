/*
 * Shows the current user's notes, fetched ten per page, in a list that loads the next page when
 * scrolled to the end and reloads page 1 on refresh. Each request is asynchronous; its callback
 * parses the list, clears the held rows when page 1 was asked for, appends the rest and refreshes
 * the adapter. Tapping a note opens the edit screen for the user's own notes and the detail screen
 * for anyone else's, and the title bar button opens the add-note screen.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.ThemeNoteAdapter;
import com.priterix.bookstore.bean.ThemeNoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowPersonListActivity extends IBaseActivity {
    private ThemeNoteAdapter mAdapter;
    private AutoListView lv_main;
    List<ThemeNoteBean> mListData = new ArrayList<>();

    /**
     * Positions include header views, so with one header row position 3 maps to mListData index 2;
     * positions past the data, such as a footer, are ignored.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < mListData.size() + lv_main.getHeaderViewsCount()) {
                ThemeNoteBean obj = mListData.get(position - lv_main.getHeaderViewsCount());
                // The note's user_id is compared with the uid stored in shared preferences to
                // choose between the edit screen and the detail screen.
                if (obj.getUser_id().equals(shared.getString("uid", ""))) {
                    Intent it = new Intent(mContext, EditThemeNoteDetailActivity.class);
                    it.putExtra("id", obj.getTheme_id());
                    startActivity(it);
                } else {
                    Intent it = new Intent(mContext, ThemeNoteDetailActivity.class);
                    it.putExtra("id", obj.getTheme_id());
                    startActivity(it);
                }

            }
        }
    };

    @Override
    public void initOnClick(View view) {

    }

    @Override
    public void initView() {
        setSubTitle(true, "我的笔记", "发布笔记", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AddNoteActivity.class);
                startActivity(it);
            }
        });
        lv_main = (AutoListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        mAdapter = new ThemeNoteAdapter(this, mListData, false);
        lv_main.setAdapter(mAdapter);
        // The adapter is attached before the first request, so each response only needs
        // notifyDataSetChanged.
        loadData1(page1);
    }

    @Override
    public void setEvent() {
        lv_main.setOnItemClickListener(itemClickListener);
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loading more asks for the next page and appends; refresh goes back to page 1,
                // which clears the list when its response arrives.
                page1 += 1;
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
    public int getLayoutId() {
        return R.layout.activity_my_note;
    }

    /**
     * Current page shared by the initial load, load-more and refresh; loadData1 receives it by
     * value so each callback checks the page it actually requested.
     */
    int page1 = 1;

    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.library-app.example/api/notes/myNotes")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "")
                        .addParam("size", "10")
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // onComplete is called on every successful response before parsing, so it
                        // runs even when the code is not "1" or parsing throws.
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String mcode = json.optString("code");
                            if ("1".equals(mcode)) {
                                JSONObject data = json.optJSONObject("data");
                                JSONArray jarr = data.optJSONArray("list");
                                // Clearing only for page 1 makes a refresh replace the rows while
                                // later pages append.
                                if (page == 1) {
                                    mListData.clear();
                                }
                                if (mcode.equals("1")) {
                                    if (jarr == null) return;
                                    //解析json
                                    List<ThemeNoteBean> list = new ArrayList<>();
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject obj = jarr.optJSONObject(i);
                                        ThemeNoteBean bean = JSONUtil.fromJsonToJava(obj, ThemeNoteBean.class);
                                        list.add(bean);
                                    }

                                    mListData.addAll(list);
                                    // The list view is given the number of items this page
                                    // returned, not the total held.
                                    lv_main.setResultSize(list.size());
                                    // The whole list view is hidden when no notes are held at all.
                                    if (mListData.size() > 0) {
                                        lv_main.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main.setVisibility(View.GONE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                }
        );


    }
}
