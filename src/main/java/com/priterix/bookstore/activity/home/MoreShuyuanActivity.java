/*
 * Shows three paged lists of MainShuyuanBean rows behind a three-button radio tab, each list
 * filled from its own POST endpoint. For each list, a Runnable sends the access token, page and
 * size on a background thread. It always hands the raw response string, left empty if the request
 * threw, to that list's Handler. The Handler parses the response on the thread that created it and
 * updates the list and its adapter. Load-more raises a list's page counter before its request
 * starts, and the handler lowers it again when parsing fails. Tapping any row opens
 * BookStoreDetailsActivity with that row's id.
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
 * initData calls setAdapter on lv_main_1..3, so the views must already be injected when it runs;
 * setEvent wires the listeners that start every later request.
 */
public class MoreShuyuanActivity extends IBaseActivity {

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

    /**
     * The handlers only clear and add to these lists in place, never reassign them, and then
     * notify the adapter that initData built with the same instance.
     */
    private MainShuyuanListAdapter mAdapter1, mAdapter2, mAdapter3;
    private List<MainShuyuanBean> mListData1 = new ArrayList<>();
    private List<MainShuyuanBean> mListData2 = new ArrayList<>();
    private List<MainShuyuanBean> mListData3 = new ArrayList<>();

    /**
     * Paging state for the first list: page1 is 1-based and is raised by onLoadMore before the
     * request, size1 is sent as the page size and also drives the has-more test, and isloadMore1
     * makes the handler append instead of replace.
     */
    private int page1 = 1;
    private int size1 = 10;
    private boolean isloadMore1 = false;

    /**
     * Same paging state for the second list, read by mThread2 and handler2.
     */
    private int page2 = 1;
    private int size2 = 10;
    private boolean isloadMore2 = false;

    /**
     * Same paging state for the third list, read by mThread3 and handler3.
     */
    private int page3 = 1;
    private int size3 = 10;
    private boolean isloadMore3 = false;

    @InjectView(R.id.activity_more_content)
    LinearLayout activityMoreContent;



