/*
 * Base class for the app's screens. onCreate sets the layout from getLayoutId, wires the shared
 * title bar, injects views, then calls initView, initData and setEvent in that order, so
 * subclasses must find their views in initView before initData uses them. It also reads the saved
 * login and region values from the USER_INFOMATION preferences. It provides a toast, a confirm
 * dialog and one reusable progress dialog. It also runs a runtime-permission request whose result
 * is routed back to a single stored listener.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zaaach.citypicker.CheckPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：统一的标题栏(layout_title)、用户信息、提示框和加载框
 */
public abstract class IBaseActivity extends FragmentActivity {

    protected Context mContext;
    protected SharedPreferences shared;
    /**
     * Forwards clicks to the subclass's initOnClick; it is created before initView, so subclasses
     * can attach it to their views there.
     */
    protected View.OnClickListener mOnClickListener;
    /**
     * Right-hand title-bar button; it stays null when the layout has no btn_right.
     */
    protected TextView btn_right;
    private ProgressDialog progressDialog;
    /**
     * Tags permission requests made here so that onRequestPermissionsResult ignores results for
     * other request codes.
     */
    private static final int REQUEST_PERMISSIONS = 0x7a;
    /**
     * Listener for the one pending permission request; it is cleared once the result arrives.
     */
    private CheckPermissionsListener permissionsListener;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void setEvent();

    public abstract void initData();

    public abstract void initOnClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        shared = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOnClick(v);
            }
        };
        // The layout must be set before the title-bar lookups below, which otherwise find nothing.
        setContentView(getLayoutId());
        btn_right = (TextView) findViewById(R.id.btn_right);
        View back = findViewById(R.id.rl_back);
        // Layouts without a back area get no back handler.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs after setContentView, so that injected fields can resolve, and before initView, so
        // those fields are ready there.
        ButterKnife.inject(this);
        initView();
        initData();
        setEvent();
    }

    public String access_token() {
        // Returns an empty string when no token has been saved, and requests then send it as it
        // is.
        return shared.getString("access_token", "");
    }

    public String getUid() {
        return shared.getString("uid", "");
    }

    public String getProId() {
        return shared.getString("pro_id", "");
    }

    public String getCityId() {
        return shared.getString("city_id", "");
    }

    public void setSubTitle(boolean showBack, String title) {
        View back = findViewById(R.id.rl_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * Shows the right button even when rightText is empty, and does nothing if the layout lacks
     * btn_right.
     */
    public void setSubTitle(boolean showBack, String title, String rightText, View.OnClickListener rightClick) {
        setSubTitle(showBack, title);
        if (btn_right != null) {
            btn_right.setText(rightText);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(rightClick);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The confirm action runs only through onOk; the cancel button just dismisses the dialog.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void playProgressDialog(Context context, String message) {
        // One dialog is created lazily and reused, so it keeps the context from the first call and
        // later context arguments are ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
        }
        // A null or empty message falls back to the default loading text.
        progressDialog.setMessage(message == null || "".equals(message) ? "数据加载中..." : message);
        // Calling this again while the dialog is showing only updates its message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public ColorStateList showColorStateList(int colorResId) {
        return getResources().getColorStateList(colorResId);
    }

    public Drawable getCompoundDrawables(int drawableResId) {
        Drawable drawable = getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /** 申请运行时权限：已全部授予时直接 onGranted，否则弹出系统申请，结果回调 listener */
    public void requestPermissions(Activity activity, String[] permissions, CheckPermissionsListener listener) {
        List<String> denied = new ArrayList<>();
        // Collects only the permissions that are not yet granted, so the system prompt asks for
        // just those; e.g. asking for camera and storage when camera is already granted requests
        // storage alone.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // When nothing is missing, the listener runs at once, synchronously, and no system
            // prompt appears.
            listener.onGranted();
        } else {
            // Stored so the asynchronous result can reach it; a second request made before the
            // result arrives replaces the earlier listener.
            permissionsListener = listener;
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionsListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result is counted as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The listener is cleared before it is called, so a repeated result is ignored and a new
        // request made inside the callback can store its own listener.
        CheckPermissionsListener listener = permissionsListener;
        permissionsListener = null;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
