/*
 * Lists borrow records for the book given by the "book_id" intent extra in a paged list and lets
 * each row send a decision with a reason. initData builds the adapter, whose button callback
 * routes rows with status "5" to the renew endpoint and all other rows to the borrow endpoint.
 * Both routes close this screen with RESULT_OK when the server answers code "1". setEvent wires
 * load-more and refresh to loadData1, which shares page1 and mListData with the adapter.
 */
package com.priterix.bookstore;

import android.view.View;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.PersonBorrowListAdapter;
import com.priterix.bookstore.bean.PersonBorrowListBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonBorrowActivity extends IBaseActivity {

     /**
      * Found in initView from the layout; initData and setEvent both use it.
      */
     private AutoListView lv_main;
    /**
     * Shared with mAdapter. loadData1 clears it on page 1, appends later pages and then notifies
     * the adapter.
     */
    List<PersonBorrowListBean> mListData = new ArrayList<>();

    @Override
    public void initView() {
        setSubTitle(true,"我的借阅");
        lv_main = (AutoListView) findViewById(R.id.lv_main);
    }

    private PersonBorrowListAdapter mAdapter;

    @Override
    public void initData() {
         mAdapter = new PersonBorrowListAdapter(this,mListData);
        // Each row's button supplies the chosen status and reason. The row's own status decides
        // which endpoint receives them.
        mAdapter.setOnBtnClickListener(new PersonBorrowListAdapter.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(PersonBorrowListBean bean, String status, String reason) {
                          L.S("===================onBtnClick=====");
                        if ("5".equals(bean.getStatus())){
                            //续借审批
                            doRenewEvent(bean,status,reason);
                        }else {
                            doAgreeEvent(bean,status,reason);
                        }
                    }
                });
        lv_main.setAdapter(mAdapter);
        loadData1(page1);
    }

    @Override
    public int getLayoutId() {
        // Reuses the layout named activity_my_note, which must contain an AutoListView with id
        // lv_main.
        return R.layout.activity_my_note;
    }

    @Override
    public void setEvent() {
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page1++;
                loadData1(page1);


            }
        });
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });
    }


    @Override
    public void initOnClick(View view) {

    }

    /**
     * Posts the decision for one borrow_id as borrow_status together with the reason. The server's
     * msg is toasted whenever the reply parses. Code "1" sets RESULT_OK and finishes so the opener
     * can react, while a failure is silent and the screen stays open.
     */
    private void doAgreeEvent(PersonBorrowListBean bean,String status,String reason) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/borrow/borrow")
                        .addParam("access_token", access_token())
                        .addParam("borrow_id", bean.getBorrow_id())
                        .addParam("reason", reason)
                        .addParam("borrow_status", status)
                        .build(),new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            showToast(json.optString("msg"));
                            if ("1".equals(code)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * Same flow as doAgreeEvent, but against the renew endpoint; it is used for rows whose status
     * is "5".
     */
    private void doRenewEvent(PersonBorrowListBean bean, String status,String reason) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/borrow/renew")
                        .addParam("access_token", access_token())
                        .addParam("borrow_id", bean.getBorrow_id())
                        .addParam("reason", reason)
                        .addParam("borrow_status", status)
                        .build(),new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            showToast(json.optString("msg"));
                            if ("1".equals(code)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * Last page requested, starting at 1. Load-more raises it, refresh resets it, and a failed
     * later page lowers it again.
     */
    int page1 = 1;
    /**
     * Fetches 10 borrow records per page for the book_id extra. Page 1 clears the data before the
     * new records are appended. The list is hidden when the combined data is empty: a page 1 reply
     * with an empty list leaves size 0 and hides lv_main.
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/borrow/borrow_users")
                        .addParam("access_token", access_token())
                        .addParam("book_id",getIntent().getStringExtra("book_id"))
                        .addParam("page",page+"")
                        .addParam("size","10")
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main.onComplete();
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray array = data.optJSONArray("list");
                        if (page == 1) {
                            mListData.clear();
                        }
                        if(code.equals("1") && array != null) {
                            List<PersonBorrowListBean> reList=new ArrayList<>();
                            for (int i = 0;i<array.length();i++) {
                                JSONObject obj = array.optJSONObject(i);
                                PersonBorrowListBean bean = JSONUtil.fromJsonToJava(obj,PersonBorrowListBean.class);
                                reList.add(bean);
                            }
                            mListData.addAll(reList);
                            // The list is told how many records this page returned, for example 10
                            // on a full page or fewer on the last one.
                            lv_main.setResultSize(reList.size());
                            if (mListData.size()>0){
                                lv_main.setVisibility(View.VISIBLE);
                            }else {
                                lv_main.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                         }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                lv_main.onComplete();
                // Undoes the load-more increment so the next scroll retries the same page. A
                // failed page 1 leaves page1 unchanged.
                if (page > 1) page1--;
            }
        });
    }



}
