/*
 * Shows three paged lists of recommended books, notes and activities in three XListViews, with a
 * RadioGroup choosing which list is visible. Each list has its own page counter, page size,
 * load-more flag, backing list and adapter. A worker Runnable sends the current page request on a
 * new thread and always passes the reply string, or an empty string, to its matching Handler. That
 * Handler parses the JSON, replaces or appends entries and decides whether pull-to-load stays on.
 * initView injects the views that initData and setEvent then use.
 */
package com.priterix.bookstore.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.priterix.bookstore.BorrowdetailsActivity;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.MyActivityDetailsActivity;
import com.priterix.bookstore.NoteDetailActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.MainBookListAdapter;
import com.priterix.bookstore.bean.MainBookBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGongyiActivity extends IBaseActivity {

    @InjectView(R.id.book_book)
    RadioButton bookBook;
    @InjectView(R.id.book_write)
    RadioButton bookWrite;
    @InjectView(R.id.book_activity)
    RadioButton bookActivity;
    @InjectView(R.id.tab_book_menu)
    RadioGroup tabBookMenu;
    @InjectView(R.id.lv_main_1)
    XListView lv_main_1;
    @InjectView(R.id.lv_main_2)
    XListView lv_main_2;
    @InjectView(R.id.lv_main_3)
    XListView lv_main_3;
    @InjectView(R.id.activity_more_content)
    LinearLayout activityMoreContent;
    /**
     * The book adapter holds this same list object, so handler1 changes it in place and then
     * notifies the adapter rather than replacing the list.
     */
    private List<MainBookBean> list = new ArrayList<>();
    private MainBookListAdapter bookListAdapter;
    private List<MainBookBean> noteslist = new ArrayList<>();
    private MainBookListAdapter mNotesadapter;
    private List<MainBookBean> mactviitylist = new ArrayList<>();
    private MainBookListAdapter mactivityAdapter;
    /**
     * Paging state for the book list: page1 is the 1-based page last requested, size1 is the page
     * size sent with it, and isloadMore1 tells handler1 whether to append (true) or replace
     * (false). The next two groups play the same roles for notes and activities.
     */
    private int page1 = 1;
    private int size1 = 10;
    private boolean isloadMore1 = false;
    private int page2 = 1;
    private int size2 = 10;
    private boolean isloadMore2 = false;
    private int page3 = 1;
    private int size3 = 10;
    private boolean isloadMore3 = false;


    /**
     * Built without a Looper argument while the activity is constructed, so handleMessage runs on
     * that thread and may touch the list views even though the request ran on a worker thread.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // mThread1 always stores at least an empty string here, and an empty or non-JSON body
            // makes the parsing below throw JSONException.
            String result = bundle.getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String data_list = dataObject.getString("list");
                JSONArray jsonArray = new JSONArray(data_list);
                // A first load replaces the list and a load-more appends to it. Unlike the other
                // two handlers, this clear runs before the code is checked, so a reply with a code
                // other than "1" still empties a list that is not being appended to.
                if (!isloadMore1) {
                    list.clear();
                    isloadMore1 = false;
                }

                if (code.equals("1")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // Whole objects are mapped onto MainBookBean by JSONUtil, while the other
                        // two handlers copy chosen fields by hand.
                        MainBookBean bookserBean = JSONUtil.fromJsonToJava(object, MainBookBean.class);
                        list.add(bookserBean);
                    }
                    bookListAdapter.notifyDataSetChanged();


                    // A short page means there is nothing more to fetch. With page1 = 2 and size1
                    // = 10, a list of 17 items (fewer than 20) turns load-more off, while exactly
                    // 20 keeps it on.
                    if (list.size() < page1 * size1) {
                        lv_main_1.setPullLoadEnable(false);
                    } else {
                        lv_main_1.setPullLoadEnable(true);
                    }

                }

            } catch (JSONException e) {
                // On a parse failure, stop the loading footer and step page1 back so the next
                // load-more asks for the same page again. page1 never drops below 1.
                e.printStackTrace();
                lv_main_1.stopLoadMore();
                if (page1 > 1) page1--;
            } catch (Exception e) {
                // Any other exception, such as a null result, is only logged, and page1 is not
                // rolled back.
                e.printStackTrace();
            }

        }
    };
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String data_list = dataObject.getString("list");
                JSONArray jsonArray = new JSONArray(data_list);

                if (code.equals("1")) {
                    // In this handler the list is cleared only after the reply reports code "1",
                    // so a failed first load leaves the earlier notes in place.
                    if (!isloadMore2) {
                        noteslist.clear();
                        isloadMore2 = false;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        MainBookBean bookBean = new MainBookBean();
                        bookBean.setId(object.optString("id"));
                        // A note's title arrives as note_name and is stored in the book_name slot
                        // so the shared MainBookListAdapter can show all three kinds. cover_image
                        // is kept as a raw string and parsed as a JSON array when the item is
                        // clicked.
                        bookBean.setBook_name(object.optString("note_name"));
                        bookBean.setDescription(object.optString("description"));
                        bookBean.setCover_image(object.optString("cover_image"));
                        noteslist.add(bookBean);
                    }
                    mNotesadapter.notifyDataSetChanged();


                    if (noteslist.size() < page2 * size2) {
                        lv_main_2.setPullLoadEnable(false);
                    } else {
                        lv_main_2.setPullLoadEnable(true);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                lv_main_2.stopLoadMore();
                if (page2 > 1) page2--;
            }

        }
    };
    Handler handler3 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);


                String code = jsonObject.getString("code");
                // The code is checked before data is read, so a reply without "1" and without a
                // data field does not throw.
                if ("1".equals(code)) {

                    String data = jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    String data_list = dataObject.getString("list");
                    JSONArray jsonArray = new JSONArray(data_list);
                    if (!isloadMore3) {
                        mactviitylist.clear();
                        isloadMore3 = false;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.optJSONObject(i);
                        MainBookBean bookBean = new MainBookBean();
                        bookBean.setId(object.optString("id"));
                        // Activities carry their title in a field called name, which also goes
                        // into the book_name slot.
                        bookBean.setBook_name(object.optString("name"));
                        bookBean.setDescription(object.optString("description"));
                        bookBean.setCover_image(object.optString("cover_image"));
                        mactviitylist.add(bookBean);
                    }
                    mactivityAdapter.notifyDataSetChanged();
                    if (mactviitylist.size() < page3 * size3) {
                        lv_main_3.setPullLoadEnable(false);
                    } else {
                        lv_main_3.setPullLoadEnable(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lv_main_3.stopLoadMore();
                if (page3 > 1) page3--;
            }

        }
    };

    @Override
    public void initView() {
        // Binds the @InjectView fields, which initData and setEvent dereference, so it has to run
        // before them.
        ButterKnife.inject(this);
        setSubTitle(true, "享啊推荐");
    }

    @Override
    public void initData() {


        // Each adapter wraps its list object directly, which is why the handlers only call
        // notifyDataSetChanged after changing a list. The book adapter gets true where the other
        // two get false; what that flag does lies in MainBookListAdapter.
        bookListAdapter = new MainBookListAdapter(MoreGongyiActivity.this, list, true, getSupportFragmentManager());
        lv_main_1.setAdapter(bookListAdapter);
        mNotesadapter = new MainBookListAdapter(MoreGongyiActivity.this, noteslist, false, getSupportFragmentManager());
        lv_main_2.setAdapter(mNotesadapter);
        mactivityAdapter = new MainBookListAdapter(MoreGongyiActivity.this, mactviitylist, false, getSupportFragmentManager());
        lv_main_3.setAdapter(mactivityAdapter);
        // The three first-page requests run in parallel on separate threads. Each reply goes to
        // its own handler, so the order they finish in does not matter.
        new Thread(new mThread1()).start();
        new Thread(new mThread2()).start();
        new Thread(new mThread3()).start();
    }

    @Override
    public void setEvent() {
        lv_main_1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // page1 is raised before the thread starts so that the request sends the next page
                // number. A parse failure in handler1 steps it back.
                page1++;
                new Thread(new mThread1()).start();
                // With this flag true, handler1 appends the incoming page instead of clearing the
                // list.
                isloadMore1 = true;
            }
        });
        // Load-more starts enabled, and handler1 turns it off after a short page. Pull-to-refresh
        // is disabled, and onRefresh above does nothing.
        lv_main_1.setPullLoadEnable(true);
        lv_main_1.setPullRefreshEnable(false);

        lv_main_2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Same paging steps as the book list, applied to page2 and isloadMore2 for
                // handler2.
                page2++;
                new Thread(new mThread2()).start();
                isloadMore2 = true;
            }
        });
        lv_main_2.setPullLoadEnable(true);
        lv_main_2.setPullRefreshEnable(false);

        lv_main_3.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Same paging steps again, for page3, isloadMore3 and handler3.
                page3++;
                new Thread(new mThread3()).start();
                isloadMore3 = true;
            }
        });
        lv_main_3.setPullLoadEnable(true);
        lv_main_3.setPullRefreshEnable(false);


        tabBookMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one list is visible for each tab. The hidden lists keep their data and
                // paging state, so switching tabs never refetches.
                switch (checkedId) {
                    case R.id.book_book:
                        lv_main_1.setVisibility(View.VISIBLE);
                        lv_main_2.setVisibility(View.GONE);
                        lv_main_3.setVisibility(View.GONE);
                        break;

                    case R.id.book_write:
                        lv_main_1.setVisibility(View.GONE);
                        lv_main_2.setVisibility(View.VISIBLE);
                        lv_main_3.setVisibility(View.GONE);
                        break;

                    case R.id.book_activity:
                        lv_main_1.setVisibility(View.GONE);
                        lv_main_2.setVisibility(View.GONE);
                        lv_main_3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        lv_main_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter the list view itself reports, so position is
                // counted the way that adapter counts it.
                Adapter adapter = parent.getAdapter();
                MainBookBean mainBookBean = (MainBookBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("id", mainBookBean.getId());
                intent.setClass(MoreGongyiActivity.this, BorrowdetailsActivity.class);
                startActivity(intent);
            }
        });

        lv_main_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                MainBookBean mainBookBean = (MainBookBean) adapter.getItem(position);
                // A note opens with its id, title and description passed directly, plus its images
                // when they parse.
                Intent intent = new Intent(MoreGongyiActivity.this, NoteDetailActivity.class);
                intent.putExtra("id", mainBookBean.getId());
                intent.putExtra("note_name", mainBookBean.getBook_name());
                intent.putExtra("description", mainBookBean.getDescription());
                try {
                    // cover_image is expected to hold a JSON array of strings. If it does not
                    // parse, the image extra is left out but the note screen still opens.
                    JSONArray jsonArray = new JSONArray(mainBookBean.getCover_image());
                    ArrayList<String> cover_image = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        cover_image.add(jsonArray.optString(i));
                    }
                    intent.putStringArrayListExtra("cover_image", cover_image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        lv_main_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                MainBookBean mainBookBean = (MainBookBean) adapter.getItem(position);
                Intent intent = new Intent(MoreGongyiActivity.this, MyActivityDetailsActivity.class);
                // Only the id is passed for an activity, unlike notes, which also carry a title,
                // description and images.
                intent.putExtra("id", mainBookBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_gongyi;
    }

    @Override
    public void initOnClick(View v) {

    }

    /**
     * Fetches the book page chosen by page1 and size1. academyId "0" and orderBy "recommended" are
     * fixed in the request.
     */
    class mThread1 implements Runnable {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            // Starts as an empty string so that a failed POST still hands handler1 a non-null
            // result. handler1 then fails to parse it and rolls page1 back.
            String result = "";
            Message msg = new Message();
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", "" + access_token());
                params.put("academyId", "0");
                params.put("orderBy", "recommended");
                // page1 is read on this worker thread when the request is built, after onLoadMore
                // has already incremented it.
                params.put("page", "" + page1);
                params.put("size", "" + size1);
                result = HttpPostUtils.submitPostData("https://api.readinghub.example/api/books/getList", params, "utf-8");
                System.out.println("推荐=================图书====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sending from finally guarantees one message per request, so each request reaches
                // handler1 whether or not the POST succeeded.
                bundle.putString("result", result);
                msg.setData(bundle);
                handler1.sendMessage(msg);
            }
        }
    }

    /**
     * Same request pattern as mThread1 for notes. It adds a fixed bookId of "0", uses page2 and
     * size2, and replies to handler2.
     */
    class mThread2 implements Runnable {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            String result = "";
            Message msg = new Message();
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", "" + access_token());
                params.put("academyId", "0");
                params.put("bookId", "0");
                params.put("orderBy", "recommended");
                params.put("page", "" + page2);
                params.put("size", "" + size2);
                result = HttpPostUtils.submitPostData("https://api.readinghub.example/api/notes/getList", params, "utf-8");
                System.out.println("推荐=================笔记====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Like mThread1, it always sends a result, possibly empty, so handler2 can roll
                // page2 back on failure.
                bundle.putString("result", result);
                msg.setData(bundle);
                handler2.sendMessage(msg);
            }
        }
    }

    /**
     * Same request pattern for activities, using page3 and size3 and replying to handler3.
     */
    class mThread3 implements Runnable {
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            String result = "";
            Message msg = new Message();
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", "" + access_token());
                params.put("academyId", "0");
                params.put("orderBy", "recommended");
                params.put("page", "" + page3);
                params.put("size", "" + size3);
                result = HttpPostUtils.submitPostData("https://api.readinghub.example/api/activity/getList", params, "utf-8");
                System.out.println("推荐=================活动====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The empty-string default also applies here, so a failed activity request reaches
                // handler3's JSONException path and steps page3 back.
                bundle.putString("result", result);
                msg.setData(bundle);
                handler3.sendMessage(msg);
            }
        }
    }

}
