/*
 * Shows a paged list of borrow entries fetched from a server for the list type passed in the
 * intent, ten per page. Each fetch runs on a worker thread in MoreBooksThread, which posts the raw
 * response to the handler. The handler parses it on the main thread, fills the shared mListData
 * list behind the adapter, and decides whether another page may be loaded. Scrolling to the end
 * advances page and fetches again, appending instead of replacing. Tapping a row opens the detail
 * screen for that entry's book id.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.priterix.bookstore.adapter.BorrowListAdapter;
import com.priterix.bookstore.bean.BorrowBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowMoreActivity extends IBaseActivity implements XListView.IXListViewListener {
    private BorrowListAdapter mAdapter;
    String access_token;
    private XListView mXlv;
    private List<BorrowBean> mListData = new ArrayList<BorrowBean>();
    private int page = 1;
    private int size = 10;
    boolean isLoadMore = false;
    SharedPreferences sp;
    String moreType= "1";
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter and list view.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            try {
                JSONObject json = new JSONObject(result);
                if (json.optString("code").equals("1")) {
                    JSONObject data = json.optJSONObject("data");
                    JSONArray jarr = data.optJSONArray("list");

                    // A first load replaces the list contents; after onLoadMore has set isLoadMore
                    // the new page is appended instead.
                    if (!isLoadMore) {
                        mListData.clear();
                        isLoadMore = false;
                    }

                    if (jarr == null) return;
                    //解析json
                    List<BorrowBean> list = new ArrayList<BorrowBean>();
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject obj = jarr.optJSONObject(i);
                        BorrowBean bean = JSONUtil.fromJsonToJava(obj,
                                BorrowBean.class);
                        // For type "1" the item's id field becomes the book id, which the row
                        // click later passes to the detail screen.
                        if ("1".equals(moreType)) {
                            bean.setBook_id(obj.optString("id"));
                        }
                        list.add(bean);
                    }

                    mListData.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    mXlv.stopRefresh();

                    // Fewer items than full pages so far means the last page came back short: with
                    // page 2 and size 10, 17 items turn further loading off, while 20 keep it on.
                    if (mListData.size() < page * size) {
                        mXlv.setPullLoadEnable(false);
                    } else {
                        mXlv.setPullLoadEnable(true);
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    };
    @Override
    public void initOnClick(View view) {
    }

    @Override
    public void initView() {
        setSubTitle(true, "借赠");
        mXlv = (XListView) findViewById(R.id.my_notes_xlv);
    }

    @Override
    public void initData() {
        moreType =getIntent().getStringExtra("moreType");
        sp = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        access_token = sp.getString("access_token", "");

        // The adapter is created after the thread starts, yet the result cannot be handled before
        // initData finishes, because the handler runs on this same main thread.
        setData();
        mAdapter = new BorrowListAdapter(this, mListData, moreType);
        mXlv.setAdapter(mAdapter);
    }

    @Override
    public void setEvent() {
        mXlv.setPullRefreshEnable(false);
        mXlv.setXListViewListener(this);
        mXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BorrowBean obj = (BorrowBean) parent.getAdapter().getItem(position);
                L.S(position + "===" + obj.toString());
                Intent it = new Intent();
                it.putExtra("id",obj.getBook_id());
                it.putExtra("book_name", obj.getBook_name());
                it.setClass(mContext, BorrowdetailsActivity.class);
                startActivity(it);
            }
        });
    }

    private void setData() {
        Thread thread = new Thread(new MoreBooksThread());
        thread.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_borrow_more;
    }

    @Override
    public void onRefresh() {
        setData();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the fetch starts because MoreBooksThread reads it when building
        // its parameters.
        page += 1;
        setData();
        isLoadMore = true;
    }

    class MoreBooksThread implements Runnable {
        /**
         * A new MoreBooksThread is made per request, so each send uses its own Message and Bundle.
         */
        Message msg = new Message();
        Bundle data = new Bundle();
        String result = "";

        @Override
        public void run() {
            try {

                Map<String, String> params = new HashMap<String, String>();
                // Concatenation keeps the map value non-null even when no token was stored.
                params.put("access_token", "" + access_token);
                params.put("page", page + "");
                params.put("size", size + "");
                params.put("moreType", moreType);
                result = HttpPostUtils.submitPostData("https://www.library-app.example/api/books/more_books", params, "utf-8");

            } catch (Exception e) {

                e.getMessage();
            } finally {
                // Sent from finally so the handler is called whether or not the request threw.
                data.putString("result", result);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

}
