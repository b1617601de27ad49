/*
 * Settings screen that sends taps to the profile, account binding, about and password screens,
 * shows and clears the app cache, and logs the user out. The navigation rows share
 * toNewActivityClick, which switches on the view id, while the logout button has its own listener.
 * Logout blanks the stored access token, opens LoginActivity, asks the Tencent IM manager to log
 * out without waiting for its answer, and closes this screen with RESULT_OK.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.priterix.bookstore.util.utils.DataCleanManager;
import com.priterix.bookstore.views.MyDialog;

public class SettingActivity extends IBaseActivity {

    private static final String TAG = "SetupmainActivity";
    private TextView tv_mb;
    /**
     * Opened in initView on the USER_INFOMATION file. As a private field of this class, it hides
     * the inherited shared, so the logout write goes to this file.
     */
    private SharedPreferences shared;
    TextView setup_topersonal;
    TextView setup_toaccountbinding;
    RelativeLayout setup_clear;
    TextView setup_toabout;
    Button login_button;

    TextView setup_updatepwd;

    View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.login_button) {
                // The token is overwritten with an empty string rather than removed. commit writes
                // it synchronously before the login screen starts.
                shared.edit().putString("access_token", "").commit();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                //进行退出操作
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                // Only this logout path sets a result. The navigation rows open other screens and
                // never call setResult.
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    View.OnClickListener toNewActivityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.setup_topersonal:
                    intent = new Intent(SettingActivity.this, PersonInfoActivity.class);
                    startActivity(intent);
                    break;

                case R.id.setup_toaccountbinding:
                    intent = new Intent(SettingActivity.this, SettingBindActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setup_clear:
                    // Declared final so both dialog button listeners can refer to it and cancel
                    // it.
                    final MyDialog myDialog = new MyDialog(SettingActivity.this);
                    myDialog.setContent("确定清空缓存?");
                    myDialog.setOnPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog closes and the size label resets to 0KB only when
                            // clearing reports success. Otherwise the dialog stays open and no
                            // message is shown.
                            if (Boolean.valueOf(DataCleanManager.clearAllCache(SettingActivity.this))) {
                                Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
                                tv_mb.setText("0KB");
                                myDialog.cancel();
                            }
                        }
                    });
                    myDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(SettingActivity.this, "暂不清理", Toast.LENGTH_SHORT).show();
                            myDialog.cancel();
                        }
                    });
                    myDialog.show();
                    break;
                case R.id.setup_toabout:
                    intent = new Intent(SettingActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setup_updatepwd:
                    intent = new Intent(SettingActivity.this, UpdatepwdActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setSubTitle(true, "设置");
        shared = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        login_button = (Button) findViewById(R.id.login_button);
        setup_topersonal = (TextView) findViewById(R.id.setup_topersonal);
        setup_toaccountbinding = (TextView) findViewById(R.id.setup_toaccountbinding);
        setup_toabout = (TextView) findViewById(R.id.setup_toabout);
        setup_clear = (RelativeLayout) findViewById(R.id.setup_clear);
        setup_updatepwd = (TextView) findViewById(R.id.setup_updatepwd);
        tv_mb = (TextView) findViewById(R.id.tv_mb);
    }

    @Override
    public void initData() {
        try {
            // Shows the current cache size. If computing it throws, the label keeps its layout
            // text.
            tv_mb.setText(DataCleanManager.getTotalCacheSize(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEvent() {
        setup_topersonal.setOnClickListener(toNewActivityClick);
        setup_toaccountbinding.setOnClickListener(toNewActivityClick);
        setup_toabout.setOnClickListener(toNewActivityClick);
        // login_button is the only view given logoutClickListener, so that listener's id check
        // always passes.
        login_button.setOnClickListener(logoutClickListener);
        setup_clear.setOnClickListener(toNewActivityClick);
        setup_updatepwd.setOnClickListener(toNewActivityClick);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_setup_main;
    }

    @Override
    public void initOnClick(View v) {

    }

}
