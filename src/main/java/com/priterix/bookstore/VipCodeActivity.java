/*
 * Shows the user's VIP codes for one VIP class, sorted into three lists by status, with one
 * ListView per tab. initData reads the class id from the launching intent and binds three adapters
 * to lists the activity keeps. It then fetches the class list once to find the matching VipBean
 * for the title and discount. onResume refetches the codes on every return, so codes bought
 * through BuyVipActivity appear without a manual refresh. The three lists are refilled in place
 * and their adapters notified, so the lists must keep their identity.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.CoubAdapter;
import com.priterix.bookstore.bean.CoubBean;
import com.priterix.bookstore.bean.VipBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员码：我购买的某一等级的会员码，分未赠送 / 已赠送 / 已使用；可再购买
 */
public class VipCodeActivity extends IBaseActivity {

    RadioGroup rg_title;
    ListView lv_main_1, lv_main_2, lv_main_3;
    Button btn_buy;

    /**
     * Each list is handed to its adapter in initData, and loadData clears and refills it in place.
     * Assigning a new list here would leave that adapter showing the old one.
     */
    List<CoubBean> list1 = new ArrayList<>();
    List<CoubBean> list2 = new ArrayList<>();
    List<CoubBean> list3 = new ArrayList<>();
    CoubAdapter adapter1, adapter2, adapter3;

    /**
     * Comes from the "vip_class_id" intent extra and may be null. If it is null, no class entry
     * matches, the title stays "会员码", and the null is still sent as the request parameter.
     */
    String vip_class_id;
    /**
     * Stays null until loadVipClass finds the entry whose id equals vip_class_id. The buy click
     * checks for null before reading the discount.
     */
    VipBean vipBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_code;
    }

    @Override
    public void initView() {
        setSubTitle(true, "会员码");
        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        lv_main_1 = (ListView) findViewById(R.id.lv_main_1);
        lv_main_2 = (ListView) findViewById(R.id.lv_main_2);
        lv_main_3 = (ListView) findViewById(R.id.lv_main_3);
        btn_buy = (Button) findViewById(R.id.btn_buy);
    }

    @Override
    public void setEvent() {
        btn_buy.setOnClickListener(mOnClickListener);
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Exactly one list is visible for a known tab. For example, checking rb_title_2
                // sets lists 1 and 3 to GONE and list 2 to VISIBLE. An id matching none of the
                // three hides all lists.
                lv_main_1.setVisibility(checkedId == R.id.rb_title_1 ? View.VISIBLE : View.GONE);
                lv_main_2.setVisibility(checkedId == R.id.rb_title_2 ? View.VISIBLE : View.GONE);
                lv_main_3.setVisibility(checkedId == R.id.rb_title_3 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        vip_class_id = getIntent().getStringExtra("vip_class_id");
        // Each adapter gets the index of its tab as the third argument. The adapters must exist
        // before the first loadData response arrives, because that callback notifies them.
        adapter1 = new CoubAdapter(mContext, list1, 1);
        adapter2 = new CoubAdapter(mContext, list2, 2);
        adapter3 = new CoubAdapter(mContext, list3, 3);
        lv_main_1.setAdapter(adapter1);
        lv_main_2.setAdapter(adapter2);
        lv_main_3.setAdapter(adapter3);
        loadVipClass();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Each call clears and rebuilds all three lists,
        // so repeated resumes never duplicate entries.
        loadData();
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_buy) {
            Intent intent = new Intent(mContext, BuyVipActivity.class);
            intent.putExtra("vip_class_id", vip_class_id);
            intent.putExtra("type", 2);
            // If the class request has not returned or found no match, the buy screen gets only
            // the class id and type. Otherwise the same discount value is sent under both "zk" and
            // "discount".
            if (vipBean != null) {
                intent.putExtra("zk", vipBean.getDiscount());
                intent.putExtra("discount", vipBean.getDiscount());
                intent.putExtra("discount_txt", vipBean.getDiscount_txt());
            }
            startActivity(intent);
        }
    }

    /** 会员等级的名称和折扣 */
    private void loadVipClass() {
        // Fetches all VIP classes to find the one whose id equals vip_class_id. The match supplies
        // the subtitle and the discount values used by the buy button.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/vipClass")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                // A response without a "data" object throws a NullPointerException
                                // inside the try. The catch logs it and vipBean keeps its previous
                                // value.
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    VipBean bean = JSONUtil.fromJsonToJava(array.getJSONObject(i), VipBean.class);
                                    // The loop does not stop at the first match, so if several
                                    // entries share the id, the last one becomes vipBean and sets
                                    // the title.
                                    if (bean.getId() != null && bean.getId().equals(vip_class_id)) {
                                        vipBean = bean;
                                        setSubTitle(true, bean.getName() + "会员码");
                                    }
                                }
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

    /**
     * Reloads this class's codes and splits them by the raw "status" field into list1, list2 and
     * list3. It then notifies all three adapters at once.
     */
    private void loadData() {
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/order/myCoupon")
                        .setRequestType(1)
                        .addParam("access_token", access_token())
                        .addParam("vip_class_id", vip_class_id)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            // Only code "1" touches the lists. Any other code shows the server's
                            // msg and leaves the current lists as they were.
                            if ("1".equals(json.optString("code"))) {
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                // The lists are cleared even when "list" is absent from the data.
                                // In that case all three tabs end up empty.
                                list1.clear();
                                list2.clear();
                                list3.clear();
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    CoubBean bean = JSONUtil.fromJsonToJava(obj, CoubBean.class);
                                    // status: 1 未赠送, 2 已赠送, 3 已使用
                                    String status = obj.optString("status");
                                    if ("3".equals(status)) {
                                        list3.add(bean);
                                    } else if ("2".equals(status)) {
                                        list2.add(bean);
                                    } else {
                                        list1.add(bean);
                                    }
                                }
                                adapter1.notifyDataSetChanged();
                                adapter2.notifyDataSetChanged();
                                adapter3.notifyDataSetChanged();
                            } else {
                                showToast(json.optString("msg"));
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
}
