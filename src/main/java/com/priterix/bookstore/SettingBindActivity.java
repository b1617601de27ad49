/*
 * Shows the phone number saved in shared preferences at login, or "未绑定" when none is stored; the
 * screen has no clickable actions.
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 账号绑定
 */
public class SettingBindActivity extends IBaseActivity {

    TextView tv_bind_phone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_bind;
    }

    @Override
    public void initView() {
        setSubTitle(true, "账号绑定");
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
    }

    @Override
    public void setEvent() {
    }

    @Override
    public void initData() {
        String phone = shared.getString("phone", "");
        // A missing key defaults to the empty string, which takes the unbound branch.
        tv_bind_phone.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @Override
    public void initOnClick(View v) {
    }
}
