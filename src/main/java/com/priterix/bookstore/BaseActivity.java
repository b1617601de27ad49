/*
 * Light base for screens that set their own content view. It reads the saved access token, wires
 * an optional back button and title, and shows short toasts.
 */
package com.priterix.bookstore;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 简单页面基类：子类自己 setContentView，标题栏同 layout_title
 */
public abstract class BaseActivity extends FragmentActivity {

    public String access_token() {
        // Returns an empty string when no token has been saved.
        return getSharedPreferences("USER_INFOMATION", MODE_PRIVATE).getString("access_token", "");
    }

    public void setSubTitle(boolean showBack, String title) {
        View back = findViewById(R.id.rl_back);
        // Both views are looked up by id and skipped when the current layout lacks them, so
        // setSubTitle must be called after the content view is set.
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
