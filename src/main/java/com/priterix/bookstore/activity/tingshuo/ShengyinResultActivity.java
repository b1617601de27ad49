/*
 * Lists the sound themes of the category given in the type extra, filtered by the user's province
 * and city, with paging and a popup that switches order_type. Refresh, load-more and the popup
 * buttons all go through loadData1, which replaces the list for page 1 and appends otherwise. A
 * tapped theme opens only after JoinShuyuanUtil reports that the user has joined its academy. An
 * unpaid, priced theme goes through TingshuoPayActivity first; selectPosition carries the tapped
 * index to onActivityResult, which marks it paid and opens the detail.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.ThemeShengyinDetailActivity;
import com.priterix.bookstore.activity.chongzhi.TingshuoPayActivity;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.adapter.ShengyinAdapter;
import com.priterix.bookstore.bean.ShengyinBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.JoinShuyuanUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听说分类结果：extras type = 分类id、name = 分类名，列出该分类的听说专题（同 MainTingshuoFragment 的列表）
 */
public class ShengyinResultActivity extends IBaseActivity {
    ImageView vMore;
    AutoListView lv_main;
    List<ShengyinBean> mListData = new ArrayList<>();
    ShengyinAdapter mAdapter;
    int page1 = 1;
    /**
     * Set to "1" or "2" by the two popup buttons and kept between pages, so load-more uses the
     * same order.
     */
    String order_type = "1";
    /**
     * Index of the theme waiting for payment; -1 means none.
     */
    int selectPosition = -1;

    @Override
    public int getLayoutId() {
        // Uses the note list layout, which supplies lv_main and v_more.
        return R.layout.activity_my_note;
    }

    @Override
    public void initView() {
        // Concatenating with "" turns a missing name extra into the text "null" instead of passing
        // null.
        setSubTitle(true, "" + getIntent().getStringExtra("name"));
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        vMore = (ImageView) findViewById(R.id.v_more);
        vMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        mAdapter = new ShengyinAdapter(this, mListData, true);
        lv_main.setAdapter(mAdapter);
        loadData1(page1);
    }

    @Override
    public void setEvent() {
        vMore.setOnClickListener(mOnClickListener);
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page1++;
                loadData1(page1);
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Accepts only positions between the header rows and the end of the data, then
                // subtracts the header count to index mListData.
                if (position >= lv_main.getHeaderViewsCount() && position < mListData.size() + lv_main.getHeaderViewsCount()) {
                    showDetail(position - lv_main.getHeaderViewsCount());
                }
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        if (v == vMore) {
            showPopuWindow(vMore);
        }
    }

    /** 已加入书院、已付费（或免费、自己的）才能进入专题详情 */
    private void showDetail(final int index) {
        final ShengyinBean bean = mListData.get(index);
        // JoinShuyuanUtil reports the result through either noJoin or havaJoin.
        JoinShuyuanUtil.joinShuyuan(this, access_token(), bean.getAcademy_id(), new JoinShuyuanUtil.IsJoinCallBack() {
            @Override
            public void noJoin() {
                // Confirming opens SearchActivity with type "4" and the academy name as the search
                // text.
                showDialog("提示", "您尚未加入" + bean.getAcademy_name() + ",请先加入书院", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, SearchActivity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("text", bean.getAcademy_name());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void havaJoin() {
                // Opens directly when is_pay is anything but "0", the theme belongs to the current
                // user, or the price is "0". For example, is_pay "0" on another user's theme
                // priced "5" goes to the payment prompt.
                if (!"0".equals(bean.getIs_pay()) || getUid().equals(bean.getUser_id()) || "0".equals(bean.getPrice())) {
                    Intent intent = new Intent(mContext, ThemeShengyinDetailActivity.class);
                    intent.putExtra("id", bean.getTheme_id());
                    startActivity(intent);
                } else {
                    showDialog("", "需支付" + bean.getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the tapped index so onActivityResult can update that bean;
                            // request code 1001 links the reply back here.
                            selectPosition = index;
                            Intent intent = new Intent(mContext, TingshuoPayActivity.class);
                            intent.putExtra("pay_academy_id", bean.getPay_academy_id());
                            intent.putExtra("theme_id", bean.getTheme_id());
                            startActivityForResult(intent, 1001);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for a successful 1001 reply with a saved index; setting is_pay to "1" lets
        // a later tap on this bean skip the prompt.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && selectPosition != -1) {
            ShengyinBean bean = mListData.get(selectPosition);
            bean.setIs_pay("1");
            Intent intent = new Intent(mContext, ThemeShengyinDetailActivity.class);
            intent.putExtra("id", bean.getTheme_id());
            startActivity(intent);
        }
    }

    private void showPopuWindow(View anchor) {
        View mView = getLayoutInflater().inflate(R.layout.view_popuwindow, null);
        TextView btn_time = (TextView) mView.findViewById(R.id.btn_time);
        TextView btn_hot = (TextView) mView.findViewById(R.id.btn_hot);
        final PopupWindow mPopWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // Dims the activity window while the popup is shown; the dismiss listener restores full
        // opacity whether a button or an outside tap closed it.
        setBackgroundAlpha(0.5f);
        // Drops the popup 20 pixels below the anchor.
        mPopWindow.showAsDropDown(anchor, 0, 20);
        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the order resets to page 1, so the list is replaced rather than
                // appended to.
                order_type = "1";
                page1 = 1;
                loadData1(page1);
                mPopWindow.dismiss();
            }
        });
        btn_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_type = "2";
                page1 = 1;
                loadData1(page1);
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha runs from 0 (transparent) to 1 (opaque).
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void loadData1(final int page) {
        // Sends the category from the type extra, the province and city ids, the current order and
        // a page size of 10.
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.backend.example/api/sound/getList")
                .addParam("access_token", access_token())
                .addParam("page", page + "")
                .addParam("size", "10")
                .addParam("type", getIntent().getStringExtra("type"))
                .addParam("province_id", getProId())
                .addParam("city_id", getCityId())
                .addParam("order_type", order_type)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // Ends the refresh/load state first, so it ends even when the body fails to parse.
                lv_main.onComplete();
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("list");
                        // Page 1 clears the old items before adding; if the list array is then
                        // missing, page 1 ends up empty and later pages leave the list unchanged.
                        if (page == 1) {
                            mListData.clear();
                        }
                        if (array != null) {
                            List<ShengyinBean> mList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                mList.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), ShengyinBean.class));
                            }
                            mListData.addAll(mList);
                            // Reports only this page's count; when the array is missing,
                            // setResultSize is not called.
                            lv_main.setResultSize(mList.size());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On failure the loading state ends and the current items are kept.
                lv_main.onComplete();
            }
        });
    }
}
