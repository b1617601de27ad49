/*
 * Shows a user's books across eight tabs, each a RadioGroup button that reveals one container
 * holding one paged AutoListView. Tab n is tied to mListDatan, mAdaptern, pagen and loadDatan,
 * which posts the access token, page and page size 10, parses the JSON reply into beans and
 * appends them, clearing the list first for page 1. Pull-to-refresh resets the counter to 1,
 * reaching the end advances it, and a failed request rolls it back. Tabs 4 and 5 carry red dots
 * whose state lives in shared preferences, set by their loaders and cleared when the tab is
 * picked.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.adapter.BookAdapter;
import com.priterix.bookstore.adapter.BookJRAdapter;
import com.priterix.bookstore.adapter.BorrowBookListAdapter;
import com.priterix.bookstore.adapter.MyBorrowBookListAdapter;
import com.priterix.bookstore.bean.BookBean;
import com.priterix.bookstore.bean.BookJRBean;
import com.priterix.bookstore.bean.BorrowBookListBean;
import com.priterix.bookstore.bean.BorrowBookListMyBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The number n is the link between all per-tab members: rb_title_n shows rlayout_n, which holds
 * lv_main_n, filled from mListDatan through mAdaptern and loaded by loadDatan with pagen. Keep
 * these eight sets in step when adding or removing a tab.
 */
public class MyBooksActivity extends IBaseActivity {

    @InjectView(R.id.rg_title)
    RadioGroup rg_title;
    @InjectView(R.id.lv_main_1)
    AutoListView lv_main_1;
    @InjectView(R.id.lv_main_2)
    AutoListView lv_main_2;
    @InjectView(R.id.lv_main_3)
    AutoListView lv_main_3;
    @InjectView(R.id.lv_main_4)
    AutoListView lv_main_4;
    @InjectView(R.id.lv_main_5)
    AutoListView lv_main_5;
    @InjectView(R.id.lv_main_6)
    AutoListView lv_main_6;
    @InjectView(R.id.rlayout_1)
    RelativeLayout rlayout_1;
    @InjectView(R.id.rlayout_2)
    RelativeLayout rlayout_2;
    @InjectView(R.id.rlayout_3)
    RelativeLayout rlayout_3;
    @InjectView(R.id.rlayout_4)
    RelativeLayout rlayout_4;
    @InjectView(R.id.rlayout_5)
    RelativeLayout rlayout_5;
    @InjectView(R.id.rlayout_6)
    RelativeLayout rlayout_6;
    @InjectView(R.id.lv_main_7)
    AutoListView lv_main_7;
    @InjectView(R.id.rlayout_7)
    RelativeLayout rlayout_7;
    @InjectView(R.id.lv_main_8)
    AutoListView lv_main_8;
    @InjectView(R.id.rlayout_8)
    RelativeLayout rlayout_8;
    /**
     * Dots over tabs 4 and 5. showRedPoint toggles them between VISIBLE and INVISIBLE from the
     * "red_point_borrow" and "red_point_donate" preferences.
     */
    @InjectView(R.id.v_point_4)
    View vPoint4;
    @InjectView(R.id.v_point_5)
    View vPoint5;
    BookAdapter mAdapter1;
    BookJRAdapter mAdapter2;
    BookJRAdapter mAdapter3;
    BorrowBookListAdapter mAdapter4;
    BorrowBookListAdapter mAdapter5;
    BookAdapter mAdapter6;
    MyBorrowBookListAdapter mAdapter7;
    MyBorrowBookListAdapter mAdapter8;
    /**
     * Number of the tab currently shown, 1 to 8, set by the radio listener. loadData4 and
     * loadData5 read it so that they never raise the dot of the tab the user is already looking
     * at.
     */
    int currType = 1;
    /**
     * These lists are never reassigned, only cleared and appended to. The adapters receive these
     * exact fields in initData, and the loaders call notifyDataSetChanged after changing them.
     */
    private List<BookBean> mListData1 = new ArrayList<>();
    private List<BookJRBean> mListData2 = new ArrayList<>();
    private List<BookJRBean> mListData3 = new ArrayList<>();
    private List<BorrowBookListBean> mListData4 = new ArrayList<>();
    private List<BorrowBookListBean> mListData5 = new ArrayList<>();
    private List<BookBean> mListData6 = new ArrayList<>();
    private List<BorrowBookListMyBean> mListData7 = new ArrayList<>();
    private List<BorrowBookListMyBean> mListData8 = new ArrayList<>();
    /**
     * The last page requested for each list, starting at 1. A load-more increments it before the
     * request, refresh resets it to 1, and a failed request past page 1 decrements it again.
     */
    int page1 = 1;
    int page2 = 1;
    int page3 = 1;
    int page4 = 1;
    int page5 = 1;
    int page6 = 1;
    int page7 = 1;
    int page8 = 1;

