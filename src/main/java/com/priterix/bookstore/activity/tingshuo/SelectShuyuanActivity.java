/*
 * Shows the academies from two server lists in one ListView and returns the user's pick to the
 * caller. initData binds the adapter to mlist and starts loadData. The loadData callback appends
 * the "myList" entries, then the "joinList" entries, and marks the first bean of each group. The
 * confirm listener set in initView reads the checked flags on the beans. For "from" = "tingshuo"
 * it returns every checked row as a JSON array of ids and prices; for "huodong" it returns only
 * the first checked row's id and name.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.SelectShuyuanAdapter;
import com.priterix.bookstore.bean.SelectShuyuanShuyuanBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShuyuanActivity extends IBaseActivity{
    ListView lv_main;
    /**
     * Holds both groups back to back, myList entries first, and is shared by reference with the
     * adapter.
     */
    List<SelectShuyuanShuyuanBean> mlist=new ArrayList<>();
    SelectShuyuanAdapter adapter;
    @Override
    public void initView() {
        setSubTitle(true, "选择书院", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hasExtra test guards getStringExtra against a missing extra; any other value
                // of "from" leaves the click without effect.
                if(getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("tingshuo")){
                    //选精品听说
                    JSONArray array=new JSONArray();
                    for (int i=0;i<mlist.size();i++){
                        if(mlist.get(i).isChecked()){
                            // A row whose JSON object fails to build is skipped rather than
                            // aborting the whole result.
                            try {
                                JSONObject obj=new JSONObject();
                                obj.put("academy_id",mlist.get(i).getId());
                                obj.put("price", mlist.get(i).getPrice());
                                array.put(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With nothing checked the toast is shown and the screen stays open without a
                    // result.
                    if(array.length()==0){
                        showToast("请至少选择一个书院");
                        return;
                    }
                    Intent intent=new Intent();
                    intent.putExtra("bean", array.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("huodong")){
                    //选活动
                    boolean isChecked=false;
                    // Scanning stops at the first checked row in list order, so if several are
                    // checked only the earliest one is returned, and myList rows come before
                    // joinList rows.
                    for (int i=0;i<mlist.size();i++){
                        if(mlist.get(i).isChecked()){
                            isChecked=true;
                            Intent intent=new Intent();
                            intent.putExtra("id", mlist.get(i).getId());
                            intent.putExtra("name", mlist.get(i).getAcademy_name());
                            setResult(RESULT_OK, intent);
                            // The return right after finish stops the loop, so no later row can
                            // overwrite the result.
                            finish();
                            return;
                        }
                    }
                    if(!isChecked){
                        showToast("请选择一个书院");
                    }
                }
            }
        });
        lv_main= (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        adapter=new SelectShuyuanAdapter(this, mlist);
        lv_main.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookstore.example/api/sound/relationAcademy")
                .addParam("access_token", access_token())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject obj=new JSONObject(info.getRetDetail());
                    // Any code other than "1" leaves the list unchanged.
                    if("1".equals(obj.optString("code"))){
                        JSONArray array=obj.optJSONObject("data").optJSONArray("myList");
                        for (int i=0;i<array.length();i++){
                            SelectShuyuanShuyuanBean bean= JSONUtil.fromJsonToJava(array.optJSONObject(i),SelectShuyuanShuyuanBean.class);
                            // Only the first bean of each group gets a state. With two myList and
                            // three joinList entries, index 0 is set to "1" and index 2 to "2";
                            // the others keep the state parsed from JSON.
                            if(i==0){
                                bean.setState("1");
                            }
                            mlist.add(bean);
                        }
                        // joinList is read after the myList rows were appended, so its rows always
                        // follow them. A missing joinList throws inside the try after those rows
                        // were added but before the adapter is notified.
                        JSONArray joinArray=obj.optJSONObject("data").optJSONArray("joinList");
                        for (int i=0;i<joinArray.length();i++){
                            SelectShuyuanShuyuanBean bean= JSONUtil.fromJsonToJava(joinArray.optJSONObject(i),SelectShuyuanShuyuanBean.class);
                            if(i==0){
                                bean.setState("2");
                            }
                            mlist.add(bean);
                        }
                        // Hides the list when both groups are empty.
                        if(mlist.size()>0){
                            lv_main.setVisibility(View.VISIBLE);
                        }else {
                            lv_main.setVisibility(View.GONE);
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
        return R.layout.activity_select_shuyuan;
    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void setEvent() {

    }
}
