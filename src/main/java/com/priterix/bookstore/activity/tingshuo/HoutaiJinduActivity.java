/*
 * Lists the user's back-end application log entries on one scrolling list. `initData` attaches an
 * adapter over `mListData` and requests the first page of ten through okhttplib's asynchronous
 * POST. The success callback turns each JSON object in the "data" array into a `HoutaiBean`
 * through `JSONUtil`, then appends the beans and refreshes the adapter. The activity also
 * overrides the base progress dialog so that it uses a single dialog that is created lazily.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.HoutaiJinduAdapter;
import com.priterix.bookstore.bean.HoutaiBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoutaiJinduActivity extends IBaseActivity {

    private ListView lv_main;
    private HoutaiJinduAdapter mAdapter;

    /**
     * Shared between the adapter and the request callback; it is cleared only when page 1 is
     * loaded.
     */
    List<HoutaiBean> mListData = new ArrayList<>();
    private ProgressDialog progressDialog;
    String order_type="1";
    /**
     * Starting page for the single request made by `initData`.
     */
    int page1=1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_houtai_jindu;
    }

    @Override
    public void initView() {
        setSubTitle(true, "申请开通后台");
        lv_main = (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        // The third argument is a flag passed to the adapter, and its effect lives in the adapter.
        mAdapter = new HoutaiJinduAdapter(HoutaiJinduActivity.this,mListData,false);
        lv_main.setAdapter(mAdapter);
        loadData1(page1,order_type);
    }
    private void loadData1(final int page, String type) {
        // The page size is fixed at ten, and the token comes from the base activity's
        // `access_token()`.
        HttpInfo info =  HttpInfo.Builder().setUrl("https://www.app-server.example/api/User/applyLog")
                .addParam("access_token", access_token())
                .addParam("page", page+"")
                .addParam("size", "10")
                .build();

        OkHttpUtil.getDefault(HoutaiJinduActivity.this).doPostAsync(info, new Callback() {
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject obj=new JSONObject(info.getRetDetail());
                    String code=obj.optString("code");
                    // Only code "1" is processed. Any other code, or a body that is not JSON,
                    // leaves the list untouched, and a parse error is only printed.
                    if("1".equals(code)){
                        JSONArray array= null;
                        array = obj.optJSONArray("data");
                        // Page 1 is treated as a fresh load, so old rows are dropped before the
                        // new ones are added.
                        if (page == 1) {
                            mListData.clear();
                        }
                        if (code.equals("1")) {

                            // A missing or non-array "data" gives null here, so the list and its
                            // visibility stay as they were.
                            if(array!=null){
                                List<HoutaiBean> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    HoutaiBean member = JSONUtil.fromJsonToJava(array.optJSONObject(i), HoutaiBean.class);
                                    list.add(member);
                                }


                                mListData.addAll(list);
                                // The list is hidden when the combined rows are empty, for example
                                // when page 1 returns an empty array.
                                if (mListData.size()>0){
                                    lv_main.setVisibility(View.VISIBLE);
                                } else {
                                    lv_main.setVisibility(View.GONE);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Failures are ignored, with no message and no retry.
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }

    @Override
    public void playProgressDialog(Context context,String message) {
        // The dialog is built only once, so a later call with a different message keeps the first
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // The empty-string check runs first, so a null message does not throw and falls
            // through to the default text.
            if ("".equals(message) || message == null) {
                progressDialog.setMessage("数据加载中...");
            } else {
                progressDialog.setMessage(message);
            }

            // Lets the user dismiss the dialog with the back button.
            progressDialog.setCancelable(true);
        }

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // The null check covers calls made before any dialog was shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }




    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void setEvent() {

    }
}
