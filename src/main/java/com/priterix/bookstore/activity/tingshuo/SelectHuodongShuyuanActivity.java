/*
 * Lets the user tick academies from a list fetched from the server and returns the choice to the
 * caller through setResult. initView installs the confirm listener and finds the ListView.
 * initData binds the adapter to the shared mlist and starts the fetch, and the async callback
 * fills mlist and refreshes the adapter. The confirm handler reads the checked flag the adapter
 * keeps on each bean and builds a result that depends on the "from" extra. For "tingshuo" it
 * returns a JSON array of ids and prices; for "huodong" it returns a comma-joined id string plus a
 * count.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.SelectHuodongShuyuanAdapter;
import com.priterix.bookstore.bean.SelectHuodongShuyuanBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectHuodongShuyuanActivity extends IBaseActivity{
    ListView lv_main;
    /**
     * Backing list shared by reference with the adapter; it is filled only by loadData, so the
     * confirm handler works on whatever rows have arrived so far.
     */
    List<SelectHuodongShuyuanBean> mlist=new ArrayList<>();
    SelectHuodongShuyuanAdapter adapter;
    @Override
    public void initView() {
        setSubTitle(true, "选择书院", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasExtra is tested first so getStringExtra is never dereferenced when the extra
                // is absent; if "from" is neither value, the click does nothing.
                if(getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("tingshuo")){
                    //选精品听说
                    JSONArray array=new JSONArray();
                    for (int i=0;i<mlist.size();i++){
                        if(mlist.get(i).isChecked()){
                            // A JSONException is caught per row, so one bad row is left out while
                            // the other checked rows are still sent.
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
                    if(array.length()==0){
                        showToast("请至少选择一个书院");
                        return;
                    }
                    Intent intent=new Intent();
                    // The array travels as a string; ticking rows with ids 3 and 7 yields two
                    // objects, each holding academy_id and price.
                    intent.putExtra("bean", array.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("huodong")){
                    //选活动
                    StringBuffer ids=new StringBuffer();
                    int count=0;
                    for (int i=0;i<mlist.size();i++){
                        if(mlist.get(i).isChecked()){
                            ++count;
                            // The first id is appended without a comma, so checked ids 3, 7 and 9
                            // give "3,7,9" with count 3.
                            if(TextUtils.isEmpty(ids)){
                                ids.append(mlist.get(i).getId());
                            }else {
                                ids.append(","+mlist.get(i).getId());
                            }
                        }
                    }
                    // With no checked row the activity stays open and sets no result.
                    if(count==0){
                        showToast("请至少选择一个书院");
                        return;
                    }
                    Intent intent=new Intent();
                    intent.putExtra("ids", ids.toString());
                    intent.putExtra("count", count);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        lv_main= (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        // Relies on initView having assigned lv_main; the adapter holds the same mlist instance,
        // so adding to it and calling notifyDataSetChanged is how rows appear.
        adapter=new SelectHuodongShuyuanAdapter(this, mlist);
        lv_main.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/myAcademy")
                .addParam("access_token", access_token())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject obj=new JSONObject(info.getRetDetail());
                    // Only code "1" counts as success; any other code leaves the list as it was.
                    if("1".equals(obj.optString("code"))){
                        // If data or list is missing, optJSONObject or optJSONArray returns null
                        // and the resulting exception is caught below, so nothing is shown.
                        JSONArray array=obj.optJSONObject("data").optJSONArray("list");
                        for (int i=0;i<array.length();i++){
                            SelectHuodongShuyuanBean bean= JSONUtil.fromJsonToJava(array.optJSONObject(i),SelectHuodongShuyuanBean.class);
                            mlist.add(bean);
                        }
                        // The ListView is hidden when the server returns an empty list.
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
