/*
 * Shows one paged list that switches between books, book notes and reading activities through a
 * radio group. Each tab has its own data list and adapter. A tab change resets page to 1, starts
 * an asynchronous GET for that kind and installs a new adapter over the same list; the response
 * callback then fills that list and notifies the adapter. Pulling to load more raises page and
 * sets isloadMore, so the next response appends instead of replacing. The shared type field
 * decides which request onLoadMore sends and which detail screen an item click opens.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.adapter.AcademyAcademyActivityAdapter;
import com.priterix.bookstore.adapter.BookListAcademyAdapter;
import com.priterix.bookstore.adapter.BookListAcademyNotesAdapter;
import com.priterix.bookstore.bean.Academyactivities;
import com.priterix.bookstore.bean.GetNotesList;
import com.priterix.bookstore.bean.getList;
import com.priterix.bookstore.views.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with mainListView as its XListView listener, so pull gestures call onRefresh
 * and onLoadMore here.
 */
public class MoreContentActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "MoreContentActivity";

    /**
     * Each annotated field is filled by ButterKnife.inject in onCreate and is null before that
     * call.
     */
    @InjectView(R.id.rl_mybooks_back)
    RelativeLayout rlMybooksBack;
    @InjectView(R.id.book_book)
    RadioButton bookBook;
    @InjectView(R.id.book_write)
    RadioButton bookWrite;
    @InjectView(R.id.book_activity)
    RadioButton bookActivity;
    @InjectView(R.id.tab_book_menu)
    RadioGroup tabBookMenu;
    @InjectView(R.id.main_ListView)
    XListView mainListView;
    @InjectView(R.id.activity_more_content)
    LinearLayout activityMoreContent;
    /**
     * Backing list for the books tab; its adapter holds this same instance, so the callback
     * changes it in place rather than replacing it.
     */
    private List<getList.DataBean.ListBean> bookList = new ArrayList<>();
    private BookListAcademyAdapter mBookListAdapter;
    private List<GetNotesList.DataBean.ListBean> mnoteslist = new ArrayList<>();
    private BookListAcademyNotesAdapter mNotesListadapter;
    private AcademyAcademyActivityAdapter mActivitylistAdapter;
    /**
     * Holds one entry per activity item, each entry being the whole parsed response that item came
     * from; the click handler depends on this layout.
     */
    private List<Academyactivities> mActviityList = new ArrayList<>();
    /**
     * Page number sent with every request; starts at 1, goes back to 1 on a tab change and is
     * raised by onLoadMore.
     */
    private int page = 1;
    /**
     * Sent as the size parameter and multiplied by page to decide whether another page can exist.
     */
    private int size = 10;
    /**
     * Set by onLoadMore and cleared by the next successful response; while it is true, that
     * response appends instead of clearing its list first.
     */
    private boolean isloadMore = false;
    //1：书籍:2：书籍笔记:3：阅读活动
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.inject looks up the views, and both must run
        // before initData and listener, which use the injected fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_content);
        ButterKnife.inject(this);
        initData();
        listener();
    }

    private void initData() {
        // The request is asynchronous, so the adapter below is in place by the time its callback
        // runs and calls notifyDataSetChanged on mBookListAdapter.
        booksgetList();
        mBookListAdapter = new BookListAcademyAdapter(MoreContentActivity.this, bookList);
        mainListView.setAdapter(mBookListAdapter);
    }

    private void listener() {
        // Pull-to-load starts enabled and refresh disabled; each response later turns loading off
        // once its list is shorter than page * size.
        mainListView.setXListViewListener(this);
        mainListView.setPullLoadEnable(true);
        mainListView.setPullRefreshEnable(false);
        tabBookMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Page goes back to 1 so the new tab starts from its first page; unless a
                // load-more response is still pending, isloadMore is false, so the response clears
                // that tab's list before filling it.
                page = 1;
                switch (i) {
                    case R.id.book_book:
                        type = 1;
                        booksgetList();
                        // A new adapter is built over the same bookList instance; the pending
                        // request's callback notifies it through mBookListAdapter.
                        mBookListAdapter = new BookListAcademyAdapter(MoreContentActivity.this, bookList);
                        mainListView.setAdapter(mBookListAdapter);
                        break;
                    case R.id.book_write:
                        type = 2;
                        notesgetList();
                        mNotesListadapter = new BookListAcademyNotesAdapter(MoreContentActivity.this, mnoteslist);
                        mainListView.setAdapter(mNotesListadapter);
                        break;
                    case R.id.book_activity:
                        type = 3;
                        acativitygetlist();
                        mActivitylistAdapter = new AcademyAcademyActivityAdapter(MoreContentActivity.this, mActviityList);
                        mainListView.setAdapter(mActivitylistAdapter);
                        break;
                }
            }
        });
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {//点击item跳转
                // Clicked positions are shifted down by one before indexing, so position 1 opens
                // the first element of the current tab's list; that element's id is passed as the
                // "id" extra.
                if (type == 1) {
                    Intent intent = new Intent(MoreContentActivity.this, BorrowdetailsActivity.class);
                    intent.putExtra("id", bookList.get(i - 1).getId());
                    startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(MoreContentActivity.this, NoteDetailActivity.class);
                    intent.putExtra("id", mnoteslist.get(i - 1).getId());
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(MoreContentActivity.this, MyActivityDetailsActivity.class);
                    // Recovers the item from the repeated responses: if page 1 gave response A
                    // with 10 items (entries 0–9) and page 2 gave B with 3 (entries 10–12), then
                    // position 12 gives entry 11, which is B; indexOf(B) is 10, so item 11 - 10 =
                    // 1 of B's list is opened. This relies on indexOf finding the first entry of
                    // that response's block.
                    intent.putExtra("id", mActviityList.get(i - 1).getData().getList().get(i - 1 - mActviityList.indexOf(mActviityList.get(i - 1))).getId());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Has no body; pull refresh is turned off in listener.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // page is raised before the request is built, so the fetch asks for the next page, and
        // isloadMore tells that response to append.
        page = page + 1;
        isloadMore = true;
        //加载更多事件
        switch (type) {
            case 1:
                booksgetList();
                break;
            case 2:
                notesgetList();
                break;
            case 3:
                acativitygetlist();
                break;
        }
    }

    /**
     * Also reached through the injector's click listener on the back row; closes this screen.
     */
    @OnClick(R.id.rl_mybooks_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Requests one page of books for the current page and size, builds each item by hand from the
     * JSON, then updates bookList, the adapter, the load switch and the empty-state views.
     */
    private void booksgetList() {
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/books/getList")
                        .addParam("access_token", "" + access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "" + size)
                        .addParam("academyId", "" + 0)
                        .build()
                , new com.okhttplib.callback.Callback() {

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(MoreContentActivity.TAG, "onFailure: " + info.getRetDetail());

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(MoreContentActivity.TAG, "onSuccess: " + info.getRetDetail());
                        String data = info.getRetDetail();
                        try {
                            // The data object and its list array are parsed before code is
                            // checked, so a response missing either throws JSONException and is
                            // only logged, leaving the list unchanged.
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.getString("code");
                            String JsonData = jsonObject.getString("data");
                            JSONObject rightJson = new JSONObject(JsonData);
                            String list = rightJson.getString("list");
                            JSONArray rightJsonArray = new JSONArray(list);
                            // Only a code of "1" changes the list, the adapter or the views.
                            if (code.equals("1")) {
                                // A fresh load replaces the list and a load-more appends; the flag
                                // is cleared right away, so only one response per onLoadMore
                                // appends.
                                if (isloadMore == false) {
                                    bookList.clear();
                                }
                                isloadMore = false;
                                final List<getList.DataBean.ListBean> data1 = new ArrayList<>();
                                // getString and getInt throw on any missing field, which abandons
                                // the whole page in the catch below, after the list may already
                                // have been cleared.
                                for (int i = 0; i < rightJsonArray.length(); i++) {
                                    JSONObject jsonObject1 = rightJsonArray.optJSONObject(i);
                                    getList.DataBean.ListBean list1 = new getList.DataBean.ListBean();
                                    list1.setId(jsonObject1.getString("id"));
                                    list1.setBook_name(jsonObject1.getString("book_name"));
                                    list1.setDescription(jsonObject1.getString("description"));
                                    list1.setAcademy_id(jsonObject1.getString("academy_id"));
                                    // The single cover_image string is stored as a one-element
                                    // list.
                                    List<String> cover_image = new ArrayList<>();
                                    cover_image.add(jsonObject1.getString("cover_image"));
                                    list1.setCover_image(cover_image);
                                    list1.setEnterprise(jsonObject1.getInt("enterprise"));
                                    list1.setIs_borrow(jsonObject1.getInt("is_borrow"));
                                    list1.setBook_type(jsonObject1.getString("book_type"));
                                    list1.setNoteNum(jsonObject1.getString("noteNum"));
                                    list1.setComment_num(jsonObject1.getString("comment_num"));
                                    list1.setExceptional_num(jsonObject1.getInt("exceptional_num"));
                                    list1.setUsername(jsonObject1.getString("username"));
                                    list1.setAvatar(jsonObject1.getString("avatar"));
                                    list1.setUser_id(jsonObject1.getString("user_id"));
                                    Log.i(MoreContentActivity.TAG, "handleMessage: " + jsonObject1.getString("avatar"));
                                    Log.i(MoreContentActivity.TAG, "handleMessage: " + jsonObject1.getString("username"));

                                    data1.add(list1);
                                }
                                bookList.addAll(data1);
                                mBookListAdapter.notifyDataSetChanged();
                                //加载完
                                if (bookList.size() < page * size) {
                                    mainListView.setPullLoadEnable(false);
                                } else {
                                    mainListView.setPullLoadEnable(true);
                                }


                                // tv_loadmore takes the list's place only when the list is empty
                                // after the update.
                                if (bookList.size() > 0) {
                                    findViewById(R.id.tv_loadmore).setVisibility(View.GONE);
                                    mainListView.setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.tv_loadmore).setVisibility(View.VISIBLE);
                                    mainListView.setVisibility(View.GONE);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(MoreContentActivity.TAG, "onSuccess: " + e.getMessage());

                        }
                    }
                });
    }

    //笔记列表
    private void notesgetList() {
        // Follows the same flow as booksgetList against the notes endpoint and fills mnoteslist
        // for mNotesListadapter; each note reads only id, name, description, cover, comment and
        // exceptional counts, avatar and username.
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/notes/getList")
                        .addParam("access_token", "" + access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "" + size)
                        .addParam("academyId", "" + 0)
                        .build()
                , new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(MoreContentActivity.TAG, "onSuccess: " + info.getRetDetail());
                        String data = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.getString("code");
                            String JsonData = jsonObject.getString("data");
                            JSONObject rightJson = new JSONObject(JsonData);
                            String list = rightJson.getString("list");
                            JSONArray rightJsonArray = new JSONArray(list);
                            // As with books, only a code of "1" updates anything, and a fresh load
                            // clears mnoteslist first while a load-more appends.
                            if (code.equals("1")) {
                                if (isloadMore == false) {
                                    mnoteslist.clear();
                                }
                                isloadMore = false;
                                final List<GetNotesList.DataBean.ListBean> data1 = new ArrayList<>();
                                for (int i = 0; i < rightJsonArray.length(); i++) {
                                    JSONObject jsonObject1 = rightJsonArray.optJSONObject(i);
                                    GetNotesList.DataBean.ListBean list1 = new GetNotesList.DataBean.ListBean();
                                    list1.setId(jsonObject1.getString("id"));
                                    list1.setNote_name(jsonObject1.getString("note_name"));
                                    list1.setDescription(jsonObject1.getString("description"));
                                    List<String> cover_image = new ArrayList<>();
                                    cover_image.add(jsonObject1.getString("cover_image"));
                                    list1.setCover_image(cover_image);
                                    list1.setComment_num(jsonObject1.getString("comment_num"));
                                    list1.setExceptional_num(jsonObject1.getInt("exceptional_num"));
                                    list1.setAvatar(jsonObject1.getString("avatar"));
                                    list1.setUsername(jsonObject1.getString("username"));
                                    data1.add(list1);
                                }
                                mnoteslist.addAll(data1);
                                mNotesListadapter.notifyDataSetChanged();
                                // Same end-of-data rule as books: fewer than page * size notes
                                // turns pull-to-load off.
                                if (mnoteslist.size() < page * size) {
                                    mainListView.setPullLoadEnable(false);
                                } else {
                                    mainListView.setPullLoadEnable(true);
                                }

                                // Shows tv_loadmore instead of the list when no notes remain.
                                if (mnoteslist.size() > 0) {
                                    findViewById(R.id.tv_loadmore).setVisibility(View.GONE);
                                    mainListView.setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.tv_loadmore).setVisibility(View.VISIBLE);
                                    mainListView.setVisibility(View.GONE);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(MoreContentActivity.TAG, "onSuccess: " + e.getMessage());

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(MoreContentActivity.TAG, "onFailure: " + info.getRetDetail());

                    }
                });
    }

    //阅读活动
    private void acativitygetlist() {
        // Unlike the other two, this parses the response with Gson into Academyactivities, does
        // not check code and catches no JSONException.
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/activity/getList")
                        .addParam("access_token", "" + access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "" + size)
                        .addParam("academyId", "" + 0)
                        .build()
                , new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.i(MoreContentActivity.TAG, "onSuccess: " + info.getRetDetail());
                        // The clear or keep decision is made before the body is parsed, so it
                        // applies whatever the response contains.
                        if (isloadMore == false) {
                            mActviityList.clear();
                        }
                        isloadMore = false;
                        Gson gson = new Gson();
                        Academyactivities academyactivities = gson.fromJson(info.getRetDetail(), Academyactivities.class);
                        final List<Academyactivities> data1 = new ArrayList<>();
                        // Adds the same parsed response once for each item in its list, so a page
                        // of 7 items yields 7 identical entries; the click handler picks the item
                        // out of this block.
                        for (int i = 0; i < academyactivities.getData().getList().size(); i++) {
                            data1.add(academyactivities);
                        }
                        mActviityList.addAll(data1);
                        // Because every item adds one entry, the size counts items across pages,
                        // which makes the same page * size comparison as in the other tabs valid.
                        if (mActviityList.size() < page * size) {
                            mainListView.setPullLoadEnable(false);
                        } else {
                            mainListView.setPullLoadEnable(true);
                        }

                        if (mActviityList.size() > 0) {
                            findViewById(R.id.tv_loadmore).setVisibility(View.GONE);
                            mainListView.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_loadmore).setVisibility(View.VISIBLE);
                            mainListView.setVisibility(View.GONE);

                        }
                        // The adapter is notified only after the load switch and visibility are
                        // set, unlike the other two callbacks, which notify first.
                        mActivitylistAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.i(MoreContentActivity.TAG, "onFailure: " + info.getRetDetail());

                    }
                });
    }
}
