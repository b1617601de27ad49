/*
 * Shows the paged list of academies the current user has joined, fetched from a POST endpoint with
 * the stored access_token. onCreate binds the views, reads the token, attaches the adapter over
 * mJoinlist and starts a background JoinedAcademyThread, and onLoadMore advances currentPage and
 * starts another one. Each thread always posts its raw response, or an empty string, to
 * academyListHandler. The handler parses it on the main thread, replaces or appends to mJoinlist
 * depending on isLoadMore, switches further paging and the empty-state layout, then refreshes the
 * adapter. Tapping a row opens that academy's details, and the add text opens the create screen.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.priterix.bookstore.adapter.JoinAcademyBeanAdapter;
import com.priterix.bookstore.bean.JoinAcademyBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经加入的书院列表
 */

public class MyAddBookStroeActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private static final String TAG = "MyBookStroeActivity";

    @InjectView(R.id.tv_top)
    TextView tvTop;
    private RelativeLayout header_btnback;
    private TextView tv_nocar;
    private XListView bookstorelist; // 显示上拉加载的书院
    private SharedPreferences shared; // 用来获取access_token
    private String access_token; //当前用户的access_token

    private RelativeLayout mybookstore_novalueshowrelativeLayout; // 没有书院时显示的父view
    private RelativeLayout mybookstore_showrelativeLayout;//显示书院信息的父view
    private ImageView novalue_wdsy; //没有数据时的默认显示图片
    private ImageView novalue_jrsy;
    private ImageView novalue_gzsy;
    private ImageView novalue_rmsy;
    private TextView mybookstore_novalueshowtv;
    TextView tv_add_adamey;

    /**
     * Sent as the size parameter, and also used with currentPage to judge whether the server has
     * more rows.
     */
    private int pageCount = 10;//每页显示10条数据
    /**
     * 1-based page number sent with each request; it is advanced before a load-more and stepped
     * back when the response can't be parsed.
     */
    private int currentPage = 1;//设置当前面为第一页
    private int showType = 1;
    /**
     * 判断当前是否为上拉加载更多,true 是加载更多；false 是首次加载
     */
    private boolean isLoadMore = false;
    /**
     * Shared by the back header and the add-academy text; it dispatches on the clicked view's id,
     * so any other view given this listener does nothing.
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_btnback:
                    finish(); // 结束书院activity
                    break;

                case R.id.tv_add_adamey:
                    // Opens the academy editor with a title extra that marks it as the create
                    // flow.
                    Intent intent = new Intent(MyAddBookStroeActivity.this, AddAcademyActivity.class);
                    intent.putExtra("title", "创建书院");
                    startActivity(intent);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // header 不在数据集合中，但占据一个item的位置，故position应减一
            // 启动到书院详情
            Intent intent = new Intent(MyAddBookStroeActivity.this, BookStoreDetailsActivity.class);
            // 传入的参数应该为查看此书院详情的时候，此书院的id
            intent.putExtra("id", "" + mJoinlist.get(position - 1).getId());
            startActivity(intent);
        }
    };
    //要显示的数据集合
    private List<JoinAcademyBean.DataBean.ListBean> mJoinlist
            = new ArrayList<JoinAcademyBean.DataBean.ListBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_add_bookstore);
        // Must run after setContentView so tv_top can be found, and before initVaule, which writes
        // to tvTop.
        ButterKnife.inject(this);
        initView();
        initVaule();
        initListener();
    }

    private void initView() {
        // initVaule reads access_token from these preferences, so they have to be loaded before
        // that call.
        shared = getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        header_btnback = (RelativeLayout) findViewById(R.id.header_btnback);

        tv_nocar = (TextView) findViewById(R.id.tv_nocar);
        bookstorelist = (XListView) findViewById(R.id.bookstorelist);
        mybookstore_novalueshowrelativeLayout = (RelativeLayout) findViewById(R.id.mybookstore_novalueshowrelativeLayout);
        mybookstore_showrelativeLayout = (RelativeLayout) findViewById(R.id.mybookstore_showrelativeLayout);
        novalue_wdsy = (ImageView) findViewById(R.id.novalue_wdsy);
        novalue_jrsy = (ImageView) findViewById(R.id.novalue_jrsy);
        novalue_gzsy = (ImageView) findViewById(R.id.novalue_gzsy);
        novalue_rmsy = (ImageView) findViewById(R.id.novalue_rmsy);
        mybookstore_novalueshowtv = (TextView) findViewById(R.id.mybookstore_novalueshowtv);
        tv_add_adamey = (TextView) findViewById(R.id.tv_add_adamey);

    }

    /**
     * 初始化每个控件数值
     */
    private void initVaule() {
        tvTop.setText("我的书院");
        // Falls back to an empty token when none is stored, and the request is still sent with it.
        access_token = shared.getString("access_token", "");
        tv_nocar.setVisibility(View.VISIBLE);
        bookstorelist.setVisibility(View.VISIBLE);
        // Only pull-up loading is used; onRefresh is empty, so pull-down refresh is kept off.
        bookstorelist.setPullRefreshEnable(false);
        //初始化显示数据
        initData();
    }

    /**
     * 在这里去加载数据
     */
    public void initData() {
        // The adapter is built over mJoinlist itself, so the handler only changes that list and
        // calls notifyDataSetChanged. The adapter must exist before the thread's response arrives.
        joinAcademyBeanAdapter = new JoinAcademyBeanAdapter(mJoinlist, this);
        bookstorelist.setAdapter(joinAcademyBeanAdapter);
        //在这里去执行联网操作
        new Thread(new JoinedAcademyThread()).start();
        bookstorelist.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        bookstorelist.setXListViewListener(this);
        bookstorelist.setOnItemClickListener(itemClickListener);
        header_btnback.setOnClickListener(backOnClickListener);
        tv_add_adamey.setOnClickListener(backOnClickListener);
    }


    /**
     * 监听按键回退
     *
     * @param keyCode key code
     * @param event   event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, yet still passes the event to the base class and returns its result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onLoad() {
        bookstorelist.stopLoadMore();
        bookstorelist.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        //上拉加载除了第一次，后面的page要自动加1
        currentPage++;
        // Marks the next response as a page to append rather than a replacement for the whole
        // list.
        isLoadMore = true;
        new Thread(new JoinedAcademyThread()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键由 onKeyDown 处理，这里不做任何操作
     */
    @Override
    public void onBackPressed() {
    }


    //请求数据
    class JoinedAcademyThread implements Runnable {


        /**
         * Runs off the main thread and reads access_token and currentPage when the request is
         * sent. Whatever happens, the finally block hands a result to the handler, so the UI
         * always hears back.
         */
        @Override
        public void run() {

            // Stays empty if the request throws; the handler then fails to parse it and treats it
            // as a network failure.
            String result = "";
            Message msg = new Message(); // 创建消息
            Bundle data = new Bundle(); //参数bundle
            try {
                //参数map
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", "" + access_token);
                params.put("page", "" + currentPage);
                params.put("size", "" + pageCount);

                String path = "https://www.bookstore.example/api/academy/myJoinAcademy";

                //执行请求
                result = HttpPostUtils.submitPostData(path, params, "utf-8");
                Log.i(TAG, "run: " + result);

            } catch (Exception e) {
                Log.e("获取书院类型异常", result + "==" + e.getMessage());
            } finally {
                //消息传递
                data.putString("result", result); // 存放数据
                msg.setData(data);
                // The Handler was created with the activity on the main thread, so handleMessage
                // runs there and can touch views.
                academyListHandler.sendMessage(msg); // 向Handler发送消息
            }
        }

    }


    JoinAcademyBeanAdapter joinAcademyBeanAdapter;



    /**
     * 书院后台请求数据信息的处理
     */
    Handler academyListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            try {
                // A missing code, data or list key, or an empty result, throws JSONException and
                // lands in the catch below.
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String list = dataObject.getString("list");

                JSONArray jsonArray = new JSONArray(list);
                List<JoinAcademyBean.DataBean.ListBean> temp = new ArrayList<>();
                // Only code "1" updates the list; any other code leaves the list, the paging and
                // the views as they are.
                if (code.equals("1")) {
                    //不是上拉加载就要清空Adapter中原有数据并且重新显示数据
                    if (!isLoadMore) {
                        mJoinlist.clear();
                        isLoadMore = false;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oj = jsonArray.optJSONObject(i);
                        // Fields are copied by hand with optString, so a missing key becomes an
                        // empty string rather than an error.
                        JoinAcademyBean.DataBean.ListBean b = new JoinAcademyBean.DataBean.ListBean();
                        b.setId(oj.optString("id"));
                        b.setCover_image(oj.optString("cover_image"));
                        b.setAcademy_name(oj.optString("academy_name"));
                        b.setJoinNum(oj.optString("join_num"));
                        b.setAudioNum(oj.optString("audioNum"));
                        b.setBookNum(oj.optString("bookNum"));
                        b.setNoteNum(oj.optString("noteNum"));
                        temp.add(b);
                    }
                    mJoinlist.addAll(temp);

                    // Fewer rows than all pages so far should hold means the last page came back
                    // short. Example: currentPage 2, pageCount 10 and 15 rows in total give 15 <
                    // 20, so load-more is turned off, while 20 rows would keep it on.
                    if (mJoinlist.size() < (currentPage * pageCount)) {
                        bookstorelist.setPullLoadEnable(false);
                    } else {
                        bookstorelist.setPullLoadEnable(true);
                    }


                    // Switches to the empty-state layout, showing only the joined-academies image
                    // and its message.
                    if (mJoinlist == null || mJoinlist.size() == 0) {
                        mybookstore_novalueshowrelativeLayout.setVisibility(View.VISIBLE);
                        mybookstore_showrelativeLayout.setVisibility(View.GONE);
                        novalue_wdsy.setVisibility(View.GONE);
                        novalue_jrsy.setVisibility(View.VISIBLE);
                        novalue_gzsy.setVisibility(View.GONE);
                        novalue_rmsy.setVisibility(View.GONE);
                        mybookstore_novalueshowtv.setText("暂时还没有加入的书院哦~");

                    } else if (mJoinlist.size() > 0) {
                        mybookstore_novalueshowrelativeLayout.setVisibility(View.GONE);
                        mybookstore_showrelativeLayout.setVisibility(View.VISIBLE);
                    }
                    joinAcademyBeanAdapter.notifyDataSetChanged();


                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Ends the load-more spinner and steps the page back so the next pull-up asks for
                // the same page again; for example, a failed page 3 leaves currentPage at 2.
                bookstorelist.stopLoadMore();
                if (currentPage > 1) currentPage--;
                showToast("网络连接失败，请稍后再试");
            }
        }

    };
}
