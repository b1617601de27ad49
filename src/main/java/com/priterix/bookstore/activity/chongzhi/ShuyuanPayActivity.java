/*
 * Confirms and pays the joining fee for one academy. initData reads academy_id, the list position
 * and an optional remark, then loadData fetches the academy's name and price. price stays null
 * until a reply with code "1" arrives, and the click handler ignores taps until then. After
 * Billing reports a paid result, join posts status 1 with the remark. A code "1" reply returns
 * RESULT_OK carrying the original position, so the caller can update that row.
 */
package com.priterix.bookstore.activity.chongzhi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;

import java.io.IOException;

import org.json.JSONObject;

import pay.Billing;

/**
 * 支付书院入会费用；付款成功后加入书院，返回 RESULT_OK 和 position
 */
public class ShuyuanPayActivity extends IBaseActivity {

    TextView tv_name, tv_desc, tv_money;
    Button btn_pay;

    /**
     * price holds the server's price text, shown after a currency sign and passed unchanged to
     * Billing.pay; null means it has not been loaded.
     */
    String academy_id, remark, price;
    /**
     * Row index in the caller's list, -1 when the extra is missing; it is only echoed back in the
     * result intent.
     */
    int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_confirm;
    }

    @Override
    public void initView() {
        setSubTitle(true, "支付");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    public void setEvent() {
        btn_pay.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        academy_id = getIntent().getStringExtra("academy_id");
        position = getIntent().getIntExtra("position", -1);
        // Without a remark extra the field becomes an empty string rather than null, so the join
        // request always carries a remark value.
        remark = getIntent().hasExtra("remark") ? getIntent().getStringExtra("remark") : "";
        tv_desc.setText("加入书院需支付入会费用");
        loadData();
    }

    @Override
    public void initOnClick(View v) {
        // The price null check blocks paying before loadData succeeds; after a failed or non-"1"
        // load, taps do nothing.
        if (v == btn_pay && price != null) {
            Billing.pay(this, "加入书院", price, new Billing.Callback() {
                @Override
                public void onResult(boolean paid) {
                    if (paid) {
                        join();
                    } else {
                        showToast("支付未完成");
                    }
                }
            });
        }
    }

    private void loadData() {
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://api.bookstore.example/api/academy/getAcademyInfo")
                        .setRequestType(2)
                        .addParam("access_token", access_token())
                        .addParam("academyId", academy_id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                price = data.optString("price");
                                tv_name.setText(data.optString("academy_name"));
                                tv_money.setText("¥" + price);
                                // The button is enabled only on this path; failure and error-code
                                // replies leave it as it was.
                                btn_pay.setEnabled(true);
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

    /** 付款成功：加入书院(需审核的书院为提交申请) */
    private void join() {
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://api.server.example/api/academy/join")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", academy_id)
                        .addParam("status", "1")
                        .addParam("remark", remark)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            // Only code "1" returns a result; other codes just toast the server
                            // message and leave the screen open.
                            if ("1".equals(json.optString("code"))) {
                                Intent intent = new Intent();
                                // The position from the intent is echoed back unchanged, including
                                // -1.
                                intent.putExtra("position", position);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        showToast("网络连接失败，请稍后再试");
                    }
                });
    }
}
