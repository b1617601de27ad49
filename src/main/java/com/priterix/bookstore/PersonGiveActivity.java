/*
 * Shows the donation records for one book, whose book_id comes from the launching intent, as a
 * paged list. Pages are fetched asynchronously into mListData, which the adapter displays.
 * Pull-to-refresh resets the page counter to 1, and load-more advances it. A button in each row
 * posts a donation status and reason back to the server; a success code of "1" closes the screen
 * with RESULT_OK. initData uses lv_main, so initView must have run before it.
 */
package com.priterix.bookstore;

import android.view.View;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.PersonBorrowListAdapter;
import com.priterix.bookstore.bean.PersonBorrowListBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的赠予
 */
public class PersonGiveActivity extends IBaseActivity {
    private AutoListView lv_main;
    private PersonBorrowListAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so rows change by mutating it and then calling
     * notifyDataSetChanged, never by replacing the list.
     */
    List<PersonBorrowListBean> mListData = new ArrayList<>();

    @Override
    public void initView() {
        setSubTitle(true, "我的赠予");
        lv_main = (AutoListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        // The adapter is built over mListData while the list is still empty; the rows arrive later
        // from loadData1.
        mAdapter = new PersonBorrowListAdapter(this, mListData);
        mAdapter.setOnBtnClickListener(new PersonBorrowListAdapter.OnBtnClickListener() {

            @Override
            public void onBtnClick(PersonBorrowListBean bean, String type, String cancel_reason) {
                // Passes the row's chosen action and the reason text straight through as the
                // request's donate_status and reason parameters.
                doAgreeEvent(bean, type, cancel_reason);
            }

        });
        lv_main.setAdapter(mAdapter);
        loadData1(page1);
    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void setEvent() {
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {

                // The page counter advances before the request is sent; loadData1 moves it back if
                // the request fails.
                page1++;
                loadData1(page1);
            }
        });
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are not cleared here; they stay on screen until page 1 arrives and
                // replaces them.
                page1 = 1;
                loadData1(page1);
            }
        });

    }

    /**
     * Posts the status change for the bean's donate_id; the list is not reloaded because a
     * successful result closes the screen.
     */
    private void doAgreeEvent(PersonBorrowListBean bean, String type, String cancel_reason) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/borrow/donote")
                .addParam("access_token", access_token())
                .addParam("donate_id", bean.getDonate_id())
                .addParam("reason", cancel_reason)
                .addParam("donate_status", type)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info,
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            // The server's msg is shown whatever the code is, so failures also
                            // reach the user as a toast.
                            showToast(json.optString("msg"));
                            if ("1".equals(code)) {
                                // RESULT_OK lets the caller know something changed before this
                                // screen finishes.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }


    /**
     * Holds the page number of the most recent request, starting at 1.
     */
    int page1 = 1;

    /**
     * Requests 10 rows for the given page; the final parameter lets the callbacks know which page
     * this response belongs to.
     */
    private void loadData1(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/borrow/donate_users")
                .addParam("access_token", access_token())
                .addParam("book_id", getIntent().getStringExtra("book_id"))
                .addParam("page",page+"")
                .addParam("size","10")
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info,
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // onComplete is called on both failure and success, so the refresh or
                        // load-more indicator always stops.
                        lv_main.onComplete();
                        // This undoes the increment in onLoad. For example, if the counter goes
                        // from 2 to 3 and the request fails, it returns to 2, so the next scroll
                        // asks for page 3 again. A failed refresh leaves the counter at 1.
                        if (page > 1) page1--;
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                if (page == 1) {
                                    // The list is cleared only when page 1 succeeds, so a failed
                                    // refresh keeps the old rows.
                                    mListData.clear();
                                }
                                if (code.equals("1") && array != null) {
                                    List<PersonBorrowListBean> list1 = new ArrayList<PersonBorrowListBean>();
                                    for (int i = 0; i < array.length(); i++) {
                                        list1.add(JSONUtil.fromJsonToJava(
                                                array.optJSONObject(i),
                                                PersonBorrowListBean.class));
                                    }
                                    mListData.addAll(list1);
                                    // Receives only this page's row count, not the running total.
                                    lv_main.setResultSize(list1.size());
                                    if (mListData.size() > 0) {
                                        lv_main.setVisibility(View.VISIBLE);
                                    } else {
                                        // The list is hidden only when no rows have been loaded at
                                        // all.
                                        lv_main.setVisibility(View.GONE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_note;
    }
}