    @Override
    public void initOnClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_shuyuan;
    }

    @Override
    public void initView() {
        setSubTitle(true, "书院");
    }

    @Override
    public void initData() {
        // Adapters are set before any request starts, so a handler calling notifyDataSetChanged
        // always finds one in place. The three first-page requests then start together and may
        // finish in any order.
        mAdapter1 = new MainShuyuanListAdapter(false, MoreShuyuanActivity.this, mListData1, 0);
        lv_main_1.setAdapter(mAdapter1);
        mAdapter2 = new MainShuyuanListAdapter(false, MoreShuyuanActivity.this, mListData2, 0);
        lv_main_2.setAdapter(mAdapter2);
        mAdapter3 = new MainShuyuanListAdapter(false, MoreShuyuanActivity.this, mListData3, 0);
        lv_main_3.setAdapter(mAdapter3);

        /*我的*/
        new Thread(new mThread1()).start();
        /*加入*/
        new Thread(new mThread2()).start();
        /*热门*/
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
                // page1 is raised before the thread starts, because the Runnable reads the field
                // when it runs; the first load-more therefore asks for page 2.
                page1++;
                new Thread(new mThread1()).start();
                isloadMore1 = true;
            }
        });
        // Pull-to-refresh is off, which is why onRefresh stays empty. Load-more starts enabled,
        // and each successful page sets it again.
        lv_main_1.setPullLoadEnable(true);
        lv_main_1.setPullRefreshEnable(false);
        // Same load-more wiring for the second list, driving page2 and mThread2.
        lv_main_2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page2++;
                new Thread(new mThread2()).start();
                isloadMore2 = true;
            }
        });
        lv_main_2.setPullLoadEnable(true);
        lv_main_2.setPullRefreshEnable(false);
        // Same load-more wiring for the third list, driving page3 and mThread3.
        lv_main_3.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page3++;
                new Thread(new mThread3()).start();
                isloadMore3 = true;
            }
        });
        lv_main_3.setPullLoadEnable(true);
        lv_main_3.setPullRefreshEnable(false);

        // Each known tab id shows exactly one list and hides the other two; any other id changes
        // nothing. Until the first change, visibility is whatever the views already have.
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
                }
            }
        });

        AdapterView.OnItemClickListener openShuyuan = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves all three lists. It reads the row through the clicked list's
                // own adapter, so the position maps into that list's data.
                MainShuyuanBean shuyuanBean = (MainShuyuanBean) parent.getAdapter().getItem(position);

                Intent intent = new Intent(MoreShuyuanActivity.this, BookStoreDetailsActivity.class);
                // The key is spelled as it stands; whatever reads the extra must use the same
                // string.
                intent.putExtra("bookStroeId", shuyuanBean.getId());
                startActivity(intent);
            }
        };
        lv_main_1.setOnItemClickListener(openShuyuan);
        lv_main_2.setOnItemClickListener(openShuyuan);
        lv_main_3.setOnItemClickListener(openShuyuan);
    }

    /*我的*/
    Handler handler1 = new Handler() {
        // Expects code, data and data.list; getString renders a nested object or array as text,
        // which is then parsed again. A missing key throws and goes to a catch below.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                String data = json.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String list = dataObject.getString("list");
                JSONArray listArray = new JSONArray(list);

                // Unless a load-more is pending, the new page replaces the old rows. This check
                // runs before code is tested, so any response that parses is enough to clear the
                // list.
                if (!isloadMore1) {
                    mListData1.clear();
                    isloadMore1 = false;
                }

                if (code.equals("1")) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject obj = listArray.optJSONObject(i);
                        MainShuyuanBean shuyuanBean = JSONUtil.fromJsonToJava(obj, MainShuyuanBean.class);
                        mListData1.add(shuyuanBean);
                    }

                    mAdapter1.notifyDataSetChanged();

                    // Load-more stays on only while the total fills every page asked for. With
                    // page1 = 2 and size1 = 10 the threshold is 20, so 20 rows keep it on and 15
                    // rows turn it off.
                    if(mListData1.size()<page1*size1){
                        lv_main_1.setPullLoadEnable(false);
                    }else{
                        lv_main_1.setPullLoadEnable(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure, including the empty result from a request that threw, the
                // footer stops and page1 steps back, never below 1. If page1 was 3, it becomes 2
                // and the next load-more asks for 3 again.
                lv_main_1.stopLoadMore();
                if (page1 > 1) page1--;
            } catch (Exception e) {
                // Non-JSON exceptions are only logged; page1 and the load-more footer stay as they
                // were.
                e.printStackTrace();
            }

        }
    };

    /*加入*/
    Handler handler2 = new Handler() {
        // Unlike handler1, the list is cleared only after code is "1". Every exception, JSON or
        // not, stops the footer and steps page2 back.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                String data = json.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String list = dataObject.getString("list");
                JSONArray listArray = new JSONArray(list);

                if (code.equals("1")) {
                    if (!isloadMore2) {
                        mListData2.clear();
                        isloadMore2 = false;
                    }
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject obj = listArray.optJSONObject(i);
                        MainShuyuanBean bookBean = JSONUtil.fromJsonToJava(obj, MainShuyuanBean.class);
                        mListData2.add(bookBean);
                    }

                    mAdapter2.notifyDataSetChanged();
                    // Same threshold test: with page2 = 1 and 7 rows returned, 7 < 10, so
                    // load-more turns off.
                    if(mListData2.size()<page2*size2){
                        lv_main_2.setPullLoadEnable(false);
                    }else{
                        lv_main_2.setPullLoadEnable(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                lv_main_2.stopLoadMore();
                if (page2 > 1) page2--;
            }

        }
    };

    /*热门*/
    Handler handler3 = new Handler() {
        // code is checked before data is read, so a response whose code is not "1" and has no data
        // field parses without error and leaves the list untouched.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    String data = json.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    String list = dataObject.getString("list");
                    JSONArray listArray = new JSONArray(list);

                    if (!isloadMore3) {
                        mListData3.clear();
                        isloadMore3 = false;
                    }

                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject obj = listArray.optJSONObject(i);
                        MainShuyuanBean shuyuanBean = JSONUtil.fromJsonToJava(obj, MainShuyuanBean.class);
                        mListData3.add(shuyuanBean);
                    }

                    mAdapter3.notifyDataSetChanged();
                    // For example, page3 = 3 with 30 rows keeps load-more on; 28 rows turns it
                    // off.
                    if(mListData3.size()<page3*size3){
                        lv_main_3.setPullLoadEnable(false);
                    }else{
                        lv_main_3.setPullLoadEnable(true);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // An empty result fails in new JSONObject with a JSONException and ends here,
                // rolling page3 back so the same page is asked for again.
                lv_main_3.stopLoadMore();
                if (page3 > 1) page3--;
            }

        }
    };

    /*加入*/
    class mThread2 implements Runnable {

        /**
         * page2 and size2 are read when run() executes, not when the Runnable is built, so it
         * sends whatever page onLoadMore set just before starting the thread.
         */
        @Override
        public void run() {
            // result starts empty so that, if the request throws, finally still sends a message
            // and handler2 gets an empty string, which fails parsing and rolls the page back.
            String result = "";
            Bundle mBundle = new Bundle();
            Message msg = new Message();
            try {
                //http请求
                Map<String, String> params = new HashMap<>();

                // Concatenating with "" turns a null token into the text "null" instead of
                // throwing.
                params.put("access_token", access_token()+"");
                params.put("page", page2+"");
                params.put("size", size2+"");
                result = HttpPostUtils.submitPostData("https://www.bookstore.example/api/academy/myJoinAcademy", params, "utf-8");
                System.out.println("书院=================加入====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally ensures exactly one message per run, on success or failure, so each
                // request gives one handler callback.
                mBundle.putString("result", result);
                msg.setData(mBundle);
                //返回主线程
                handler2.sendMessage(msg);
            }
        }
    }

    /*我的*/
    class mThread1 implements Runnable {
        /**
         * Same request-and-handoff pattern as mThread2, reading page1 and size1 and posting the
         * outcome to handler1.
         */
        @Override
        public void run() {
            // If the request throws, the empty result reaches handler1 and lands in its
            // JSONException branch.
            String result = "";
            Bundle mBundle = new Bundle();
            Message msg = new Message();
            try {
                //http请求
                Map<String, String> params = new HashMap<>();

                params.put("access_token", access_token()+"");
                params.put("page", page1+"");
                params.put("size", size1+"");
                result = HttpPostUtils.submitPostData("https://www.bookstore.example/api/academy/myAcademy", params, "utf-8");
                System.out.println("书院=================我的====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mBundle.putString("result", result);
                msg.setData(mBundle);
                //返回主线程
                handler1.sendMessage(msg);
            }
        }
    }

    /*热门*/
    class mThread3 implements Runnable {
        /**
         * Sends academyId 0 and orderBy "recommended" along with the usual token, page and size;
         * the outcome goes to handler3.
         */
        @Override
        public void run() {
            String result = "";
            Bundle mBundle = new Bundle();
            Message msg = new Message();
            try {
                //http请求
                Map<String, String> params = new HashMap<>();

                params.put("access_token", access_token()+"");
                params.put("academyId", 0 + "");
                params.put("orderBy", "recommended");
                params.put("page", page3+"");
                params.put("size", size3+"");
                result = HttpPostUtils.submitPostData("https://www.bookstore.example/api/academy/hotAcademy", params, "utf-8");
                System.out.println("书院=================热门====" + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // As in the other Runnables, the message is sent even when the request failed,
                // carrying an empty result.
                mBundle.putString("result", result);
                msg.setData(mBundle);
                //返回主线程
                handler3.sendMessage(msg);
            }
        }
    }

}
