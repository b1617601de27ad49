/*
 * Lets the user choose one book from a server list, or none, and returns it to the caller as a
 * "bean" extra. initView sets the confirm listener and finds the views. initData builds the
 * adapter and links its check callback to the separate rb_check button, and onResume reloads the
 * list each time the screen comes back to the front. btn_ok opens AddBookActivity, so a book added
 * there shows up when this screen resumes. The adapter tracks which row is chosen and exposes it
 * through getCurrBean.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.AddBookActivity;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.SelectTushuAdapter;
import com.priterix.bookstore.bean.SelectTushuBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTushuActivity extends IBaseActivity{
    ListView lv_main;
    Button btn_ok;
    RadioButton rb_check;
    List<SelectTushuBean> mlist=new ArrayList<>();
    SelectTushuAdapter adapter;

    SharedPreferences sp;
    String access_token;

    @Override
    public void setEvent() {
        // Opens AddBookActivity without expecting a result; the refresh comes from onResume
        // instead.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(SelectTushuActivity.this,AddBookActivity.class);
                startActivity(intent);
            }
        });
        rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    public void initView() {
        setSubTitle(true, "选择图书", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrBean gives null when no row is chosen; a placeholder bean whose book name
                // is "无" is returned then, so the caller always receives a bean.
                SelectTushuBean bean=adapter.getCurrBean();
                if(bean==null){
                    bean=new SelectTushuBean();
                    bean.setBook_name("无");
                }
                Intent intent=new Intent();
                // Passing the bean as an extra requires SelectTushuBean to be Serializable or
                // Parcelable.
                intent.putExtra("bean", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lv_main= (ListView) findViewById(R.id.lv_main);
        btn_ok= (Button) findViewById(R.id.btn_ok);
        rb_check= (RadioButton) findViewById(R.id.rb_check);
    }

    @Override
    public void initData() {
        sp=getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        access_token=sp.getString("access_token", "");
        // Whenever the adapter reports a row check, rb_check is unchecked.
        adapter=new SelectTushuAdapter(this, mlist, new SelectTushuAdapter.OnItemCheckListener() {
            @Override
            public void onCheck() {
                rb_check.setChecked(false);
            }
        });
        lv_main.setAdapter(adapter);
    }

    /**
     * Loading here rather than in initData refreshes the list after returning from
     * AddBookActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookstore.example/api/sound/relationBooks")
                .addParam("access_token", access_token())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws when code is absent; the catch turns that into a no-op that
                    // keeps the old rows.
                    String code = obj.getString("code");
                    // The list is cleared before refilling because loadData runs on every resume;
                    // without this, rows would repeat on each return.
                    mlist.clear();
                    if (code.equals("1")) {
                        JSONArray array = obj.optJSONArray("data");
                        // A missing data array counts as no books, giving an empty list after the
                        // notify.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                SelectTushuBean bean = JSONUtil.fromJsonToJava(array.optJSONObject(i), SelectTushuBean.class);
                                mlist.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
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
        return R.layout.activity_select_tushu;
    }

    @Override
    public void initOnClick(View v) {

    }
}
