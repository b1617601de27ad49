/*
 * Shows the user's own lent-out items as a paged list, with type "2" sent on the my-borrow call.
 * mThread1 posts page1 and size1 in the background and always passes its reply, empty on error, to
 * handler1. handler1 parses data.list into mListData1 and updates the adapter and the empty-state
 * view. isloadMore1 chooses between appending and replacing. Pull-up load advances page1 and
 * appends, while the adapter's refresh callback resets to page 1 and replaces.
 */
package com.priterix.bookstore.activity.jysq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.priterix.bookstore.BaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.WdjcListAdapter;
import com.priterix.bookstore.bean.WdjcBean;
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
 * 我的借出
 *
 */
public class WdjcActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdjc);
        initView();
        ButterKnife.inject(this);
        setSubTitle(true, "我的借出");
        initData();
        listener();
    }

    private void initView() {
        lv_main = (XListView) findViewById(R.id.lv_main);
    }

    private void initData() {
        // The adapter also receives the access token and calls back through OnNeedRefreshListener
        // when it wants the list reloaded.
        mAdapter1 = new WdjcListAdapter(WdjcActivity.this, mListData1,access_token());
        mAdapter1.setOnNeedRefreshListener(new WdjcListAdapter.OnNeedRefreshListener() {
            @Override
            public void onNeed() {
                // Resetting page1 and isloadMore1 together makes the reloaded first page replace
                // the list instead of being appended to it.
                page1=1;
                new Thread(new mThread1()).start();
                isloadMore1 = false;
            }
        });
        lv_main.setAdapter(mAdapter1);
        // The first page is requested once the adapter is in place.
        new Thread(new mThread1()).start();

    }
    /**
     * Background fetch of the current page; the finally block makes sure handler1 always gets a
     * message, even when the request throws.
     */
    class mThread1 implements Runnable {

        public void run() {
            String result = "";
            Bundle b = new Bundle();
            Message msg = new Message();
            try {
                Map<String,String> mp = new HashMap<String,String>();
                mp.put("access_token",""+access_token());
                mp.put("page",""+page1);
                mp.put("size",""+size1);
                mp.put("type","2");
                result = HttpPostUtils.submitPostData("https://api.example/api/borrow/myBorrow", mp, "utf-8");
                // Prints the raw reply to standard output.
                System.out.println("借阅=================我的借出===="+result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                b.putString("result", result);
                msg.setData(b);
                handler1.sendMessage(msg);
            }
        }

    }

    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            JSONObject mResult;
            try {
                mResult = new JSONObject(result);
                String code = mResult.getString("code");
                // The data field is read as a string and parsed again to reach the list array; if
                // any field is missing, the exception skips the update.
                String data = mResult.getString("data");
                String newResult = new JSONObject(data).getString("list");
                JSONArray mJSONArray = new JSONArray(newResult);

                // A fresh load clears the old rows, while load-more keeps them and appends.
                if (isloadMore1 ==false) {
                    mListData1.clear();
                    isloadMore1 = false;
                }
                if (code.equals("1")) {
                    for (int i = 0; i < mJSONArray.length(); i++) {
                        JSONObject mJSON = mJSONArray.optJSONObject(i);
                        mListData1.add(JSONUtil.fromJsonToJava(mJSON, WdjcBean.class));
                    }
                    mAdapter1.notifyDataSetChanged();
                    // For example, page1 3 with size1 10 and 30 rows gives 30, which is not < 30,
                    // so pull-up stays on; 24 rows would turn it off.
                    if (mListData1.size() < page1 * size1) {
                        lv_main.setPullLoadEnable(false);
                    } else {
                        lv_main.setPullLoadEnable(true);
                    }
                    // The no-data layout is toggled only after a reply with code "1".
                    if (mListData1.size() == 0) {
                        // 为空
                        findViewById(R.id.llayout_no_data).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llayout_no_data).setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void listener() {
        lv_main.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // page1 must go up before the thread starts, because mThread1 reads it when it
                // runs.
                page1++;
                new Thread(new mThread1()).start();
                isloadMore1 = true;
            }
        });
        lv_main.setPullLoadEnable(true); // 设置可上拉加载更多
        // Pull-down refresh is off, and the item click listener does nothing.
        lv_main.setPullRefreshEnable(false);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    XListView lv_main;

    private WdjcListAdapter mAdapter1;
    private List<WdjcBean> mListData1 = new ArrayList<WdjcBean>();
    private int page1 = 1;
    private int size1 = 10;
    private boolean isloadMore1 = false;
}
