/*
 * Lists the membership tiers from the vipClass endpoint and, in the same response, stores the
 * user's current membership end time and level in shared preferences. Tapping a tier opens
 * BuyVipActivity with that tier's id and discount details, and the title action opens
 * InputYaoqingActivity. Both screens use request code 100. When either returns RESULT_OK, this
 * screen passes RESULT_OK back and closes.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.SelectVipAdapter;
import com.priterix.bookstore.bean.VipBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectVipActivity extends IBaseActivity {

    ListView lv_main;

    List<VipBean> list = new ArrayList<>();

    SelectVipAdapter adapter;

    @Override
    public void initView() {
        setSubTitle(true, "会员中心", "邀请码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InputYaoqingActivity.class);
                // Uses the same request code 100 as the purchase screen, so onActivityResult
                // treats a successful code entry the same way as a purchase.
                startActivityForResult(intent, 100);
            }
        });
        lv_main = (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        loadData();
        adapter = new SelectVipAdapter(mContext, list, access_token());
        lv_main.setAdapter(adapter);
    }

    @Override
    public void setEvent() {
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BuyVipActivity.class);
                // Passes the tier id plus its two discount fields; type is always 0 when sent from
                // this screen.
                intent.putExtra("vip_class_id", list.get(position).getId());
                intent.putExtra("type", 0);
                intent.putExtra("discount", list.get(position).getDiscount());
                intent.putExtra("discount_txt", list.get(position).getDiscount_txt());
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void initOnClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return for request 100 closes this screen. Any other result code leaves
        // it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void loadData() {
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/vipClass")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String str = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.optString("code");
                            if ("1".equals(code)) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                // getString, unlike optString, throws when vip_end_time or level
                                // is missing. The catch then also skips filling the list, because
                                // these writes come before the loop.
                                shared.edit().putString("vip_endtime", jsonObject1.getString("vip_end_time")).commit();
                                // Each edit commits on its own, synchronously, so the end time and
                                // the level are saved as two separate writes.
                                shared.edit().putString("vip_level", jsonObject1.getString("level")).commit();

                                JSONArray jsonArray = jsonObject1.optJSONArray("list");
                                // Rows are appended without clearing first, so list holds whatever
                                // this single load returns.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    VipBean bean = (VipBean) JSONUtil.fromJsonToJava(jsonArray.getJSONObject(i), VipBean.class);
                                    list.add(bean);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_vip;
    }
}
