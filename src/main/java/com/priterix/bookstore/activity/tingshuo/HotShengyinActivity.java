/*
 * Shows a paged list of hot items fetched from the server, ten per page. `initData` reads the
 * access token, starts the first fetch and then attaches the adapter to the shared `list`.
 * `setData` runs a blocking POST on a new worker thread. The raw response is passed through
 * `handler` back to the main thread, where it is parsed and either replaces or is appended to
 * `list`. `onLoadMore` advances `page` and marks the next response to be appended rather than
 * replacing the rows.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.ListensyaListAdapter;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotShengyinActivity extends IBaseActivity implements XListView.IXListViewListener {
    SharedPreferences sp;
    String access_token;
    private ListensyaListAdapter adapter;
    /**
     * Backing rows for the adapter; only the handler modifies it, on the main thread, and then
     * notifies the adapter.
     */
    private List<JSONObject> list = new ArrayList<JSONObject>();

    private XListView mXlv;
    private int page = 1;
    private int size = 10;
    /**
     * Chooses between append and replace when a response arrives; `onLoadMore` sets it to true.
     */
    boolean isLoadMore = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shengyin;
    }

    @Override
    public void initView() {
        setSubTitle(true, "热门声音");
        mXlv = (XListView) findViewById(R.id.my_notes_xlv);

    }

    @Override
    public void initData() {
        sp =getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        // A missing token is sent as an empty string rather than failing the request.
        access_token = sp.getString("access_token", "");
        // The fetch can start before the adapter exists because its result is only handled later
        // on the main thread's queue, after `initData` has returned.
        setData();
        adapter = new ListensyaListAdapter(HotShengyinActivity.this, list);
        mXlv.setAdapter(adapter);
    }

    @Override
    public void setEvent() {
        // Pull-to-refresh is turned off, so paging moves forward only through load-more.
        mXlv.setPullRefreshEnable(false);
        mXlv.setXListViewListener(this);
        mXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj= (JSONObject) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, ShengYinDetailsActivity.class);
                // `optString` gives an empty id if the row has no "id" key, and the detail screen
                // is still opened.
                intent.putExtra("id", obj.optString("id"));
                startActivity(intent);
            }
        });
    }
    private void setData() {
        // Each call starts a fresh thread, so overlapping load-more calls can have requests in
        // flight at the same time.
        new Thread(new hotShengyinThread()).start();

    }
    @Override
    public void initOnClick(View v) {

    }

    class hotShengyinThread implements Runnable {
        public void run() {
            String result = "";
            Message msg = new Message();
            Bundle b = new Bundle();
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("access_token", access_token + "");
                map.put("page", "" + page);
                map.put("size", "" + size);
                result = HttpPostUtils.submitPostData("https://www.app-server.example/api/books/hotChapterList", map, "utf-8");// 访问网络
            } catch (Exception e) {
                // The error is dropped; `result` stays empty and still goes to the handler, where
                // parsing it fails.
                e.getMessage();

            } finally {
                // Runs even on failure, so the handler always gets exactly one message for each
                // request.
                b.putString("result", result);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * This handler is created while the activity is constructed on the main thread, so
     * `handleMessage` runs there and can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONArray array= null;
            Bundle b = msg.getData();
            String result = b.getString("result");
            try {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                // Responses with any other code are ignored, leaving the list and load-more state
                // as they were.
                if (code.equals("1")) {
                    String data = object.getString("data");

                    JSONObject dataob = new JSONObject(data);

                    String listd = dataob.getString("list");

                    System.out.println("list...."+listd);

                    //数组
                    array = new JSONArray(listd);
                    // A first load or a refresh replaces the rows, while load-more appends to
                    // them.
                    if (!isLoadMore){
                        list.clear();
                        isLoadMore = false;
                    }
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (int i=0; i<array.length(); i++){
                        items.add(array.optJSONObject(i));
                    }
                    list.addAll(items);
                    adapter.notifyDataSetChanged();
                    mXlv.stopRefresh();
                    // With page 2 and size 10, a total of 17 rows means the server returned a
                    // short page, so load-more is disabled; 20 rows keeps it enabled.
                    if (list.size() < (page * size)){
                        mXlv.setPullLoadEnable(false);
                    }else {
                        mXlv.setPullLoadEnable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mXlv.stopLoadMore();
                // Rolls back the increment from `onLoadMore` so that the next attempt requests the
                // same page again, for example 3 back to 2.
                if (page > 1) page--;
                showToast("网络连接失败，请稍后再试");
            }
        }
    };


    // 分页
    @Override
    public void onRefresh() {
        setData();
    }
    @Override
    public void onLoadMore() {
        page++;//设置页数
        setData();
        // The flag is set after the thread starts, but the handler reads it only after this method
        // has returned, so it is in place in time.
        isLoadMore = true;
    }
}
