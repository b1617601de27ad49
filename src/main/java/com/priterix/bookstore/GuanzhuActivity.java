/*
 * Shows the academies the user follows as a paged, pull-to-refresh list, and lets the user open
 * one or unfollow its owner. The base onCreate calls initView, then initData, then setEvent, so
 * the adapter is bound and page 1 is requested before the refresh and load-more listeners exist.
 * Each page response fills two parallel lists: beans in list for the adapter, and raw JSON in
 * objs. The two must stay index-aligned, because row clicks and unfollow read ids from objs at the
 * same position. A refresh resets page to 1, and the lists are cleared only when that response
 * arrives.
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.GuanzhuAdapter;
import com.priterix.bookstore.bean.GuanzhuBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的关注：我关注的书院主人及其书院；点击进入书院详情，可取消关注
 */
public class GuanzhuActivity extends IBaseActivity {

    AutoListView lv_main;
    TextView tv_no_data;

    /**
     * Bound to the adapter; every add or remove here must be mirrored at the same index in objs.
     */
    List<GuanzhuBean> list = new ArrayList<>();
    /** 与 list 一一对应的原始数据(书院 id、书院主人 user_id) */
    List<JSONObject> objs = new ArrayList<>();
    GuanzhuAdapter adapter;
    /**
     * Last requested page number: it starts at 1, a refresh resets it and a load-more advances it.
     */
    int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guanzhu;
    }

    @Override
    public void initView() {
        setSubTitle(true, "我的关注");
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    public void setEvent() {
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(page);
            }
        });
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advanced before the request, so loadData receives the new value; e.g. after
                // pages 1 and 2 are shown, the next load-more asks for page 3.
                page++;
                loadData(page);
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted to index
                // objs; e.g. with one header, position 1 maps to index 0. Taps on headers or a
                // footer fall outside the range and are ignored.
                int p = position - lv_main.getHeaderViewsCount();
                if (p >= 0 && p < objs.size()) {
                    Intent intent = new Intent(mContext, BookStoreDetailsActivity.class);
                    // The academy id is taken from the raw JSON object, not from the bean.
                    intent.putExtra("id", objs.get(p).optString("id"));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter = new GuanzhuAdapter(mContext, list);
        adapter.setOnBtnClickListener(new GuanzhuAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(final GuanzhuBean bean) {
                showDialog("", "确定取消关注吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // indexOf finds the bean's position when the user confirms, because
                        // earlier removals may have shifted rows; it yields -1 if the bean is no
                        // longer listed, and unFollow rejects that.
                        unFollow(list.indexOf(bean));
                    }
                });
            }
        });
        lv_main.setAdapter(adapter);
        loadData(page);
    }

    @Override
    public void initOnClick(View v) {

    }

    private void loadData(final int page) {
        // The page is a final parameter, so the callback tests the page it actually requested and
        // not the field, which may already have moved on.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.app-server.example/api/academy/myCollect")
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "10")
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // The list's loading state is ended on both success and failure, before
                        // any parsing.
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                // If data is missing, this throws a NullPointerException, which
                                // the catch below swallows, leaving the list unchanged.
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                // Only a page-1 response replaces the contents; later pages
                                // append.
                                if (page == 1) {
                                    list.clear();
                                    objs.clear();
                                }
                                // A missing list counts as zero items.
                                int n = array == null ? 0 : array.length();
                                for (int i = 0; i < n; i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    objs.add(obj);
                                    list.add(JSONUtil.fromJsonToJava(obj, GuanzhuBean.class));
                                }
                                lv_main.setResultSize(n);
                                adapter.notifyDataSetChanged();
                                // The empty label follows the accumulated list, not this page;
                                // e.g. an empty page 3 after 20 items keeps the label hidden.
                                tv_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                    }
                });
    }

    /**
     * The captured position is reused in the callback to remove the same row from both lists.
     */
    private void unFollow(final int position) {
        // -1 from indexOf means the bean is gone, so no request is sent.
        if (position < 0) {
            return;
        }
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.academy-books.example/api/academy/collect")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_user_id", objs.get(position).optString("user_id"))
                        .addParam("status", "2")
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // The server's message is shown whatever the result code.
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                // Both lists drop the same index so they stay aligned for later
                                // clicks.
                                list.remove(position);
                                objs.remove(position);
                                adapter.notifyDataSetChanged();
                                tv_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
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
}
