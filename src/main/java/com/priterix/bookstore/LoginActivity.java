/*
 * Signs a user in. doLogin checks that phone and password are present and posts them; on a success
 * code it stores the returned token, uid, phone and VIP fields in shared preferences for the other
 * screens. It then starts MainActivity in a fresh task and closes itself; any other code shows the
 * server message. An intent extra "why" equal to "author" makes the screen explain that the
 * session was taken over elsewhere. Pressing back finishes the whole task instead of returning to
 * an earlier page.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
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
 * 登录
 */
public class LoginActivity extends IBaseActivity {

    EditText et_phone;
    EditText et_pwd;
    Button btn_login;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // 登录页没有上一页，不显示返回
        setSubTitle(false, "登录");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
    }

    @Override
    public void setEvent() {
        btn_login.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // Only the exact value "author" triggers the notice; a missing extra compares as unequal
        // and shows nothing.
        if ("author".equals(getIntent().getStringExtra("why"))) {
            showToast("账号在其他地方登录，请重新登录");
        }
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_login) {
            doLogin();
        }
    }

    private void doLogin() {
        String phone = et_phone.getText().toString().trim();
        // The phone is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces are part of the password.
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        playProgressDialog(mContext, "登录中...");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/user/login")
                .setRequestType(RequestType.POST)
                .addParam("phone", phone)
                .addParam("password", pwd)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // VipActivity reads vip_level and vip_endtime, and SettingBindActivity
                        // reads phone. commit writes synchronously, so the values are in place
                        // before MainActivity starts.
                        shared.edit()
                                .putString("access_token", data.optString("access_token"))
                                .putString("uid", data.optString("uid"))
                                .putString("phone", data.optString("phone"))
                                .putString("vip_level", data.optString("vip_level"))
                                .putString("vip_endtime", data.optString("vip_endtime"))
                                .commit();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // 清掉退出登录前留下的旧页面
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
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

    @Override
    public void onBackPressed() {
        // 未登录时返回即退出应用（退出登录时下面可能还留着主页面）
        ActivityCompat.finishAffinity(this);
    }
}
