/*
 * Runs a subscriptions screen with three paged lists ("mine", "joined" and "hot") that share one
 * layout, and a radio group that shows one list at a time. On startup, initData builds an adapter
 * per list and starts one worker thread per list. Each worker posts its page and size, then always
 * hands the raw reply to its own Handler. On the main thread, that handler parses the reply,
 * replaces or extends its list, notifies the adapter and decides whether pull-up loading stays on.
 * Pulling up advances that list's page and starts its worker again, and tapping any row opens the
 * detail screen for that row.
 */
package com.priterix.bookstore.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.priterix.bookstore.BookStoreDetailsActivity;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.MainShuyuanListAdapter;
import com.priterix.bookstore.bean.MainShuyuanBean;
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

/**
 * "订阅"页面：我的、加入、热门三个分页列表
 */

public class MoreShengyinActivity extends IBaseActivity {
    /**
     * These fields are filled by the generated injector from these ids. They are null until
     * injection runs and after reset.
     */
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
     * Each adapter is built over the matching list. The handlers only change that list in place
     * and then call notifyDataSetChanged, and they never reassign the list field.
     */
    private MainShuyuanListAdapter mAdapter1;
    private MainShuyuanListAdapter mAdapter2;
    private MainShuyuanListAdapter mAdapter3;
    private List<MainShuyuanBean> mListData1 = new ArrayList<MainShuyuanBean>();
    private List<MainShuyuanBean> mListData2 = new ArrayList<MainShuyuanBean>();
    private List<MainShuyuanBean> mListData3 = new ArrayList<MainShuyuanBean>();

    /**
     * This is per-tab paging state. The page starts at 1 and is sent with the size on every
     * request. The isloadMore flag tells the handler whether to append a reply to the list or to
     * clear the list first.
     */
    private int page1 = 1;  //分页，页码
    private int size1 = 10;  //分页，每页大小
    private boolean isloadMore1 = false;
    private int page2 = 1;  //分页，页码
    private int size2 = 10;  //分页，每页大小
    private boolean isloadMore2 = false;
    private int page3 = 1;  //分页，页码
    private int size3 = 10;  //分页，每页大小
    private boolean isloadMore3 = false;

    @Override
    public void initView() {
        setSubTitle(true, "订阅");
    }

    @Override
    public void initData() {
        //我的
        mAdapter1 = new MainShuyuanListAdapter(false, this, mListData1, 1);
        // The list views come from injection, so this must run after the injector has filled the
        // fields, or these calls throw a NullPointerException.
        lv_main_1.setAdapter(mAdapter1);
        //加入
        mAdapter2 = new MainShuyuanListAdapter(false, this, mListData2, 1);
        lv_main_2.setAdapter(mAdapter2);
        //热门
        mAdapter3 = new MainShuyuanListAdapter(false, this, mListData3, 1);
        lv_main_3.setAdapter(mAdapter3);

        // The three first-page requests run at once on separate threads. Each reply comes back
        // through its own handler and list, so they may finish in any order without mixing.
        new Thread(new mThread1()).start();
        new Thread(new mThread2()).start();
        new Thread(new mThread3()).start();
    }

