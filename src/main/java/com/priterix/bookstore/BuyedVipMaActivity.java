/*
 * Shows one purchased membership code, fetched by the coup_id from the Intent, and lets the user
 * give it to a phone number. loadData fills in the code, name and purchase time, shows the current
 * recipient when there is one, and hides the sending area for a code whose status is "3". send
 * posts the code id with the phone number and closes the screen once the server reports code "1".
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.bean.CoubBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 已购会员码详情：查看会员码，赠送(或重新赠送)给一个手机号
 */
public class BuyedVipMaActivity extends IBaseActivity {

    TextView tv_code, tv_name, tv_time, tv_telphone;
    LinearLayout llayout_send;
    EditText et_phone;
    Button btn_send;

    /**
     * Read in initData before loadData runs; both requests send it, so it has to be set before
     * either one.
     */
    String coup_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buyed_vip_ma;
    }

    @Override
    public void initView() {
        setSubTitle(true, "会员码详情");
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_telphone = (TextView) findViewById(R.id.tv_telphone);
        llayout_send = (LinearLayout) findViewById(R.id.llayout_send);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    public void setEvent() {
        // Only btn_send is registered here, and initOnClick checks for it before acting.
        btn_send.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        coup_id = getIntent().getStringExtra("coup_id");
        loadData();
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_send) {
            // The phone number is only trimmed and checked for emptiness; its format is left to
            // the server.
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入对方手机号");
                return;
            }
            send(phone);
        }
    }

    private void loadData() {
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/couponInfo")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("coup_id", coup_id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                // The bean supplies the displayed fields, while status is read
                                // straight from the raw data object.
                                CoubBean bean = JSONUtil.fromJsonToJava(data, CoubBean.class);
                                tv_code.setText(bean.getCode());
                                tv_name.setText(bean.getName());
                                tv_time.setText("购买时间：" + bean.getTime());
                                // A non-empty telphone means the code has already been given away.
                                // The label then shows that number and the button switches to
                                // re-sending, while sending is still allowed.
                                if (!TextUtils.isEmpty(bean.getTelphone())) {
                                    tv_telphone.setText("已赠送：" + bean.getTelphone());
                                    tv_telphone.setVisibility(View.VISIBLE);
                                    btn_send.setText("重新赠送");
                                }
                                // 已使用的会员码不能再赠送
                                llayout_send.setVisibility("3".equals(data.optString("status")) ? View.GONE : View.VISIBLE);
                            } else {
                                // Any code other than "1" shows the server's msg and leaves the
                                // fields at their layout defaults.
                                showToast(json.optString("msg"));
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged, and the screen stays unfilled.
                            e.printStackTrace();
                        }
                    }

                    // A network failure is silent, and the screen keeps its layout defaults.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * Posts the code id with the recipient's number while the progress dialog is shown; both
     * callbacks dismiss the dialog.
     */
    private void send(String phone) {
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/giveCoupon")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("coup_id", coup_id)
                        .addParam("telphone", phone)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // The server's msg is shown for every reply, but only code "1" closes
                            // the screen, so a rejected number stays in the input to be corrected.
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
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
