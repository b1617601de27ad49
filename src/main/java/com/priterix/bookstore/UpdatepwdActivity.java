/*
 * Changes the password. updatePwd checks the three fields in order and stops at the first empty
 * one, or at a mismatch between the new password and its confirmation. It then posts the old and
 * new password with the access token. A success code shows a confirmation and closes the screen;
 * any other code shows the server message, and a network failure shows a generic error.
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatepwdActivity extends IBaseActivity {

    EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
    Button btn_update_pwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_updatepwd;
    }

    @Override
    public void initView() {
        setSubTitle(true, "修改密码");
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        btn_update_pwd = (Button) findViewById(R.id.btn_update_pwd);
    }

    @Override
    public void setEvent() {
        btn_update_pwd.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_update_pwd) {
            updatePwd();
        }
    }

    private void updatePwd() {
        // None of the fields is trimmed, so spaces count as characters and a field of only spaces
        // passes the empty checks.
        String oldPwd = et_old_pwd.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        String confirmPwd = et_confirm_pwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请再次输入新密码");
            return;
        }
        // The comparison is exact: "abc1" and "abc1 " differ and are rejected. The confirmation is
        // checked only here and is not sent.
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的密码不一致");
            return;
        }
        // The progress dialog opens only after every check passes, so a rejected form never shows
        // it.
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/user/update_pwd")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("old_pwd", oldPwd)
                .addParam("new_pwd", newPwd)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // The dialog closes before parsing, so it is dismissed even when the body is not
                // JSON and the exception is only printed.
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        showToast("密码修改成功");
                        finish();
                    } else {
                        showToast(json.optString("msg"));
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
