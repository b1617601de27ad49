/*
 * A two-tab screen: tab 1 lists the user's own items from "mySound" and tab 2 lists collected
 * items from "collectList". Each tab has its own page counter, data list, `ShengyinAdapter` and
 * `AutoListView`. Each tab's load and refresh listeners move its counter and call its loader, and
 * the asynchronous callback clears page 1, appends beans and updates the list. A radio group shows
 * one tab's container at a time, and tapping a row in either list opens the same theme detail
 * screen. Tab 1 is reloaded from page 1 on every resume.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.ThemeShengyinDetailActivity;
import com.priterix.bookstore.adapter.ShengyinAdapter;
import com.priterix.bookstore.bean.ShengyinBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShengyinActivity extends IBaseActivity {
    @InjectView(R.id.rg_title)
    RadioGroup rgTitle;
    @InjectView(R.id.lv_main_1)
    AutoListView lvMain1;
    @InjectView(R.id.rlayout_1)
    RelativeLayout rlayout1;
    @InjectView(R.id.lv_main_2)
    AutoListView lvMain2;
    @InjectView(R.id.rlayout_2)
    RelativeLayout rlayout2;
    /**
     * The two adapters differ only in the boolean flag passed to each of them.
     */
    private ShengyinAdapter mAdapter1;

    ShengyinAdapter mAdapter2;
    List<ShengyinBean> mListData1 = new ArrayList<>();
    List<ShengyinBean> mListData2 = new ArrayList<>();
    /**
     * Records which tab is showing, 1 or 2, and is set by the radio group listener.
     */
    int currType = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_two_tab_list;
    }

    @Override
    public void initView() {
        // The title-bar action opens the publish screen with request code 100.
        setSubTitle(true, "我的听说", "发布听说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddShengyinActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the publish screen, or any other resume, reloads tab 1 from the first
        // page so that new entries appear. Tab 2 is left as it was.
        page1=1;
        loadData1(page1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
        mAdapter1 = new ShengyinAdapter(MyShengyinActivity.this,mListData1,false);
        lvMain1.setAdapter(mAdapter1);
        mAdapter2 = new ShengyinAdapter(mContext, mListData2,true);
        lvMain2.setAdapter(mAdapter2);
        // Both tabs are filled up front, so switching tabs shows already loaded data without
        // another request.
        loadData1(page1);
        loadData2(page2);
    }

    @Override
    public void setEvent() {
        lvMain1.setOnItemClickListener(itemClickListener);
        lvMain1.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter is advanced before the request, and the failure callback undoes
                // this.
                page1++;
                loadData1(page1);

            }
        });

        lvMain1.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 每次刷新获取第1页的数据
                page1 = 1;
                // Reloading page 1 makes the success callback clear the old rows before adding the
                // new ones.
                loadData1(page1);
            }
        });

        lvMain2.setOnItemClickListener(itemClickListener);
        lvMain2.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page2++;
                loadData2(page2);

            }
        });

        lvMain2.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 每次刷新获取第1页的数据
                page2 = 1;
                loadData2(page2);
            }
        });

        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Both containers are hidden first, so exactly one is visible after a known button
                // is checked.
                rlayout1.setVisibility(View.GONE);
                rlayout2.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_title_1:
                        rlayout1.setVisibility(View.VISIBLE);
                        currType = 1;

                        break;
                    case R.id.rb_title_2:
                        rlayout2.setVisibility(View.VISIBLE);
                        currType = 2;
                        break;
                }
            }
        });

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == lvMain1){
                // The list's header rows shift the positions. With one header and 10 rows,
                // positions 1 to 10 map to indexes 0 to 9, and any position of 11 or more, such as
                // a footer, is ignored.
                if (position < mListData1.size()+lvMain1.getHeaderViewsCount()) {
                    ShengyinBean bean = mListData1.get(position-lvMain1.getHeaderViewsCount());
                    Intent intent = new Intent(mContext, ThemeShengyinDetailActivity.class);
                    // Both tabs open the detail screen using the row's theme id, not the row's own
                    // id.
                    intent.putExtra("id", bean.getTheme_id());
                    startActivity(intent);
                }
            }
            if (parent == lvMain2){
                if (position < mListData2.size()+lvMain2.getHeaderViewsCount()) {
                    ShengyinBean bean = mListData2.get(position-lvMain2.getHeaderViewsCount());
                    Intent intent = new Intent(mContext, ThemeShengyinDetailActivity.class);
                    intent.putExtra("id", bean.getTheme_id());
                    startActivity(intent);
                }
            }
        }
    };


    /**
     * Per-tab page counters. Load-more increments them, refresh and resume reset them to 1, and a
     * failed request rolls them back.
     */
    int page1=1;
    int page2=1;


    private void loadData1(final int page) {
        HttpInfo info =  HttpInfo.Builder().setUrl("https://www.app-server.example/api/sound/mySound")
                .addParam("access_token", access_token())
                .addParam("page", page+"")
                .addParam("size", "10")
                .build();

        OkHttpUtil.getDefault(MyShengyinActivity.this).doPostAsync(info, new Callback() {
            public void onSuccess(HttpInfo info) throws IOException {
                // Loading state is ended before parsing, so the list stops its indicator even when
                // the body cannot be parsed.
                lvMain1.onComplete();
                try {
                    JSONObject obj=new JSONObject(info.getRetDetail());
                    String code=obj.optString("code");
                    if("1".equals(code)){
                        // Expects rows under "data" then "list". If "data" is missing, the call
                        // throws inside the try block and is only printed.
                        JSONArray array= obj.optJSONObject("data").optJSONArray("list");
                        // The `page` captured for this request decides the clearing, not the
                        // current `page1`, which may have moved on since.
                        if (page == 1) {
                            mListData1.clear();
                        }
                        if (code.equals("1")) {

                            if(array!=null){
                                List<ShengyinBean> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    ShengyinBean member = JSONUtil.fromJsonToJava(array.optJSONObject(i), ShengyinBean.class);
                                    list.add(member);
                                }


                                mListData1.addAll(list);
                                // Reports how many rows this page returned, so the list can judge
                                // whether more pages exist.
                                lvMain1.setResultSize(list.size());
                                if (mListData1.size()>0){
                                    lvMain1.setVisibility(View.VISIBLE);
                                } else {
                                    lvMain1.setVisibility(View.GONE);
                                }
                                mAdapter1.notifyDataSetChanged();
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            public void onFailure(HttpInfo info) throws IOException {
                lvMain1.onComplete();
                // A failed load-more goes back one page, for example from 3 to 2. A failed first
                // page leaves the counter at 1.
                if (page > 1) page1--;
            }
        });
    }
    private void loadData2(final int page) {
        HttpInfo info =  HttpInfo.Builder().setUrl("https://www.app-server.example/api/sound/collectList")
                .addParam("access_token", access_token())
                .addParam("page", page+"")
                .addParam("size", "10")
                .build();

        OkHttpUtil.getDefault(MyShengyinActivity.this).doPostAsync(info, new Callback() {
            public void onSuccess(HttpInfo info) throws IOException {
                lvMain2.onComplete();
                try {
                    JSONObject obj=new JSONObject(info.getRetDetail());
                    String code=obj.optString("code");
                    if("1".equals(code)){
                        JSONArray array= obj.optJSONObject("data").optJSONArray("list");
                        if (page == 1) {
                            mListData2.clear();
                        }
                        if (code.equals("1")) {

                            if(array!=null){
                                List<ShengyinBean> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.optJSONObject(i);
                                    // Every raw row in the collected list is logged before it is
                                    // mapped.
                                    L.S("========================" + item.toString());
                                    ShengyinBean member = JSONUtil.fromJsonToJava(item, ShengyinBean.class);
                                    list.add(member);
                                }


                                mListData2.addAll(list);
                                lvMain2.setResultSize(list.size());
                                if (mListData2.size()>0){
                                    L.S("==============mListData2===" + mListData2.size());
                                    lvMain2.setVisibility(View.VISIBLE);
                                } else {
                                    lvMain2.setVisibility(View.GONE);
                                }
                                mAdapter2.notifyDataSetChanged();
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            public void onFailure(HttpInfo info) throws IOException {
                lvMain2.onComplete();
                // Same rollback as tab 1, applied to `page2`.
                if (page > 1) page2--;
            }
        });
    }
    @Override
    public void initOnClick(View v) {

    }
}
