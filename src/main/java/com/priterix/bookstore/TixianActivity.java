/*
 * Requests a withdrawal. initData fetches the current balance for display, and the submit button
 * validates the amount and account before posting them with the access token. Validation stops at
 * the first problem with a toast, so no request is sent for bad input. After submission the server
 * message is always shown, and the screen closes only on a success code.
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 提现：填写金额和收款账号，提交提现申请
 */
public class TixianActivity extends IBaseActivity {

    TextView tv_money;
    EditText et_money, et_account;
    Button btn_submit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tixian;
    }

    @Override
    public void initView() {
        setSubTitle(true, "提现");
        tv_money = (TextView) findViewById(R.id.tv_money);
        et_money = (EditText) findViewById(R.id.et_money);
        et_account = (EditText) findViewById(R.id.et_account);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void setEvent() {
        btn_submit.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // The balance is fetched once here and is not refreshed on resume.
        loadMoney();
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_submit) {
            String money = et_money.getText().toString().trim();
            String account = et_account.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                showToast("请输入提现金额");
                return;
            }
            try {
                // Rejects zero, negatives and text that is not a number: "0" and "-5" fail the
                // comparison, "abc" throws NumberFormatException, and "12.5" passes. The trimmed
                // string, not the parsed float, is what gets sent.
                if (Float.parseFloat(money) <= 0) {
                    showToast("请输入正确的提现金额");
                    return;
                }
            } catch (NumberFormatException e) {
                showToast("请输入正确的提现金额");
                return;
            }
            // The account is only checked for being non-empty; no format check is made here.
            if (TextUtils.isEmpty(account)) {
                showToast("请输入提现账号");
                return;
            }
            submit(money, account);
        }
    }

    /** 余额：钱包明细接口的 data.money */
    private void loadMoney() {
        // The balance comes from the wallet log endpoint using page 1 and size 1, the smallest
        // page, because only data.money is read and the log entries are ignored.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.notes-app.example/api/user/myMoneyLog")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("page", "1")
                        .addParam("size", "1")
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                // The balance is shown only on a success code. Otherwise, and on
                                // failure, the text keeps whatever the layout set.
                                tv_money.setText("可提现余额：" + json.optJSONObject("data").optString("money") + "元");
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

    private void submit(String money, String account) {
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.notes-app.example/api/user/withdraw")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("money", money)
                        .addParam("account", account)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // The message is shown before the code check, so a failure reports the
                            // server's reason and a success shows its confirmation before finish.
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                // Nothing is returned to the caller on success; the activity
                                // simply finishes.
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
