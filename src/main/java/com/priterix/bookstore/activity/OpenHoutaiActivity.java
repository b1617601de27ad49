/*
 * Submits an application to open a back office for one of the user's academies. Tapping the select
 * row starts SelectShuyuanHoutaiActivity for a result. The returned id is kept in academy_id and
 * the name is shown. Submitting is refused until an id is set. A successful submit, like the
 * title-bar action, leads to HoutaiJinduActivity.
 */
package com.priterix.bookstore.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.activity.tingshuo.HoutaiJinduActivity;
import com.priterix.bookstore.activity.tingshuo.SelectShuyuanHoutaiActivity;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 开通后台：选择我的一个书院，提交开通申请；右上角查看申请进度
 */
public class OpenHoutaiActivity extends IBaseActivity {

    View llayout_select;
    TextView tv_shuyuan;
    Button btn_submit;

    /**
     * Empty until a selection returns. The submit click checks it with TextUtils.isEmpty.
     */
    String academy_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_houtai;
    }

    @Override
    public void initView() {
        setSubTitle(true, "开通后台", "申请进度", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HoutaiJinduActivity.class));
            }
        });
        llayout_select = findViewById(R.id.llayout_select);
        tv_shuyuan = (TextView) findViewById(R.id.tv_shuyuan);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void setEvent() {
        llayout_select.setOnClickListener(mOnClickListener);
        btn_submit.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initOnClick(View v) {
        if (v == llayout_select) {
            Intent intent = new Intent(mContext, SelectShuyuanHoutaiActivity.class);
            // Request code 100 must match the check in onActivityResult. The "from" value is
            // passed on as it is.
            intent.putExtra("from", "huodong");
            startActivityForResult(intent, 100);
        } else if (v == btn_submit) {
            if (TextUtils.isEmpty(academy_id)) {
                showToast("请选择书院");
                return;
            }
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without data, or another request code leaves the previous
        // selection in place.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            academy_id = data.getStringExtra("id");
            tv_shuyuan.setText(data.getStringExtra("name"));
        }
    }

    private void submit() {
        // The dialog is dismissed first thing in both onSuccess and onFailure, so it does not stay
        // up whatever the outcome.
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.app-server.example/api/user/applyHoutai")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", academy_id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                // On code "1" the progress page opens and this screen finishes, so
                                // Back does not return to the submitted form. Other codes only
                                // show msg.
                                startActivity(new Intent(mContext, HoutaiJinduActivity.class));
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
