/*
 * Pays for one paid listening item at the price set for a given academy. initData reads theme_id
 * and pay_academy_id, then loadData requests the one-item sound list for that theme. It scans that
 * item's academy_info array for the entry whose academy_id equals pay_academy_id, and that entry's
 * price is the one shown and charged. A click does nothing until price is found. After Billing
 * reports payment, payDone posts theme, academy and price, and a code "1" reply sets RESULT_OK and
 * finishes.
 */
package com.priterix.bookstore.activity.chongzhi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.Billing;

/**
 * 购买付费听说：按所在书院(pay_academy_id)的价格付款，成功后通知服务器并返回 RESULT_OK
 */
public class TingshuoPayActivity extends IBaseActivity {

    TextView tv_name, tv_desc, tv_money;
    Button btn_pay;

    /**
     * price stays null until a matching academy entry is found; the same value is displayed,
     * charged and sent as money in payDone.
     */
    String pay_academy_id, theme_id, price;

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
        pay_academy_id = getIntent().getStringExtra("pay_academy_id");
        theme_id = getIntent().getStringExtra("theme_id");
        tv_desc.setText("收听本听说需支付费用");
        loadData();
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_pay && price != null) {
            Billing.pay(this, "购买听说", price, new Billing.Callback() {
                @Override
                public void onResult(boolean paid) {
                    if (paid) {
                        payDone();
                    } else {
                        showToast("支付未完成");
                    }
                }
            });
        }
    }

    /** 听说的名称和各书院的价格(academy_info: [{academy_id, price}]) */
    private void loadData() {
        // Page 1 with size 1 narrows the request to the theme given by theme_id; the reply's data
        // is read as a single object, not a list.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/soundList")
                        .addParam("access_token", access_token())
                        .addParam("page", "1").addParam("size", "1")
                        .addParam("theme_id", theme_id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                tv_name.setText(data.optString("theme_name"));
                                // academy_info is read as a string and parsed again, so it arrives
                                // as JSON text; a missing field gives "", which fails to parse and
                                // is logged by the catch.
                                JSONArray academies = new JSONArray(data.optString("academy_info"));
                                for (int i = 0; i < academies.length(); i++) {
                                    JSONObject obj = academies.getJSONObject(i);
                                    // There is no break, so if several entries share the academy
                                    // id the last price wins. Example: entries [{academy_id "7",
                                    // price "3"}, {academy_id "9", price "5"}] with pay_academy_id
                                    // "9" give price "5".
                                    if (obj.optString("academy_id").equals(pay_academy_id)) {
                                        price = obj.optString("price");
                                    }
                                }
                                // With no match, price stays null: nothing is shown and clicks
                                // stay ignored.
                                if (price != null) {
                                    tv_money.setText("¥" + price);
                                    btn_pay.setEnabled(true);
                                }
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

    /** 付款成功：通知服务器 */
    private void payDone() {
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/pay")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("theme_id", theme_id)
                        .addParam("pay_academy_id", pay_academy_id)
                        .addParam("money", price)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                // No data intent is returned; the caller relies on the position it
                                // remembered before starting this screen.
                                setResult(RESULT_OK);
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
