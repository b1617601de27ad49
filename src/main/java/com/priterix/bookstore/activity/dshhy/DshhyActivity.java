/*
 * Lists pending membership applications for the user's academy and lets the owner accept or reject
 * each one. Pull-to-refresh resets page to 1 and scrolling to the end increments it. loadData
 * fetches ten items per page, clears the list only for page 1 and appends otherwise. Clicks in
 * ShenheAdapter call verify with a status and a verify_id, and on success the matching entry is
 * removed from the local list instead of reloading.
 */
package com.priterix.bookstore.activity.dshhy;

import android.view.View;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.ShenheAdapter;
import com.priterix.bookstore.bean.ShenheBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待审核会员：申请加入我的书院的人，同意或拒绝
 */
public class DshhyActivity extends IBaseActivity {

    AutoListView lv_main;
    TextView tv_no_data;

    /**
     * Shared by the adapter and both network callbacks; every change is followed by
     * notifyDataSetChanged.
     */
    List<ShenheBean> list = new ArrayList<>();
    ShenheAdapter adapter;
    /**
     * Current page; the load-more handler increments it before requesting, and neither callback
     * changes it afterwards.
     */
    int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dshhy;
    }

    @Override
    public void initView() {
        setSubTitle(true, "待审核会员");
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
                page++;
                loadData(page);
            }
        });
    }

    @Override
    public void initData() {
        adapter = new ShenheAdapter(mContext, list);
        adapter.setmOnAdapterClickListener(new ShenheAdapter.OnAdapterClickListener() {
            @Override
            public void onclick(String status, String verify_id) {
                verify(status, verify_id);
            }
        });
        lv_main.setAdapter(adapter);
        loadData(page);
    }

    @Override
    public void initOnClick(View v) {

    }

    /**
     * The parameter shadows the field, so the callback sees the page this request was made with
     * even if the field changes before the reply.
     */
    private void loadData(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/verifyList")
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "10")
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // onComplete runs first on every reply, including error codes and parse
                        // failures, so the list's refresh or loading state always ends.
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                // Only page 1 replaces the list; later pages append. Example: page
                                // 1 returns 10 items, then page 2 returns 4, giving 14 rows.
                                if (page == 1) {
                                    list.clear();
                                }
                                // A missing list array counts as zero items rather than failing.
                                int n = array == null ? 0 : array.length();
                                for (int i = 0; i < n; i++) {
                                    list.add(JSONUtil.fromJsonToJava(array.getJSONObject(i), ShenheBean.class));
                                }
                                // The view gets the count of this page alone, not the running
                                // total.
                                lv_main.setResultSize(n);
                                adapter.notifyDataSetChanged();
                                // The empty hint depends on the whole list, so an empty later page
                                // does not show it.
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

    /** status: 1 同意, 2 拒绝 */
    private void verify(String status, final String verify_id) {
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/verify")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("verify_id", verify_id)
                        .addParam("status", status)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            // Only on code "1" is the row dropped locally: the first entry with
                            // the same verify_id is removed and the loop stops.
                            if ("1".equals(json.optString("code"))) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (verify_id.equals(list.get(i).getVerify_id())) {
                                        list.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // Accepting or rejecting the last pending row brings back the
                                // empty hint without another request.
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
