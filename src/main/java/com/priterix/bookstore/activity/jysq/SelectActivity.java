/*
 * Lists the applicants for one book and lets the user approve one of them. onCreate inflates the
 * layout and looks up lv_main before initData and listener attach the adapter and the list
 * listeners to it. mThread1 fetches a page of applicants for the book_id taken from the starting
 * intent and passes the reply to handler1. handler1 fills mListData1, and isloadMore1 chooses
 * between appending and replacing. A row button starts mThreadAccept, whose reply goes to
 * handlerAcc; a code of "1" shows a toast, returns RESULT_OK to the caller and closes the screen.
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
import com.priterix.bookstore.adapter.SelectPersonAdapter;
import com.priterix.bookstore.bean.SelectPersonBean;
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
 * 申请人页面
 *
 */
public class SelectActivity extends BaseActivity {
    /**
     * The order matters: setContentView, then initView, then initData and listener, because each
     * later step uses lv_main.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        initView();
        ButterKnife.inject(this);
        setSubTitle(true, "申请人");
        initData();
        listener();
    }

    private void initView() {
        lv_main = (XListView) findViewById(R.id.lv_main);
    }

    private void initData() {
        // 申请人
        mAdapter1 = new SelectPersonAdapter(SelectActivity.this, mListData1);
        lv_main.setAdapter(mAdapter1);
        // Row buttons hand their bean to this listener, and the approval request runs on a new
        // background thread.
        mAdapter1.setOnBtnClickListener(new SelectPersonAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(SelectPersonBean bean) {
                // 开始同意
                new Thread(new mThreadAccept(bean)).start();
            }
        });
        // The first page is requested as soon as the adapter is attached.
        new Thread(new mThread1()).start();

    }

    /**
     * Carries the chosen applicant into the background request, where the bean's id is sent as
     * borrowId.
     */
    class mThreadAccept implements Runnable {

        SelectPersonBean bean;
        public mThreadAccept(SelectPersonBean bean){
            this.bean = bean;
        }

        public void run() {
            String result = "";
            Bundle b = new Bundle();
            Message msg = new Message();
            try {
                Map<String,String> mp = new HashMap<String,String>();
                mp.put("access_token",""+access_token());
                mp.put("borrowId",bean.getId());
                mp.put("borrowStatus","2");
                result = HttpPostUtils.submitPostData("https://api.example/api/borrow/update", mp, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                b.putString("result", result);
                msg.setData(b);
                // The reply, or an empty string if the request threw, is always posted, so
                // handlerAcc runs once for each press.
                handlerAcc.sendMessage(msg);
            }
        }

    }
    /**
     * Fetches one page of applicants; the book id is read from the starting intent on each run, so
     * every page asks about the same book.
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
                // The id comes from the extra that JysqActivity put on its intent.
                mp.put("book_id",getIntent().getStringExtra("book_id"));
                result = HttpPostUtils.submitPostData("https://api.example/api/borrow/applyList", mp, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                b.putString("result", result);
                msg.setData(b);
                // Parsing happens in handler1, not on this background thread.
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
                String data = mResult.getString("data");
                // The data field is parsed again as an object to reach its list array; a missing
                // field throws and skips the update.
                String newResult = new JSONObject(data).getString("list");
                JSONArray mJSONArray = new JSONArray(newResult);

                // Without load-more, the previous rows are cleared, so page 1 replaces the list.
                if (isloadMore1 ==false) {
                    mListData1.clear();
                    isloadMore1 = false;
                }
                if (code.equals("1")) {
                    for (int i = 0; i < mJSONArray.length(); i++) {
                        JSONObject mJSON = mJSONArray.optJSONObject(i);
                        mListData1.add(JSONUtil.fromJsonToJava(mJSON, SelectPersonBean.class));
                    }
                    mAdapter1.notifyDataSetChanged();
                    // For example, page1 1 with size1 10 and 7 rows gives 7 < 10: the last page
                    // was short, so pull-up is turned off.
                    if (mListData1.size() < page1 * size1) {
                        lv_main.setPullLoadEnable(false);
                    } else {
                        lv_main.setPullLoadEnable(true);
                    }
                    // The empty-state layout shows only when no applicant is held after a reply
                    // with code "1".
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

    /**
     * Handles the approval reply on the thread the handler was created on.
     */
    Handler handlerAcc = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            JSONObject mResult;
            try {
                mResult = new JSONObject(result);
                // Only code "1" counts as success. Any other code shows the server's msg text and
                // keeps the screen open so another applicant can be chosen.
                if ("1".equals(mResult.optString("code"))) {
                    showToast("借出成功");
                    // RESULT_OK is what makes JysqActivity reload its list from page 1.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(mResult.optString("msg"));
                }

            } catch (JSONException e) {
                // An empty or non-JSON reply ends here with no toast, and the screen stays open.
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
                // The page is advanced before the thread starts, so the request asks for the next
                // page.
                page1++;
                new Thread(new mThread1()).start();
                isloadMore1 = true;
            }
        });
        lv_main.setPullLoadEnable(true); // 设置可上拉加载更多
        // Pull-down refresh is off, and onRefresh does nothing.
        lv_main.setPullRefreshEnable(false);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    XListView lv_main;

    private SelectPersonAdapter mAdapter1;
    private List<SelectPersonBean> mListData1 = new ArrayList<SelectPersonBean>();
    private int page1 = 1;
    private int size1 = 10;
    private boolean isloadMore1 = false;
}
