/*
 * Shows the 借赠 list of lendable books, 10 per page, with pull-to-refresh, load-more and a search
 * entry. initData wires the AutoListView listeners, attaches the adapter over mListData4 and
 * fetches page 1. loadData4 posts the page asynchronously; its callback parses each element of
 * "list" into a BookBean through JSONUtil, clearing the old rows first when the page is 1. page4
 * is the shared cursor: refresh resets it to 1, load-more increments it, and a failed request
 * undoes the increment. Tapping a row opens BorrowdetailsActivity with that book's id and academy
 * id.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.adapter.BookAdapter;
import com.priterix.bookstore.bean.BookBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借赠
 *
 */
public class BorrowActivity extends IBaseActivity {
    AutoListView lv_main;
    BookAdapter mAdapter4;
    /**
     * Backing list owned by mAdapter4; it changes only inside the request callback, which then
     * calls notifyDataSetChanged.
     */
    private List<BookBean> mListData4 = new ArrayList<>();
    /**
     * Last page requested, starting at 1.
     */
    int page4 = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_note_list;
    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void setEvent() {

    }

    @Override
    public void initView() {
        setSubTitle(true, "借赠");
    }

    /**
     * 显示搜索按钮
     */
    private void showSearchButton() {
        RelativeLayout relayout_message = (RelativeLayout) findViewById(R.id.relayout_search);
        relayout_message.setVisibility(View.VISIBLE);
        // The search entry is made visible here and opens SearchActivity with the extra type "1".
        relayout_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        showSearchButton();
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            public void onRefresh() {
                // Resetting to 1 makes the callback clear the old rows before adding the fresh
                // first page.
                page4 = 1;
                loadData4(page4);
            }
        });
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            public void onLoad() {
                // Incremented before the request; onFailure rolls it back if the request fails.
                page4++;
                loadData4(page4);
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the data rows; with one header view, position 1 maps to
                // mListData4 index 0.
                if (position < mListData4.size() + lv_main.getHeaderViewsCount()) {
                    BookBean bean = mListData4.get(position - lv_main.getHeaderViewsCount());
                    Intent intent = new Intent(mContext, BorrowdetailsActivity.class);
                    intent.putExtra("id", bean.getBook_id());
                    intent.putExtra("academy_id", bean.getAcademy_id());
                    startActivity(intent);
                }
            }
        });
        // Adapter is given the same list instance, so changes in the callback show up after
        // notifyDataSetChanged.
        mAdapter4 = new BookAdapter(this, mListData4, true, access_token());
        lv_main.setAdapter(mAdapter4);
        // Initial load of page 1.
        loadData4(page4);
    }

    /**
     * 可借书籍
     *
     * @param page
     */
    private void loadData4(final int page) {
        // page is a final parameter, so the callback compares against the page this request asked
        // for, not page4, which may have changed since.
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.library.example/api/books/getList")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10")
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Called before parsing so the list's refresh or load indicator stops even
                        // when the body cannot be parsed.
                        lv_main.onComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            String code = jsonObject.optString("code");
                            if ("1".equals(code)) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                JSONArray array = obj.optJSONArray("list");
                                // The clear happens only after a success code, so a failed refresh
                                // keeps the rows already shown.
                                if (page == 1) {
                                    mListData4.clear();
                                }
                                if (code.equals("1") && array != null) {
                                    List<BookBean> listtmp = new ArrayList<BookBean>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject tmptag = array.optJSONObject(i);
                                        listtmp.add(JSONUtil.fromJsonToJava(tmptag, BookBean.class));
                                    }
                                    mListData4.addAll(listtmp);
                                    // Passes the number of rows in this page, not the running
                                    // total, to the list view.
                                    lv_main.setResultSize(listtmp.size());
                                    // The list is hidden entirely when there are no rows at all.
                                    if (mListData4.size() > 0) {
                                        L.S("==============mListData4==="+mListData4.size());
                                        lv_main.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main.setVisibility(View.GONE);
                                    }
                                    mAdapter4.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are swallowed; the indicator was already stopped above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        // Example: a failed load of page 3 sets page4 back to 2, so the next
                        // load-more asks for page 3 again; a failed refresh leaves it at 1.
                        if (page > 1) page4--;
                        showToast("网络连接失败，请稍后再试");
                    }

                });
    }
}
