/*
 * Shows the user's borrowed books as a paged list that only grows by pulling up. mThread1 posts
 * page page1 of size size1 off the UI thread and always hands the raw response, or an empty string
 * on failure, to handler1. handler1 parses it, either replaces or extends mListData1 depending on
 * isloadMore1, and decides from the row count whether another page may exist. The adapter can ask
 * for a reload from page 1 through its refresh callback.
 */
package com.priterix.bookstore.activity.wdjy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.priterix.bookstore.BaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.WdjyListAdapter;
import com.priterix.bookstore.bean.WdjyBean;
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

public class WdjyActivity extends BaseActivity {


    /**
     * Has no injection annotation, so it is set only by initView.
     */
    XListView lv_main;
    private WdjyListAdapter mAdapter1;
    /**
     * Passed to mAdapter1; handler1 changes it in place and then calls notifyDataSetChanged.
     */
    private List<WdjyBean> mListData1 = new ArrayList<>();

    /**
     * 1-based page number sent with each request; incremented before a load-more and reset to 1 on
     * a refresh from the adapter.
     */
    private int page1 = 1;
    private int size1 = 10;
    /**
     * Tells handler1 whether a response should be appended (true) or should replace the list
     * (false).
     */
    private boolean isloadMore1 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up lv_main in it.
        setContentView(R.layout.activity_wdjy);
        initView();
        ButterKnife.inject(this);
        setSubTitle(true, "我的借阅");
        initData();
        listener();
    }

    private void initView() {
        lv_main = (XListView) findViewById(R.id.lv_main);
    }

    private void initData() {

        mAdapter1 = new WdjyListAdapter(this, mListData1,access_token());
        // Reloads from page 1 and marks the next response as a replacement, so the list is cleared
        // rather than appended to.
        mAdapter1.setOnNeedRefreshListener(new WdjyListAdapter.OnNeedRefreshListener() {
            @Override
            public void onNeed() {
                page1 = 1;
                new Thread(new mThread1()).start();
                isloadMore1 = false;
            }
        });
        lv_main.setAdapter(mAdapter1);

        // First page load; isloadMore1 is still false, so the response replaces the empty list.
        new Thread(new mThread1()).start();

    }
    private void listener() {
        lv_main.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request starts so mThread1 sends the new number;
                // handler1 steps it back if the response cannot be parsed.
                page1++;
                new Thread(new mThread1()).start();
                isloadMore1 = true;
            }
        });

        lv_main.setPullLoadEnable(true);
        // Only pulling up is active; pull-down refresh is switched off.
        lv_main.setPullRefreshEnable(false);

        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    // Parses the borrow list response and refreshes the list on the UI thread
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty result, as mThread1 sends after a failed request, makes new JSONObject
            // throw JSONException and lands in the first catch.
            String result = msg.getData().getString("result");
            try {
                JSONObject object = new JSONObject(result);

                String code = object.getString("code");

                JSONObject dataObj = new JSONObject(object.getString("data"));
                String list = dataObj.getString("list");
                JSONArray array = new JSONArray(list);
                // Only a successful first-page response clears the old rows, so a failed refresh
                // keeps what is shown.
                if (!isloadMore1 && code.equals("1")) {
                    mListData1.clear();
                    isloadMore1 = false;
                }
                if (code.equals("1")) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dataItem = array.optJSONObject(i);
                        WdjyBean item = JSONUtil.fromJsonToJava(dataItem, WdjyBean.class);
                        mListData1.add(item);
                    }
                    mAdapter1.notifyDataSetChanged();
                    // Fewer rows than page1 full pages means the last page came back short, so
                    // load-more is turned off; for example page1 = 2, size1 = 10 and 17 rows gives
                    // 17 < 20 and disables it, while exactly 20 keeps it on.
                    if (mListData1.size() < page1 * size1) {
                        lv_main.setPullLoadEnable(false);
                    } else {
                        lv_main.setPullLoadEnable(true);
                    }
                    // The no-data layout appears only after a successful response leaves the list
                    // empty.
                    if (mListData1.size() == 0) {
                        findViewById(R.id.llayout_no_data).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.llayout_no_data).setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                lv_main.stopLoadMore();
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again; page 1 is never lowered.
                if (page1 > 1) page1--;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // Fetches one page of the user's borrowed books
    class mThread1 implements Runnable {

        @Override
        public void run() {
            String result = "";
            Bundle b = new Bundle();
            Message m = new Message();
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", access_token() + "");
                map.put("page", page1 + "");
                map.put("size", size1 + "");
                map.put("type", "1");
                result = HttpPostUtils.submitPostData("https://www.lending.example/api/borrow/myBorrow", map, "utf-8");
                System.out.println("借阅=================我的借阅===="+result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sending from finally means handler1 always gets a message, with an empty result
                // if the request threw.
                b.putString("result", result);
                m.setData(b);
                handler1.sendMessage(m);
            }
        }
    }
}
