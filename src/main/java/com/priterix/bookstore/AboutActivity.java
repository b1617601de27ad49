/*
 * Shows the app's version name on the about screen and falls back to 1.0 when the package lookup
 * throws or yields no name. initData needs initView to have bound tv_about_version first.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.TextView;

/**
 * 关于我们
 */
public class AboutActivity extends IBaseActivity {

    TextView tv_about_version;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        setSubTitle(true, "关于我们");
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
    }

    @Override
    public void setEvent() {
    }

    @Override
    public void initData() {
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null version, for example after the lookup threw, is shown as "V1.0".
        tv_about_version.setText("版本号：V" + (version == null ? "1.0" : version));
    }

    @Override
    public void initOnClick(View v) {
    }
}