    @Override
    public void setEvent() {
        //我的
        lv_main_1.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the worker starts because the worker reads page1
                // when it builds its request. For example, the first pull-up asks for page 2 with
                // size 10.
                page1 = page1 + 1;
                //加载更多
                new Thread(new mThread1()).start();
                // This callback and handler1 both run on the main thread, so the reply cannot be
                // handled before this line. The flag is therefore set by the time the reply
                // arrives, and the new page is appended instead of replacing the list.
                isloadMore1 = true;
            }
        });
        // 设置上拉刷新是否可见
        lv_main_1.setPullLoadEnable(true);
        // 设置下拉刷新是否可见
        lv_main_1.setPullRefreshEnable(false);
        //加入
        lv_main_2.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                page2 = page2 + 1;
                //加载更多
                new Thread(new mThread2()).start();
                isloadMore2 = true;
            }
        });
        // 设置上拉刷新是否可见
        lv_main_2.setPullLoadEnable(true);
        // 设置下拉刷新是否可见
        lv_main_2.setPullRefreshEnable(false);
        //热门
        lv_main_3.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                page3 = page3 + 1;
                //加载更多
                new Thread(new mThread3()).start();
                isloadMore3 = true;
            }
        });
        // 设置上拉刷新是否可见
        lv_main_3.setPullLoadEnable(true);
        // 设置下拉刷新是否可见
        lv_main_3.setPullRefreshEnable(false);

        // Switching tabs only changes visibility. Each list keeps its own data and page, so
        // nothing is fetched again.
        tabBookMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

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
                    default:
                        break;
                }
            }
        });
        // 我的、加入、热门：行是书院，打开书院
        AdapterView.OnItemClickListener openAcademy = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the adapter that the clicked AdapterView reports, so the
                // position is resolved by that view's own adapter. This lets one listener serve
                // all three lists.
                MainShuyuanBean bean = (MainShuyuanBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MoreShengyinActivity.this, BookStoreDetailsActivity.class);
                // The row's id and description are passed to the detail screen under these exact
                // string keys.
                intent.putExtra("bookStroeId", bean.getId());
                intent.putExtra("description", bean.getDescription());
                startActivity(intent);
            }
        };
        lv_main_1.setOnItemClickListener(openAcademy);
        lv_main_2.setOnItemClickListener(openAcademy);
        lv_main_3.setOnItemClickListener(openAcademy);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_shengyin;
    }

    /**
     * This handler is created while the activity is being constructed on the main thread, so it is
     * bound to the main looper. That makes it a place where the list, the adapter and the list
     * view can be changed.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The worker always sends a result. After a failed request the result is the empty
            // string, which makes the JSONObject constructor throw, and the catch then leaves the
            // list as it was.
            String result = msg.getData().getString("result");
            try {
                JSONObject json = new JSONObject(result);
                String num = json.getString("code");
                String datas = json.getString("data");
                JSONObject jasondatas = new JSONObject(datas);
                String shuYuaDatas = jasondatas.getString("list");
                JSONArray shuyuanmessages = new JSONArray(shuYuaDatas);
                MainShuyuanBean shuyuanbean = null;
                // Here the clear comes before the code check. On a first load, a well-formed reply
                // with a code other than "1" still empties the list.
                if (!isloadMore1) {
                    mListData1.clear();
                    isloadMore1 = false;
                }
                if (num.equals("1")) {
                    for (int i = 0; i < shuyuanmessages.length(); i++) {
                        JSONObject shuyuanmessage = shuyuanmessages.optJSONObject(i);
                        shuyuanbean = JSONUtil.fromJsonToJava(shuyuanmessage, MainShuyuanBean.class);
                        mListData1.add(shuyuanbean);
                    }
                    mAdapter1.notifyDataSetChanged();
                    // This is the end-of-data test: fewer items than page times size means the
                    // last page came back short. For example, with page 2 and size 10, a list of
                    // 17 gives 17 < 20 and turns pull-up loading off, while exactly 20 keeps it
                    // on.
                    if (mListData1.size() < (page1 * size1)) {
                        lv_main_1.setPullLoadEnable(false);
                    } else {
                        lv_main_1.setPullLoadEnable(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            try {
                JSONObject json = new JSONObject(result);
                String num = json.getString("code");
                String datas = json.getString("data");
                JSONObject jasondatas = new JSONObject(datas);
                String shuYuaDatas = jasondatas.getString("list");
                JSONArray shuyuanmessages = new JSONArray(shuYuaDatas);
                MainShuyuanBean shuyuanbean = null;
                // Only code "1" clears or fills this list, so a first-load reply with another code
                // keeps what is already shown.
                if (num.equals("1")) {
                    if (!isloadMore2) {
                        mListData2.clear();
                        isloadMore2 = false;
                    }
                    for (int i = 0; i < shuyuanmessages.length(); i++) {
                        JSONObject shuyuanmessage = shuyuanmessages.optJSONObject(i);
                        shuyuanbean = JSONUtil.fromJsonToJava(shuyuanmessage, MainShuyuanBean.class);
                        mListData2.add(shuyuanbean);
                    }
                    mAdapter2.notifyDataSetChanged();
                    if (mListData2.size() < (page2 * size2)) {
                        lv_main_2.setPullLoadEnable(false);
                    } else {
                        lv_main_2.setPullLoadEnable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                String num = jsonObject.getString("code");
                // This handler reads data and list only after the code check. A reply with any
                // other code is therefore dropped even when it has no data field.
                if ("1".equals(num)) {
                    String jsonData = jsonObject.getString("data");
                    JSONObject json = new JSONObject(jsonData);
                    String list = json.getString("list");
                    JSONArray jsonArray = new JSONArray(list);
                    if (!isloadMore3) {
                        mListData3.clear();
                        isloadMore3 = false;
                    }
                    MainShuyuanBean mainShuyuanBean = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject shuyuanmessage = jsonArray.optJSONObject(i);
                        mainShuyuanBean = JSONUtil.fromJsonToJava(shuyuanmessage, MainShuyuanBean.class);
                        mListData3.add(mainShuyuanBean);
                    }
                    mAdapter3.notifyDataSetChanged();
                    // The same end-of-data test as the other lists applies, using page3 and size3.
                    if (mListData3.size() < page3 * size3) {
                        lv_main_3.setPullLoadEnable(false);
                    } else {
                        lv_main_3.setPullLoadEnable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void initOnClick(View v) {

    }

    // 我的
    class mThread1 implements Runnable {
        @Override
        public void run() {
            // The result starts empty so that, if the post throws, the finally block still sends
            // an empty string and not null.
            String result = "";
            Bundle b = new Bundle();
            Message msg = new Message();
            try {
                Map<String, String> params = new HashMap<String, String>();
                // Concatenating with the empty string makes the token a String. A null token would
                // be sent as the text null.
                params.put("access_token", "" + access_token());
                params.put("page", page1 + "");
                params.put("size", size1 + "");
                result = HttpPostUtils.submitPostData("https://www.bookapp.example/api/books/more_subscription", params, "utf-8");
                System.out.println("书院=================我的====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sending from finally means every request produces exactly one message to
                // handler1, whether it succeeds or fails.
                b.putString("result", result);
                msg.setData(b);
                handler1.sendMessage(msg);
            }
        }
    }

    // 加入
    class mThread2 implements Runnable {
        @Override
        public void run() {
            String result = "";
            Bundle b = new Bundle();
            Message msg = new Message();
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", "" + access_token());
                params.put("page", page2 + "");
                params.put("size", size2 + "");
                result = HttpPostUtils.submitPostData("https://www.bookapp.example/api/books/more_mysubscription", params, "utf-8");
                System.out.println("书院=================加入====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                b.putString("result", result);
                msg.setData(b);
                handler2.sendMessage(msg);
            }
        }
    }

    // 热门
    class mThread3 implements Runnable {
        @Override
        public void run() {
            String result = "";
            Bundle b = new Bundle();
            Message msg = new Message();
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", "" + access_token());
                // The hot list adds fixed academyId and orderBy values to the same access_token,
                // page and size parameters that the other two requests send.
                params.put("academyId", 0 + "");
                params.put("orderBy", "recommended");
                params.put("page", page3 + "");
                params.put("size", size3 + "");
                result = HttpPostUtils.submitPostData("https://www.bookapp.example/api/books/more_hotscription", params, "utf-8");
                System.out.println("书院=================热门====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                b.putString("result", result);
                msg.setData(b);
                handler3.sendMessage(msg);
            }
        }
    }

}
