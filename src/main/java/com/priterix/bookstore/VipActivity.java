/*
 * Shows membership status and the list of membership classes. onResume first draws the status from
 * values cached in shared preferences, then loadData fetches the current level, end time and class
 * list. A success rewrites the cache, redraws the status and replaces the list in the adapter. The
 * open button goes to SelectVipActivity, and because the refresh runs on every resume, the status
 * reloads after returning from it.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.VipAdapter;
import com.priterix.bookstore.bean.VipBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的会员：会员状态、开通会员，以及各等级会员码(购买 / 查看)
 */
public class VipActivity extends IBaseActivity {

    TextView tv_vip_level, tv_vip_endtime;
    Button btn_open_vip;
    ListView lv_main;

    /**
     * This list is handed to VipAdapter and is cleared and refilled in place, so the adapter keeps
     * working on the same list object.
     */
    List<VipBean> list = new ArrayList<>();
    VipAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    public void initView() {
        setSubTitle(true, "我的会员");
        tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
        tv_vip_endtime = (TextView) findViewById(R.id.tv_vip_endtime);
        btn_open_vip = (Button) findViewById(R.id.btn_open_vip);
        lv_main = (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void setEvent() {
        btn_open_vip.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // The access token is read once here and handed to the adapter.
        adapter = new VipAdapter(mContext, list, access_token());
        lv_main.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached values, such as those written at login or by a redeemed code, are shown at once,
        // before the network reply arrives and replaces them.
        showVip(shared.getString("vip_level", ""), shared.getString("vip_endtime", ""));
        loadData();
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_open_vip) {
            startActivity(new Intent(mContext, SelectVipActivity.class));
        }
    }

    private void showVip(String level, String endTime) {
        // Only level "1" is shown as a member; any other value, including an empty cached one,
        // gets the ordinary-user texts.
        if ("1".equals(level)) {
            tv_vip_level.setText("会员");
            // An empty end time leaves the expiry line blank instead of showing a label with no
            // date.
            tv_vip_endtime.setText(TextUtils.isEmpty(endTime) ? "" : "到期时间：" + endTime);
            btn_open_vip.setText("续费会员");
        } else {
            tv_vip_level.setText("普通用户");
            tv_vip_endtime.setText("开通会员享受更多权益");
            btn_open_vip.setText("开通会员");
        }
    }

    private void loadData() {
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/vipClass")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                String level = data.optString("level");
                                String endTime = data.optString("vip_end_time");
                                // The server field vip_end_time is stored as vip_endtime, the key
                                // onResume reads, so the next visit starts from these values.
                                shared.edit().putString("vip_level", level).putString("vip_endtime", endTime).commit();
                                showVip(level, endTime);
                                list.clear();
                                JSONArray array = data.optJSONArray("list");
                                // The null check in the loop condition means a missing list leaves
                                // the list empty after the clear above.
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    list.add(JSONUtil.fromJsonToJava(array.getJSONObject(i), VipBean.class));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(json.optString("msg"));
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
