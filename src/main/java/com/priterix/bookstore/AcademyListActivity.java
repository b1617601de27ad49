/*
 * Shows academies from the server one page at a time in a pull-to-load list. A background thread
 * posts the token, page and size, then hands the raw reply to a Handler on the activity's thread,
 * even when the reply is empty. That handler parses the reply, replaces or extends mlist, and
 * decides whether more pages may be loaded. page and isLoadmore are the state shared by
 * onLoadMore, the thread and the handler. Tapping a row opens the details screen in edit mode for
 * the user's own academy and in report mode otherwise.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.priterix.bookstore.adapter.academysListAdapter;
import com.priterix.bookstore.bean.AcademygetList;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcademyListActivity extends IBaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.rl_mybooks_back)
    RelativeLayout rlMybooksBack;
    @InjectView(R.id.btn_Publish_books)
    Button btnPublishBooks;
    @InjectView(R.id.xlv)
    XListView xlv;
    @InjectView(R.id.activity_academy_list)
    LinearLayout activityAcademyList;

    /**
     * One-based page number sent with each request; onLoadMore raises it before the next fetch
     * starts.
     */
    private int page = 1; //当前页
    private int size = 10;//每页大小
    private static final String TAG = "AcademyListActivity";
    private SharedPreferences sp;
    private List<AcademygetList.DataBean.ListBean> mlist = new ArrayList<>();
    private academysListAdapter adapter;
    private String access_token;
    /**
     * Set once a load-more has been started, telling the handler to append the reply to mlist
     * instead of replacing it.
     */
    private boolean isLoadmore = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_academy_list;
    }

    @Override
    public void initView() {
        ButterKnife.inject(this);
    }

    @Override
    public void setEvent() {

    }

    public void back(View view) {
        finish();
    }


    @Override
    public void initData() {
        // Only pull-up loading is turned on, which is why onRefresh has nothing to do.
        xlv.setXListViewListener(this);
        xlv.setPullLoadEnable(true);//开启上拉 加载更多
        xlv.setPullRefreshEnable(false);//关闭下拉 加载最新
        // The token is read once here, while the uid in the same preferences file is read at each
        // tap; both default to an empty string when absent.
        sp = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        access_token = sp.getString("access_token", "");
       new Thread(new academysListThread()).start();
        adapter = new academysListAdapter(mlist, AcademyListActivity.this);
        xlv.setAdapter(adapter);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are looked up at position - 1, so list position 1 maps to mlist index
                    // 0. A row whose user_id equals the stored uid gets the edit action, and any
                    // other row gets report.
                    if (   mlist.get(position-1).getUser_id().equals(sp.getString("uid",""))){
                        Intent intent = new Intent(AcademyListActivity.this, BookStoreDetailsActivity.class);
                        intent.putExtra("id", "" + mlist.get(position - 1).getId());
                        intent.putExtra("edit", "编辑");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(AcademyListActivity.this, BookStoreDetailsActivity.class);
                        intent.putExtra("id", "" + mlist.get(position - 1).getId());
                        intent.putExtra("edit", "举报");
                        startActivity(intent);
                    }


            }
        });
    }


    @Override
    public void initOnClick(View v) {

    }

    class academysListThread implements Runnable {
        @Override
        public void run() {
            String result = "";
            // The message is always sent from finally, so a failed request still reaches the
            // handler with an empty result. That result fails to parse there and leaves the list
            // as it was.
            Message message = new Message();
            Bundle bundle = new Bundle();
            try {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", "" + access_token);
                map.put("page", "" + page);
                map.put("size", "" + size);
                     // The map is posted as UTF-8 form data; page and size are read when the
                     // thread runs, so they carry any increment made by onLoadMore.
                     result = HttpPostUtils.submitPostData("https://www.bookstore.example/api/academy/getList"
                         , map, "utf-8");
                Log.i(TAG, "run: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bundle.putString("result", result);
                message.setData(bundle);
                academysListhandler.sendMessage(message);
            }
        }
    }

    /**
     * Created in a field initializer on the activity's thread, so handleMessage runs there and may
     * update the adapter and the list view.
     */
    Handler academysListhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                // code, data and data.list are all read before code is checked; if any of them is
                // missing, the exception is caught and the whole reply is ignored.
                String code = jsonObject.getString("code");
                String data = jsonObject.getString("data");
                JSONObject jsonObject2 = new JSONObject(data);
                String list = jsonObject2.getString("list");
                JSONArray jsonArray = new JSONArray(list);

                if (code.equals("1")) { //请求成功后 执行操作
                    if (!isLoadmore) {
                        mlist.clear();
                        isLoadmore = false;
                    }
                    // Items are parsed into a separate list and added in one step, so a row
                    // missing a field throws before any of this page reaches mlist.
                    List<AcademygetList.DataBean.ListBean> mlistZ = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        AcademygetList.DataBean.ListBean listBean = new AcademygetList.DataBean.ListBean();
                        listBean.setId(obj.getString("id"));
                        listBean.setAcademy_name(obj.getString("academy_name"));
                        listBean.setDescription(obj.getString("description"));
                        listBean.setUser_id(obj.getString("user_id"));
                        listBean.setCover_image(obj.getString("cover_image"));
                        listBean.setAvatar(obj.getString("avatar"));
                        listBean.setJoinnum(obj.getString("joinnum"));
                        listBean.setBookNum(obj.getString("bookNum"));
                        listBean.setAudioNum(obj.getString("audioNum"));
                        listBean.setNoteNum(obj.getString("noteNum"));
                        // isJoin and isFollow are read as ints; every other field is read as a
                        // string.
                        listBean.setIsJoin(obj.getInt("isJoin"));
                        listBean.setIsFollow(obj.getInt("isFollow"));

                        mlistZ.add(listBean);
                    }
                    mlist.addAll(mlistZ);
                    adapter.notifyDataSetChanged();

                    // mlist holds every page loaded so far, so full pages keep it at page * size.
                    // With page 2 and size 10, 20 rows leave load-more on, while 17 rows turn it
                    // off.
                    if (mlist.size() < page * size) {
                        xlv.setPullLoadEnable(false);//关闭加载更多
                    } else {
                        xlv.setPullLoadEnable(true);//开启加载更多
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // page is raised before the thread starts so the request asks for the next page.
        page++;
        new Thread(new academysListThread()).start();
        isLoadmore = true;
    }

    /**
     * Reached through the click listener the injector sets on the publish button; all it does is
     * close the screen.
     */
    @OnClick(R.id.btn_Publish_books)
    public void onViewClicked() {
        finish();
    }
}
