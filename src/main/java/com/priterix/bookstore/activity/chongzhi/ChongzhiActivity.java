/*
 * Lets the user tip the author of an item. The screen shows the recipient's name and avatar from
 * intent extras, then takes an amount that is either typed into the edit box or read from the tag
 * of the checked radio button. It hands that amount to Billing.pay. Only when the Billing callback
 * reports paid does reward post the same amount to the server, together with from_id, from_type
 * and reward_user_id captured in initData. A reply code of "1" closes the screen.
 */
package com.priterix.bookstore.activity.chongzhi;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;

import org.json.JSONObject;

import pay.Billing;

/**
 * 打赏：from_type 1 图书, 2 听说, 3 笔记；选择或输入金额，付款成功后通知服务器
 */
public class ChongzhiActivity extends IBaseActivity {

    CircleImageView img_avatar;
    TextView tv_name;
    RadioGroup rg_money;
    EditText et_money;
    Button btn_pay;

    /**
     * Filled once in initData from intent extras and sent unchanged in every reward request;
     * reward_user_id falls back to the user_id extra when its own extra is missing or empty.
     */
    String from_id, from_type, reward_user_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chongzhi;
    }

    @Override
    public void initView() {
        setSubTitle(true, "打赏");
        img_avatar = (CircleImageView) findViewById(R.id.img_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rg_money = (RadioGroup) findViewById(R.id.rg_money);
        et_money = (EditText) findViewById(R.id.et_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    public void setEvent() {
        btn_pay.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        from_id = getIntent().getStringExtra("from_id");
        from_type = getIntent().getStringExtra("from_type");
        reward_user_id = getIntent().getStringExtra("reward_user_id");
        if (TextUtils.isEmpty(reward_user_id)) {
            reward_user_id = getIntent().getStringExtra("user_id");
        }
        String name = getIntent().getStringExtra("name");
        String avatar = getIntent().getStringExtra("avatar");
        // A missing name shows the default title instead of an empty label; Glide is started only
        // for a non-empty avatar URL, otherwise the layout's image stays.
        tv_name.setText(TextUtils.isEmpty(name) ? "打赏作者" : name);
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).error(R.drawable.default_touxiang).into(img_avatar);
        }
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_pay) {
            // A typed amount wins over the radio choice; the radio group is consulted only when
            // the box is blank after trimming.
            String money = et_money.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                // getCheckedRadioButtonId gives -1 when nothing is checked, so findViewById
                // returns null and money becomes "", which the parse below rejects.
                RadioButton checked = (RadioButton) findViewById(rg_money.getCheckedRadioButtonId());
                money = checked == null ? "" : String.valueOf(checked.getTag());
            }
            try {
                // A non-number and a value of zero or below give the same toast; e.g. "5" passes,
                // "0" and "abc" stop here. The string, not the parsed float, is what gets charged
                // and sent.
                if (Float.parseFloat(money) <= 0) {
                    showToast("请选择或输入打赏金额");
                    return;
                }
            } catch (NumberFormatException e) {
                showToast("请选择或输入打赏金额");
                return;
            }
            final String amount = money;
            Billing.pay(this, "打赏", amount, new Billing.Callback() {
                @Override
                public void onResult(boolean paid) {
                    if (paid) {
                        // The server is told only after payment succeeds; an unpaid result never
                        // reaches reward.
                        reward(amount);
                    } else {
                        showToast("支付未完成");
                    }
                }
            });
        }
    }

    /** 付款成功：通知服务器记下这次打赏 */
    private void reward(String money) {
        playProgressDialog(mContext, "提交中...");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/order/reward")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("from_id", from_id)
                        .addParam("from_type", from_type)
                        .addParam("reward_user_id", reward_user_id)
                        .addParam("money", money)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            // The server message is toasted whatever the code, but only code "1"
                            // closes the screen; a body that is not JSON is caught and logged with
                            // no toast.
                            if ("1".equals(json.optString("code"))) {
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
