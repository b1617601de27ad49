/*
 * Lets the user pick a membership type and pays the discounted price through Billing. Only after a
 * successful payment does it tell the server to activate membership (type 0) or issue a membership
 * code (type 2). The discount comes from the Intent, the type list comes from loadData, and
 * VipTypeAdapter tracks the selected price; its check callback refreshes the total. After a
 * successful activation for oneself, the new level and end time are cached in shared preferences.
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.VipTypeAdapter;
import com.priterix.bookstore.bean.VipTypeBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.Billing;

/**
 * 购买会员(type 0，为自己开通)或会员码(type 2)：选择会员类型，按折扣付款，付款成功后通知服务器
 */
public class BuyVipActivity extends IBaseActivity {

    ListView lv_main;
    TextView tv_discount, tv_money;
    Button btn_pay;

    List<VipTypeBean> list = new ArrayList<>();
    VipTypeAdapter adapter;

    String vip_class_id;
    /**
     * Read from the Intent and defaults to 0; the value 2 changes the titles and skips caching the
     * level after a purchase.
     */
    int type;
    /** 折扣，如 "0.8"；没有折扣为 1 */
    float discount = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_vip;
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        setSubTitle(true, type == 2 ? "购买会员码" : "购买会员");
        lv_main = (ListView) findViewById(R.id.lv_main);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    public void setEvent() {
        btn_pay.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        vip_class_id = getIntent().getStringExtra("vip_class_id");
        // "discount" is read first, and "zk" is the fallback when the first is missing or empty.
        String zk = getIntent().getStringExtra("discount");
        if (TextUtils.isEmpty(zk)) {
            zk = getIntent().getStringExtra("zk");
        }
        try {
            // A null or non-numeric value throws, and discount stays at 1. Values outside the open
            // range 0 to 1, such as 0 or 1.5, are ignored, so the price is never raised or reduced
            // to zero.
            float d = Float.parseFloat(zk);
            if (d > 0 && d < 1) {
                discount = d;
            }
        } catch (Exception e) {
            discount = 1;
        }
        String discount_txt = getIntent().getStringExtra("discount_txt");
        // The discount label is shown only when a real discount applies, so a label that arrives
        // with discount 1 stays hidden.
        if (!TextUtils.isEmpty(discount_txt) && discount < 1) {
            tv_discount.setText(discount_txt);
            tv_discount.setVisibility(View.VISIBLE);
        }
        adapter = new VipTypeAdapter(mContext, list);
        adapter.setmOnCheckedListener(new VipTypeAdapter.OnCheckedListener() {
            @Override
            public void onChecked() {
                // Recomputed on every change of selection, so the total always matches the checked
                // type.
                tv_money.setText("¥" + getMoney());
            }
        });
        lv_main.setAdapter(adapter);
        loadData();
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_pay) {
            // An empty checked id means no type has been selected yet, and payment is blocked.
            if (TextUtils.isEmpty(adapter.getCheckedId())) {
                showToast("请选择会员类型");
                return;
            }
            // The amount is computed once and reused for both the payment and the server notice,
            // so both see the same figure.
            final String money = getMoney();
            Billing.pay(this, type == 2 ? "购买会员码" : "购买会员", money, new Billing.Callback() {
                @Override
                public void onResult(boolean paid) {
                    if (paid) {
                        buyVip(money);
                    } else {
                        // A cancelled or failed payment never reaches buyVip, so the server is not
                        // notified.
                        showToast("支付未完成");
                    }
                }
            });
        }
    }

    private String getMoney() {
        // Rounds to two decimals with a dot separator whatever the device locale; for example,
        // price 30 at discount 0.8 gives "24.00".
        return String.format(Locale.US, "%.2f", adapter.getCheckedPrice() * discount);
    }

    private void loadData() {
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/vipType")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("vip_class_id", vip_class_id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                // Cleared before refilling, so a reload replaces the types instead
                                // of appending to them.
                                list.clear();
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    list.add(JSONUtil.fromJsonToJava(array.getJSONObject(i), VipTypeBean.class));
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

    /** 付款成功：通知服务器开通会员或生成会员码 */
    private void buyVip(String money) {
        // The progress dialog covers the notification request, and both callbacks dismiss it
        // first.
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/buyVip")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("vip_class_id", vip_class_id)
                        .addParam("vip_id", adapter.getCheckedId())
                        .addParam("type", "" + type)
                        .addParam("money", money)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // The server's msg is shown whether or not the call succeeded.
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                // A membership-code purchase caches nothing. A purchase for
                                // oneself commits the new level and end time synchronously before
                                // the screen finishes.
                                if (type != 2 && data != null) {
                                    shared.edit().putString("vip_level", data.optString("level"))
                                            .putString("vip_endtime", data.optString("vip_end_time")).commit();
                                }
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
