/*
 * Redeems a gift membership code. The button handler trims and checks the input, submit posts it
 * with the saved access token, and the async callback reports the server's message. On success it
 * copies the new VIP level and end time into shared preferences, under the same keys that
 * LoginActivity and VipActivity use. It then returns RESULT_OK to the caller and closes.
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 输入邀请码(别人赠送的会员码)开通会员；成功后 setResult(RESULT_OK)
 */
public class InputYaoqingActivity extends IBaseActivity {

    EditText et_code;
    Button btn_ok;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_yaoqing;
    }

    @Override
    public void initView() {
        setSubTitle(true, "邀请码");
        et_code = (EditText) findViewById(R.id.et_code);
        btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    public void setEvent() {
        btn_ok.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_ok) {
            // Input is trimmed, so a code made only of spaces counts as empty and is rejected
            // before any request is sent.
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入邀请码");
                return;
            }
            submit(code);
        }
    }

    private void submit(String code) {
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/useCode")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("code", code)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // is not valid JSON and the catch below only prints the error.
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // The server message is shown for both success and failure codes; only
                            // code "1" goes on to update state and close.
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    // The server field vip_end_time is stored under the local key
                                    // vip_endtime, which VipActivity reads. A missing data object
                                    // skips this update but the code still counts as success.
                                    shared.edit().putString("vip_level", data.optString("level"))
                                            .putString("vip_endtime", data.optString("vip_end_time")).commit();
                                }
                                // RESULT_OK is set before finish so the calling screen receives it
                                // when this one closes.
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