    /**
     * Lets other screens ask for the dots to be redrawn from the stored flags by sending
     * "action_refresh_red_point"; other actions are ignored. It is registered in initData and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver redPointReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_red_point".equals(intent.getAction())) {
                // 刷新红点
                showRedPoint();
            }
        }
    };

    @Override
    public void setEvent() {
        // All eight containers are hidden first and then the chosen one is shown, so exactly one
        // tab's list is visible whichever button was checked before. An id matching no case leaves
        // all eight hidden and currType unchanged.
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rlayout_1.setVisibility(View.GONE);
                rlayout_2.setVisibility(View.GONE);
                rlayout_3.setVisibility(View.GONE);
                rlayout_4.setVisibility(View.GONE);
                rlayout_5.setVisibility(View.GONE);
                rlayout_6.setVisibility(View.GONE);
                rlayout_7.setVisibility(View.GONE);
                rlayout_8.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_title_1:
                        rlayout_1.setVisibility(View.VISIBLE);
                        currType = 1;
                        break;
                    case R.id.rb_title_2:
                        rlayout_2.setVisibility(View.VISIBLE);
                        currType = 2;
                        break;
                    case R.id.rb_title_3:
                        rlayout_3.setVisibility(View.VISIBLE);
                        currType = 3;
                        break;
                    case R.id.rb_title_4:
                        // Picking tab 4 clears its flag; commit writes synchronously, so
                        // showRedPoint on the next line already reads false and hides vPoint4.
                        rlayout_4.setVisibility(View.VISIBLE);
                        // 不再显示
                        shared.edit().putBoolean("red_point_borrow", false).commit();
                        showRedPoint();
                        currType = 4;
                        break;
                    case R.id.rb_title_5:
                        // Same as tab 4, for the "red_point_donate" flag and vPoint5.
                        rlayout_5.setVisibility(View.VISIBLE);
                        // 不再显示
                        shared.edit().putBoolean("red_point_donate", false).commit();
                        showRedPoint();
                        currType = 5;
                        break;
                    case R.id.rb_title_6:
                        rlayout_6.setVisibility(View.VISIBLE);
                        currType = 6;
                        break;
                    case R.id.rb_title_7:
                        rlayout_7.setVisibility(View.VISIBLE);
                        currType = 7;
                        break;
                    case R.id.rb_title_8:
                        rlayout_8.setVisibility(View.VISIBLE);
                        currType = 8;
                        break;
                }
            }
        });

        lv_main_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so the item index is position minus the header
                // count; with one header and three items, positions 1 to 3 map to indexes 0 to 2.
                // A position at or past size plus headers, such as a footer row, opens nothing.
                if (position < mListData1.size() + lv_main_1.getHeaderViewsCount()) {
                    BookBean bean = mListData1.get(position - lv_main_1.getHeaderViewsCount());
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getBook_id());
                    intent.putExtra("academy_id", bean.getAcademy_id());
                    intent.setClass(mContext, BorrowdetailsActivity.class);
                    // Request code 99 makes onActivityResult reload list 1 from page 1 when the
                    // detail screen returns RESULT_OK.
                    startActivityForResult(intent, 99);
                }
            }
        });

        lv_main_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mListData4.size() + lv_main_4.getHeaderViewsCount()) {
                    BorrowBookListBean bean = mListData4.get(position - lv_main_4.getHeaderViewsCount());
                    Intent intent = new Intent(mContext, PersonBorrowActivity.class);
                    intent.putExtra("book_id", bean.getBook_id());
                    intent.putExtra("type", bean.getType());
                    // Request code 100: a RESULT_OK from this screen reloads list 4 from page 1.
                    startActivityForResult(intent, 100);
                }
            }
        });


        lv_main_5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mListData5.size() + lv_main_5.getHeaderViewsCount()) {
                    BorrowBookListBean bean = mListData5.get(position - lv_main_5.getHeaderViewsCount());
                    Intent intent = new Intent(mContext, PersonGiveActivity.class);
                    intent.putExtra("book_id", bean.getBook_id());
                    intent.putExtra("type", bean.getType());
                    // Request code 101: a RESULT_OK from this screen reloads list 5 from page 1.
                    startActivityForResult(intent, 101);
                }
            }
        });
        lv_main_6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position < mListData6.size() + lv_main_6.getHeaderViewsCount()) {
                    BookBean bean = mListData6.get(position - lv_main_6.getHeaderViewsCount());
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getBook_id());
                    intent.putExtra("academy_id", bean.getAcademy_id());
                    intent.setClass(mContext, BorrowdetailsActivity.class);
                    // Started without a result, so returning from this detail screen never reloads
                    // list 6.
                    startActivity(intent);
                }
            }
        });
        lv_main_1.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Advances the counter before asking for the next page; if page1 was 2, page 3 is
                // requested, and a failure puts page1 back to 2 so the next scroll asks for 3
                // again.
                ++page1;
                loadData1(page1);
            }
        });

        lv_main_1.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes the loader clear the list before adding the fresh first
                // page, but only once a successful reply arrives, so the old rows stay visible
                // while loading or after a failure.
                page1 = 1;
                loadData1(page1);
            }
        });

        lv_main_2.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page2;
                loadData2(page2);
            }
        });

        lv_main_2.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page2 = 1;
                loadData2(page2);
            }
        });
        lv_main_3.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page3;
                loadData3(page3);
            }
        });

        lv_main_3.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page3 = 1;
                loadData3(page3);
            }
        });

        lv_main_4.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page4;
                loadData4(page4);
            }
        });

        lv_main_4.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page4 = 1;
                loadData4(page4);
            }
        });

        lv_main_5.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page5;
                loadData5(page5);
            }
        });

        lv_main_5.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page5 = 1;
                loadData5(page5);
            }
        });
        lv_main_6.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page6;
                loadData6(page6);
            }
        });

        lv_main_6.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page6 = 1;
                loadData6(page6);
            }
        });

        lv_main_7.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page7;
                loadData7(page7);
            }
        });

        lv_main_7.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page7 = 1;
                loadData7(page7);
            }
        });

        lv_main_8.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ++page8;
                loadData8(page8);
            }
        });

        lv_main_8.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page8 = 1;
                loadData8(page8);
            }
        });
        // mAdapter2 is created in initData, so initData has to have run before setEvent or this
        // line hits a null adapter. The position passed in indexes mListData2 directly, with no
        // header offset.
        mAdapter2.setmOnBtnClickListener(new BookJRAdapter.OnBtnClickListener() {
            @Override
            public void onClick(int position) {
                BookJRBean bean = mListData2.get(position);
                Intent intent = new Intent(mContext, DialogBorrowOutActivity.class);
                // The dialog receives the bean and type "1" and is started without a result; list
                // 2 is refreshed instead by onResume when this activity comes back to the front.
                intent.putExtra("bean", bean);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        mAdapter3.setmOnBtnClickListener(new BookJRAdapter.OnBtnClickListener() {
            @Override
            public void onClick(int position) {
                BookJRBean bean = mListData3.get(position);
                Intent intent = new Intent(mContext, DialogBorrowOutActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("type", "2");
                // Type "2" and request code 1000: on RESULT_OK, onActivityResult reloads list 5
                // and then list 2 or 3 depending on the "type" extra in the returned data.
                startActivityForResult(intent, 1000);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code maps to the lists whose contents the finished screen may have changed.
        // Only RESULT_OK triggers a reload; a cancelled screen leaves every list and page counter
        // as it was.
        super.onActivityResult(requestCode, resultCode, data);

        // Code 99 comes from both the book detail screen opened from list 1 and the publish screen
        // opened from the title bar, and both reload list 1.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                page1 = 1;
                loadData1(page1);
            }
        }

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                page4 = 1;
                loadData4(page4);
            }
        }
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                page5 = 1;
                loadData5(page5);
            }
        }
        // Code 1000 always reloads list 5, then reads "type" from the returned intent: "1" reloads
        // list 2, any other value or a missing extra reloads list 3.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                page5 = 1;
                loadData5(page5);
                if ("1".equals(data.getStringExtra("type"))) {
                    page2 = 1;
                    loadData2(page2);
                } else {
                    page3 = 1;
                    loadData3(page3);
                }

            }
        }

    }


    @Override
    public void initView() {
        // Sets the title and a "发布" action that opens AddBookActivity under request code 99, the
        // same code the list 1 detail screen uses, so a successful add reloads list 1 from page 1.
        setSubTitle(true, "我的图书", "发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddBookActivity.class);
                startActivityForResult(intent, 99);
            }
        });


    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void initData() {
        // Lists 1 and 6 both use BookAdapter and differ only in the boolean passed; lists 2 and 3
        // share BookJRAdapter with "2" and "3"; lists 4/5 and 7/8 share an adapter type each.
        mAdapter1 = new BookAdapter(this, mListData1, false, access_token());
        lv_main_1.setAdapter(mAdapter1);

        mAdapter2 = new BookJRAdapter(this, mListData2, "2");
        lv_main_2.setAdapter(mAdapter2);

        mAdapter3 = new BookJRAdapter(this, mListData3, "3");
        lv_main_3.setAdapter(mAdapter3);

        mAdapter4 = new BorrowBookListAdapter(this, mListData4);
        lv_main_4.setAdapter(mAdapter4);

        mAdapter5 = new BorrowBookListAdapter(this, mListData5);
        lv_main_5.setAdapter(mAdapter5);

        mAdapter6 = new BookAdapter(this, mListData6, true, access_token());
        lv_main_6.setAdapter(mAdapter6);

        mAdapter7 = new MyBorrowBookListAdapter(this, mListData7);
        lv_main_7.setAdapter(mAdapter7);

        mAdapter8 = new MyBorrowBookListAdapter(this, mListData8);
        lv_main_8.setAdapter(mAdapter8);

        // Lists 2 and 3 are not loaded here because onResume loads them from page 1 each time the
        // activity resumes.
        loadData1(page1);
        loadData4(page4);
        loadData5(page5);
        loadData6(page6);
        loadData7(page7);
        loadData8(page8);
        // Dots are drawn from the stored flags right away, before loadData4 and loadData5 answer
        // and rewrite those flags.
        showRedPoint();
        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        unregisterReceiver(redPointReceiver);
    }

    /**
     * Reads both flags, defaulting to false when never stored, and sets each dot independently.
     * INVISIBLE rather than GONE keeps the dot's space in the layout so the tab titles do not
     * shift when it toggles.
     */
    private void showRedPoint() {
        boolean borrowRedPoint = shared.getBoolean("red_point_borrow", false);
        boolean donateRedPoint = shared.getBoolean("red_point_donate", false);
        if (borrowRedPoint) {
            vPoint4.setVisibility(View.VISIBLE);
        } else {
            vPoint4.setVisibility(View.INVISIBLE);
        }
        if (donateRedPoint) {
            vPoint5.setVisibility(View.VISIBLE);
        } else {
            vPoint5.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected void onResume() {
        // Reloads lists 2 and 3 from page 1 on every resume, which also picks up changes from the
        // dialog opened from list 2 without a result.
        super.onResume();
        page2 = 1;
        page3 = 1;
        loadData2(page2);
        loadData3(page3);
    }

    /**
     * Loads one page of list 1. The callback always ends the list's loading state, then only a
     * reply whose "code" is "1" and whose data object holds a "list" array changes anything: page
     * 1 empties the list, the parsed beans are appended, the list is shown when non-empty, and the
     * adapter is notified. loadData2 to loadData8 follow this same shape with their own list,
     * adapter, counter and endpoint.
     */
    private void loadData1(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/books/myBooks")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10").build();
        // The request is asynchronous, so several loads of the same list can be in flight at once;
        // each callback uses its own captured page, not the current counter.
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        // Called before parsing so the refresh or load-more indicator stops even
                        // when the reply is rejected or cannot be parsed.
                        lv_main_1.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONObject dataObject = jo.optJSONObject("data");
                                JSONArray ja = dataObject.optJSONArray("list");
                                // Clearing happens only after a successful reply, and only for the
                                // first page; later pages are appended to what is already there.
                                if (page == 1) {
                                    mListData1.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BookBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BookBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BookBean.class);
                                        mListData.add(model);
                                    }
                                    mListData1.addAll(mListData);

                                    // Receives the size of this page alone, between 0 and the
                                    // requested 10, not the total number of rows held.
                                    lv_main_1.setResultSize(mListData.size());
                                    if (mListData1.size() > 0) {
                                        L.S("==============mListData1===" + mListData1.size());

                                        // With no rows at all the list is hidden; after a refresh
                                        // that returns an empty list, mListData1 is empty and
                                        // lv_main_1 becomes GONE.
                                        lv_main_1.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_1.setVisibility(View.GONE);
                                    }
                                    mAdapter1.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_1.onComplete();
                        // Only a load-more is rolled back; a refresh at page 1 keeps the counter
                        // at 1.
                        if (page > 1) page1--;
                    }
                });
    }

    /**
     * Loads one page of list 2 into BookJRAdapter beans; same flow as loadData1.
     */
    private void loadData2(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/books/myBorrow")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10").build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_2.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONObject dataObject = jo.optJSONObject("data");
                                JSONArray ja = dataObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData2.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BookJRBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BookJRBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BookJRBean.class);
                                        mListData.add(model);
                                    }
                                    mListData2.addAll(mListData);

                                    lv_main_2.setResultSize(mListData.size());
                                    if (mListData2.size() > 0) {
                                        L.S("==============mListData2===" + mListData2.size());
                                        lv_main_2.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_2.setVisibility(View.GONE);
                                    }
                                    mAdapter2.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_2.onComplete();
                        if (page > 1) page2--;
                    }
                });
    }

    /**
     * Loads one page of list 3 from its own endpoint; same flow as loadData2.
     */
    private void loadData3(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/books/myLoan")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10").build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_3.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONObject dataObject = jo.optJSONObject("data");
                                JSONArray ja = dataObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData3.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BookJRBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BookJRBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BookJRBean.class);
                                        mListData.add(model);
                                    }
                                    mListData3.addAll(mListData);

                                    lv_main_3.setResultSize(mListData.size());
                                    if (mListData3.size() > 0) {
                                        L.S("==============mListData3===" + mListData3.size());
                                        lv_main_3.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_3.setVisibility(View.GONE);
                                    }
                                    mAdapter3.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_3.onComplete();
                        if (page > 1) page3--;
                    }
                });
    }

    /**
     * Loads one page of list 4 like loadData1, and additionally stores whether tab 4's dot should
     * show once the list is updated.
     */
    private void loadData4(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/borrow/borrow_books")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10").build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_4.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONObject dataObject = jo.optJSONObject("data");
                                JSONArray ja = dataObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData4.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BorrowBookListBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BorrowBookListBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BorrowBookListBean.class);
                                        mListData.add(model);
                                    }
                                    mListData4.addAll(mListData);

                                    lv_main_4.setResultSize(mListData.size());
                                    if (mListData4.size() > 0) {
                                        L.S("==============mListData4===" + mListData4.size());
                                        lv_main_4.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_4.setVisibility(View.GONE);
                                    }
                                    mAdapter4.notifyDataSetChanged();
                                    // The flag is true only when tab 4 is not the one shown and
                                    // the list holds rows; with tab 1 shown and two rows loaded it
                                    // is true and vPoint4 appears, while with tab 4 shown it is
                                    // written false.
                                    shared.edit().putBoolean("red_point_borrow", currType != 4 && mListData4.size() > 0).commit();
                                    showRedPoint();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_4.onComplete();
                        if (page > 1) page4--;
                    }
                });
    }

    /**
     * Loads one page of list 5 like loadData4, driving the "red_point_donate" flag and vPoint5
     * instead.
     */
    private void loadData5(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/borrow/donote_books")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10").build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_5.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONObject dataObject = jo.optJSONObject("data");
                                JSONArray ja = dataObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData5.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BorrowBookListBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BorrowBookListBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BorrowBookListBean.class);
                                        mListData.add(model);
                                    }
                                    mListData5.addAll(mListData);

                                    lv_main_5.setResultSize(mListData.size());
                                    if (mListData5.size() > 0) {
                                        L.S("==============mListData5===" + mListData5.size());
                                        lv_main_5.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_5.setVisibility(View.GONE);
                                    }
                                    mAdapter5.notifyDataSetChanged();
                                    // True only when tab 5 is not the one shown and mListData5 is
                                    // non-empty.
                                    shared.edit().putBoolean("red_point_donate", currType != 5 && mListData5.size() > 0).commit();
                                    showRedPoint();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_5.onComplete();
                        if (page > 1) page5--;
                    }
                });
    }
    /**
     * Loads one page of list 6; same flow as loadData1, with BookBean rows.
     */
    private void loadData6(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/books/collectList")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10").build();

        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_6.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONObject dataObject = jo.optJSONObject("data");
                                JSONArray ja = dataObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData6.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BookBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BookBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BookBean.class);
                                        mListData.add(model);
                                    }
                                    mListData6.addAll(mListData);

                                    lv_main_6.setResultSize(mListData.size());
                                    if (mListData6.size() > 0) {
                                        L.S("==============mListData6===" + mListData6.size());
                                        lv_main_6.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_6.setVisibility(View.GONE);
                                    }
                                    mAdapter6.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_6.onComplete();
                        if (page > 1) page6--;
                    }
                });
    }
    /**
     * Loads one page of list 7. It shares its endpoint with loadData8 and differs only in the
     * "type" parameter, here "1".
     */
    private void loadData7(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/borrow/status_show")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10")
                .addParam("type", "1").build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_7.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                // Unlike lists 1 to 6, this reply carries the array directly under
                                // "data" rather than under a "list" key inside it.
                                JSONArray ja = jo.optJSONArray("data");
                                if (page == 1) {
                                    mListData7.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BorrowBookListMyBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BorrowBookListMyBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BorrowBookListMyBean.class);
                                        mListData.add(model);
                                    }
                                    mListData7.addAll(mListData);

                                    lv_main_7.setResultSize(mListData.size());
                                    if (mListData7.size() > 0) {
                                        L.S("==============mListData7===" + mListData7.size());
                                        lv_main_7.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_7.setVisibility(View.GONE);
                                    }
                                    mAdapter7.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_7.onComplete();
                        if (page > 1) page7--;
                    }
                });
    }


    /**
     * Loads one page of list 8 from the same endpoint as loadData7 with "type" set to "2"; the
     * array is again read straight from "data".
     */
    private void loadData8(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookhub.example/api/borrow/status_show")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10")
                .addParam("type", "2").build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        lv_main_8.onComplete();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(info.getRetDetail());
                            String status = jo.optString("code");
                            if ("1".equals(status)) {
                                JSONArray ja = jo.optJSONArray("data");
                                if (page == 1) {
                                    mListData8.clear();
                                }

                                if (status.equals("1") && ja != null) {
                                    List<BorrowBookListMyBean> mListData = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        BorrowBookListMyBean model = JSONUtil
                                                .fromJsonToJava(ja.optJSONObject(i), BorrowBookListMyBean.class);
                                        mListData.add(model);
                                    }
                                    mListData8.addAll(mListData);

                                    lv_main_8.setResultSize(mListData.size());
                                    if (mListData8.size() > 0) {
                                        L.S("==============mListData8===" + mListData8.size());
                                        lv_main_8.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_8.setVisibility(View.GONE);
                                    }
                                    mAdapter8.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_8.onComplete();
                        if (page > 1) page8--;
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs MyBooksActivity$$ViewInjector against this activity; the annotated view fields stay
        // null until this call returns.
        ButterKnife.inject(this);
    }

    /**
     * Listens only for "action_refresh_red_point"; onDestroy unregisters this receiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_red_point");
        registerReceiver(redPointReceiver, filter);
    }
}
