/*
 * Sends a report about the item named by the "type" and "target_id" string extras, which are
 * forwarded unchanged. The reason is the label of the checked radio button, and at least one of
 * reason or content is required. The submit button stays disabled while the request is in flight.
 * Only a response with code "1" closes the screen.
 */
package com.priterix.bookstore.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 举报：extras type（2 笔记专题，4 活动，5 听说专题）、target_id；选择原因和/或填写说明后提交
 */
public class JubaoActivity extends IBaseActivity {
    RadioGroup rg_jubao_reason;
    EditText et_jubao_content;
    Button btn_jubao_submit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jubao;
    }

    @Override
    public void initView() {
        setSubTitle(true, "举报");
        rg_jubao_reason = (RadioGroup) findViewById(R.id.rg_jubao_reason);
        et_jubao_content = (EditText) findViewById(R.id.et_jubao_content);
        btn_jubao_submit = (Button) findViewById(R.id.btn_jubao_submit);
    }

    @Override
    public void setEvent() {
        btn_jubao_submit.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_jubao_submit) {
            doJubao();
        }
    }

    private void doJubao() {
        String reason = "";
        int checkedId = rg_jubao_reason.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked. In that case the reason is
        // sent as an empty string.
        if (checkedId != -1) {
            // The button's own label text is what gets sent as the reason, so changing a label
            // changes the submitted value.
            reason = ((RadioButton) findViewById(checkedId)).getText().toString();
        }
        String content = et_jubao_content.getText().toString().trim();
        // Content is trimmed first, so spaces alone count as empty.
        if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(content)) {
            showToast("请选择举报原因或填写举报说明");
            return;
        }
        // Disabling the button stops a second tap from sending a duplicate report. Both callbacks
        // enable it again.
        btn_jubao_submit.setEnabled(false);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/user/report")
                        .addParam("access_token", access_token())
                        .addParam("type", getIntent().getStringExtra("type"))
                        .addParam("target_id", getIntent().getStringExtra("target_id"))
                        .addParam("reason", reason)
                        .addParam("content", content)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        btn_jubao_submit.setEnabled(true);
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            // The server's msg is shown whatever the code is. If the body cannot
                            // be parsed, the error is logged and the screen stays open with the
                            // button enabled.
                            showToast(object.optString("msg"));
                            if ("1".equals(object.optString("code"))) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        btn_jubao_submit.setEnabled(true);
                        showToast("网络连接失败，请稍后再试");
                    }
                });
    }
}
