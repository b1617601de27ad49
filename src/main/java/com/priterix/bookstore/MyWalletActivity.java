/*
 * Shows the wallet balance and a paged money log, and opens the withdrawal screen from a button.
 * Each load starts MoneyLogThread on a new thread. The thread posts the token, page and size and
 * always hands the raw reply to handler. handler parses the reply, sets the balance, replaces or
 * appends log entries depending on isLoadMore, and enables load-more only while every requested
 * page came back full. Pull-to-refresh is disabled, and onResume restarts from page 1.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priterix.bookstore.adapter.WalletAdapter;
import com.priterix.bookstore.bean.WalletBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalletActivity extends IBaseActivity implements XListView.IXListViewListener{
    private WalletAdapter adapter;
    private XListView lv_main;
    private List<WalletBean> list = new ArrayList<WalletBean>();
    /**
     * page is one-based; size is the number of entries requested per page.
     */
    private int page = 1,size = 10;
    TextView tv_money;
    Button   btn_tixian;
    /**
     * Tells the next handled reply to append instead of replacing. onLoadMore sets it, and handler
     * clears it after reading it.
     */
    boolean isLoadMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_wallet;
    }

    @Override
    public void initView() {
        setSubTitle(true,"我的钱包");
        lv_main=(XListView) findViewById(R.id.lv_main);
        tv_money=(TextView) findViewById(R.id.tv_money);
        btn_tixian=(Button) findViewById(R.id.btn_tixian);
    }

    @Override
    public void initData() {
        adapter = new WalletAdapter(MyWalletActivity.this, list);
        lv_main.setAdapter(adapter);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Resets to the first page so the reply replaces the list, unless a load-more is still
        // pending.
        page = 1;
        setData();
    }

    @Override
    public void setEvent() {
        lv_main.setPullRefreshEnable(false);
        lv_main.setXListViewListener(this);
        btn_tixian.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_tixian) {
            startActivity(new Intent(MyWalletActivity.this, TixianActivity.class));
        }
    }

    private void setData() {
        new Thread(new MoneyLogThread()).start();
    }

    @Override
    public void onRefresh() {
        // Reloads the current page without resetting page to 1.
        setData();

    }

    @Override
    public void onLoadMore() {
        page++;
        setData();
        // Set after the thread starts; handler reads it only when the reply message is processed.
        isLoadMore = true;
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates the activity, so
     * parsing and view updates run there, not on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String dataDetail = bundle.getString("result");
            try {
                JSONObject jsobj = new JSONObject(dataDetail);
                String code = jsobj.getString("code");
                if (code.equals("1")) {
                    String data = jsobj.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    tv_money.setText(dataObject.optString("money"));
                    String listStr = dataObject.getString("list");
                    System.out.println("list...."+listStr);
                    JSONArray array = new JSONArray(listStr);
                    // A plain load replaces the entries, and a load-more adds the new page after
                    // the existing ones.
                    if (!isLoadMore) {
                        list.clear();
                    }
                    isLoadMore = false;
                    List<WalletBean> list2 = new ArrayList<WalletBean>();
                    for (int i = 0; i < array.length(); i++) {
                        list2.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), WalletBean.class));
                    }
                    list.addAll(list2);
                    adapter.notifyDataSetChanged();
                    lv_main.stopRefresh();
                    // The list must hold page times size entries for more to exist. For example,
                    // on page 2 with size 10 the threshold is 20: 17 entries disable load-more,
                    // and 20 keep it enabled.
                    if(list.size()<(page*size)){
                        lv_main.setPullLoadEnable(false);
                    }else {
                        lv_main.setPullLoadEnable(true);
                    }
                    if(list.size()>0){
                        lv_main.setVisibility(View.VISIBLE);
                    }else{
                        lv_main.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    class MoneyLogThread implements Runnable {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            // Stays empty when the request throws, which makes new JSONObject fail in handler;
            // that error is printed and the views are left unchanged.
            String result = "";
            try {
                Map<String,String> map = new HashMap<>();
                map.put("access_token"   , ""+access_token());
                map.put("page"  , ""+page);
                map.put("size"  , ""+size);
                result = HttpPostUtils.submitPostData("https://www.notes-app.example/api/user/myMoneyLog", map, "utf-8");
            } catch (Exception e) {
                e.getMessage();
            } finally {
                // Sending from finally means handler receives a message on every path, even after
                // an exception.
                data.putString("result", result);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

}
