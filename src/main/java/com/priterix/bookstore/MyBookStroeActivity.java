/*
 * Shows three paged lists of academies for the current user: the ones the user owns, has joined
 * and has collected. A radio group switches between them, and each list has its own data list,
 * adapter and page counter. setEvent wires the taps, load-more and pull-to-refresh; initData
 * builds the adapters and fetches the first page of all three; onResume reloads the first list. A
 * tap on an item either returns that item to a caller that started this screen for a result, or
 * opens the details screen. The adapters' join button goes through doJoin, which picks join,
 * leave, cancel-application or pay. Results that come back from the details and payment screens
 * are written into the in-memory items, so the rows update without a refetch.
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.priterix.bookstore.activity.chongzhi.ShuyuanPayActivity;
import com.priterix.bookstore.adapter.ShuyuanAdapter;
import com.priterix.bookstore.bean.ShuyuanBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的书院
 */
public class MyBookStroeActivity extends IBaseActivity {

    /**
     * These fields are assigned directly by MyBookStroeActivity$$ViewInjector in the same package,
     * so they must stay non-private and keep these exact names and types.
     */
    @InjectView(R.id.rl_back)
    RelativeLayout rl_back;
    @InjectView(R.id.rg_title_shuyuan)
    RadioGroup rg_title_shuyuan;
    @InjectView(R.id.btn_right)
    TextView btn_right;


    @InjectView(R.id.lv_main_1)
    AutoListView lv_main_1;
    @InjectView(R.id.lv_main_2)
    AutoListView lv_main_2;
    @InjectView(R.id.lv_main_3)
    AutoListView lv_main_3;

    @InjectView(R.id.rlayout_1)
    RelativeLayout rlayout_1;
    @InjectView(R.id.rlayout_2)
    RelativeLayout rlayout_2;
    @InjectView(R.id.rlayout_3)
    RelativeLayout rlayout_3;

    /**
     * It is changed only by the tab listener in setEvent, and it stays in step with whichever
     * panel is visible.
     */
    int currType = 1;//1:我的书院,2:我加入的,3:我收藏的

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shuyuan;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setEvent() {
        rl_back.setOnClickListener(mOnClickListener);
        btn_right.setOnClickListener(mOnClickListener);
        // The listener first hides all three panels and then shows the one for the checked button.
        // A checkedId outside the three cases leaves every panel hidden and currType unchanged.
        rg_title_shuyuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rlayout_1.setVisibility(View.GONE);
                rlayout_2.setVisibility(View.GONE);
                rlayout_3.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_title_shuyuan_wd:
                        rlayout_1.setVisibility(View.VISIBLE);
                        currType = 1;

                        break;
                    case R.id.rb_title_shuyuan_jr:
                        rlayout_2.setVisibility(View.VISIBLE);
                        currType = 2;
                        break;
                    case R.id.rb_title_shuyuan_gz:
                        rlayout_3.setVisibility(View.VISIBLE);
                        currType = 3;
                        break;
                }
            }
        });
        lv_main_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position counts header rows, so it is checked against data size plus
                // header count before indexing. Positions past the data, such as footer rows, are
                // ignored. For example, with one header and ten items, positions 1 to 10 map to
                // indices 0 to 9, and position 11 does nothing.
                if (i < mListData1.size() + lv_main_1.getHeaderViewsCount()) {
                    ShuyuanBean bean = mListData1.get(i - lv_main_1.getHeaderViewsCount());
                    // pick runs before the details screen opens. When this screen was started for
                    // a result, the tap ends the screen instead of navigating.
                    if (pick(bean)) return;
                    Intent intent = new Intent(mContext, BookStoreDetailsActivity.class);
                    intent.putExtra("id", bean.getId() + "");
                    intent.putExtra("position", i);
                    // Request code 100 is handled in onActivityResult by reloading this list from
                    // page 1 when the result is OK.
                    startActivityForResult(intent, 100);
                }
            }
        });
        lv_main_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < mListData2.size() + lv_main_2.getHeaderViewsCount()) {
                    ShuyuanBean bean = mListData2.get(i - lv_main_2.getHeaderViewsCount());
                    if (pick(bean)) return;
                    Intent intent = new Intent(mContext, BookStoreDetailsActivity.class);
                    intent.putExtra("id", bean.getId() + "");
                    // This position is the data index, without headers, because onActivityResult
                    // uses it directly as an index into mListData2 for request 10002.
                    intent.putExtra("position", i - lv_main_2.getHeaderViewsCount());
                    startActivityForResult(intent, 10002);
                }
            }
        });
        lv_main_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < mListData3.size() + lv_main_3.getHeaderViewsCount()) {
                    ShuyuanBean bean = mListData3.get(i - lv_main_3.getHeaderViewsCount());
                    if (pick(bean)) return;
                    Intent intent = new Intent(mContext, BookStoreDetailsActivity.class);
                    intent.putExtra("id", bean.getId() + "");
                    intent.putExtra("position", i - lv_main_3.getHeaderViewsCount());
                    startActivityForResult(intent, 10003);
                }
            }
        });

        lv_main_1.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter is advanced before the request. If the load fails, onFailure in
                // loadData1 undoes the increment, so the next load-more asks for the same page
                // again.
                page1++;
                loadData1(page1);
            }
        });

        lv_main_1.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success callback clear the list before appending, so a
                // refresh replaces the rows instead of adding to them.
                page1 = 1;
                loadData1(page1);
            }
        });

        lv_main_2.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page2++;
                loadData2(page2);
            }
        });

        lv_main_2.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page2 = 1;
                loadData2(page2);
            }
        });


        lv_main_3.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page3++;
                loadData3(page3);
            }
        });

        lv_main_3.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page3 = 1;
                loadData3(page3);
            }
        });
    }

    /** 选择书院（AddBookActivity、MyActivityAddAvtivity 以 startActivityForResult 打开）：返回所选书院 */
    private boolean pick(ShuyuanBean bean) {
        // getCallingActivity is non-null only when this activity was started with
        // startActivityForResult. In that case the chosen academy's id, as a string, and its name
        // are returned with RESULT_OK, and the screen finishes. Returning true tells the caller to
        // skip opening the details screen.
        if (getCallingActivity() == null) return false;
        setResult(RESULT_OK, new Intent().putExtra("bookStroeId", bean.getId() + "").putExtra("bookStroename", bean.getAcademy_name()));
        finish();
        return true;
    }

    @Override
    public void initOnClick(View v) {
        // Views are matched by identity against the injected fields, so only the back button and
        // the right button react here.
        if (v == rl_back) {
            finish();
        } else if (v == btn_right) {
            Intent intent = new Intent(mContext, AddAcademyActivity.class);
            intent.putExtra("title", "创建书院");
            // It uses request code 100 so that a successful create reloads the first list from
            // page 1.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is shared by the create screen and the details screen opened from the
        // first list. Both trigger a full reload of page 1.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                page1 = 1;
                loadData1(page1);
            }
        }
        // Request codes 1001 to 1003 come from ShuyuanPayActivity, which doJoin or
        // showNormalDialog start with the adapter's own code. A missing "position" extra gives -1
        // and skips the update. The flag change matches a successful doJoinEvent: for join_type
        // "2" only is_verify becomes "1"; otherwise is_join becomes "1".
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                int intExtra = data.getIntExtra("position", -1);
                L.S("============onActivityResult===my1=======" + data.getIntExtra("position", -1));

                if (intExtra != -1) {
                    if ("2".equals(mListData1.get(intExtra).getJoin_type())) {
                        mListData1.get(intExtra).setIs_verify("1");
                    } else {
                        mListData1.get(intExtra).setIs_join("1");
                    }

                    mAdapter1.notifyDataSetChanged();
                }

            }
        }
        // Same as request 1001, but it updates the joined list and its adapter.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                int intExtra = data.getIntExtra("position", -1);
                L.S("============onActivityResult===my2=======" + data.getIntExtra("position", -1));
                if (intExtra != -1) {
                    if ("2".equals(mListData2.get(intExtra).getJoin_type())) {
                        mListData2.get(intExtra).setIs_verify("1");
                    } else {
                        mListData2.get(intExtra).setIs_join("1");
                    }

                    mAdapter2.notifyDataSetChanged();
                }
            }
        }
        // Same as request 1001, but it updates the collected list and its adapter.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                int intExtra = data.getIntExtra("position", -1);
                L.S("============onActivityResult===my3=======" + data.getIntExtra("position", -1));

                if (intExtra != -1) {
                    if ("2".equals(mListData3.get(intExtra).getJoin_type())) {
                        mListData3.get(intExtra).setIs_verify("1");
                    } else {
                        mListData3.get(intExtra).setIs_join("1");
                    }

                    mAdapter3.notifyDataSetChanged();
                }
            }
        }

        // Results from the details screen for the second list carry the item's new join_type,
        // is_join and is_verify. They are copied over the item at "position". An absent string
        // extra is stored as null.
        if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                int intExtra = data.getIntExtra("position", -1);
                if (intExtra != -1) {
                    mListData2.get(intExtra).setJoin_type(data.getStringExtra("join_type"));
                    mListData2.get(intExtra).setIs_join(data.getStringExtra("is_join"));
                    mListData2.get(intExtra).setIs_verify(data.getStringExtra("is_verify"));
                    mAdapter2.notifyDataSetChanged();
                }

            }
        }
        // Same as request 10002, but it updates the collected list.
        if (requestCode == 10003) {
            if (resultCode == RESULT_OK) {
                int intExtra = data.getIntExtra("position", -1);
                if (intExtra != -1) {
                    mListData3.get(intExtra).setJoin_type(data.getStringExtra("join_type"));
                    mListData3.get(intExtra).setIs_join(data.getStringExtra("is_join"));
                    mListData3.get(intExtra).setIs_verify(data.getStringExtra("is_verify"));
                    mAdapter3.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * These are the lists given to the three adapters. Loads and join actions change them in place
     * and then call notifyDataSetChanged on the matching adapter.
     */
    private List<ShuyuanBean> mListData1 = new ArrayList<>();
    private List<ShuyuanBean> mListData2 = new ArrayList<>();
    private List<ShuyuanBean> mListData3 = new ArrayList<>();
    ShuyuanAdapter mAdapter1;
    ShuyuanAdapter mAdapter2;
    ShuyuanAdapter mAdapter3;
    /**
     * These are one-based page numbers, one for each list. They change on load-more, on refresh
     * and on a failed load, and each load sends its number as the "page" parameter.
     */
    int page1 = 1;
    int page2 = 1;
    int page3 = 1;

    @Override
    public void initData() {

        // Each adapter's join callback passes its own list, its own adapter and its own request
        // code, 1001 to 1003. This lets doJoin and the later payment result update the right tab.
        mAdapter1 = new ShuyuanAdapter(this, mListData1, access_token(), getUid(), new ShuyuanAdapter.OnJoinBtnClick() {
            @Override
            public void onClick(int position) {
                doJoin(position, mListData1, mAdapter1, 1001);
            }
        });
        lv_main_1.setAdapter(mAdapter1);
        /**我加入的适配器*/
        mAdapter2 = new ShuyuanAdapter(this, mListData2, access_token(), getUid(), new ShuyuanAdapter.OnJoinBtnClick() {
            @Override
            public void onClick(int position) {
                doJoin(position, mListData2, mAdapter2, 1002);
            }
        });
        lv_main_2.setAdapter(mAdapter2);
        mAdapter3 = new ShuyuanAdapter(this, mListData3, access_token(), getUid(), new ShuyuanAdapter.OnJoinBtnClick() {
            @Override
            public void onClick(int position) {
                doJoin(position, mListData3, mAdapter3, 1003);
            }
        });
        lv_main_3.setAdapter(mAdapter3);

        // All three lists start on page 1 and fetch in parallel. Each callback touches only its
        // own list.
        loadData1(page1);
        loadData2(page2);
        loadData3(page3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the screen resumes, only the first list goes back to page 1 and reloads. The
        // other two refresh only by pull-to-refresh or through results.
        page1 = 1;
        loadData1(page1);
    }

    /**
     * This fetches one page of ten owned academies. The HTTP call is asynchronous, and the list is
     * changed only in the callback.
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.app-server.example/api/academy/myAcademy")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "")
                        .addParam("size", "10")
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // onComplete is called first, so the list's loading state ends even when
                        // the response later fails to parse.
                        lv_main_1.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            // Only code "1" is processed. A missing "data" object throws on the
                            // next line, the broad catch below takes it, and the list stays as it
                            // was.
                            if ("1".equals(code)) {
                                JSONObject jsonObject = json.optJSONObject("data");
                                JSONArray jsonarray = jsonObject.optJSONArray("list");
                                // Page 1 replaces the contents and later pages append. For
                                // example, with ten rows shown, page 2 returning four items grows
                                // the list to fourteen, and setResultSize receives 4.
                                if (page == 1) {
                                    mListData1.clear();
                                }
                                if (code.equals("1") && jsonarray != null) {
                                    List<ShuyuanBean> mList = new ArrayList<ShuyuanBean>();
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        ShuyuanBean itemData = JSONUtil.fromJsonToJava(jsonarray.optJSONObject(i), ShuyuanBean.class);
                                        mList.add(itemData);
                                    }
                                    mListData1.addAll(mList);
                                    lv_main_1.setResultSize(mList.size());
                                    // The list view is hidden when the whole list is empty, not
                                    // only when this page is empty.
                                    if (mListData1.size() > 0) {
                                        L.S("==============mListData1===" + mListData1.size());
                                        lv_main_1.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_1.setVisibility(View.GONE);
                                    }
                                    mAdapter1.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_1.onComplete();
                        // This undoes the increment made by load-more. For example, a failed load
                        // of page 4 puts page1 back to 3, and a failed page 1 is left as it is.
                        if (page > 1) page1--;
                    }
                });
    }

    /**
     * This follows the same flow as loadData1 for the joined list: clear on page 1, append later
     * pages, and roll back page2 on failure.
     */
    private void loadData2(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.app-server.example/api/academy/myJoin")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "")
                        .addParam("size", "10")
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main_2.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                JSONObject jsonObject = json.optJSONObject("data");
                                JSONArray jsonarray = jsonObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData2.clear();
                                }
                                if (code.equals("1") && jsonarray != null) {
                                    List<ShuyuanBean> mList = new ArrayList<ShuyuanBean>();
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        ShuyuanBean itemData = JSONUtil.fromJsonToJava(jsonarray.optJSONObject(i), ShuyuanBean.class);
                                        mList.add(itemData);
                                    }
                                    mListData2.addAll(mList);
                                    lv_main_2.setResultSize(mList.size());
                                    if (mListData2.size() > 0) {
                                        L.S("==============mListData2===" + mListData2.size());
                                        lv_main_2.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_2.setVisibility(View.GONE);
                                    }
                                    mAdapter2.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_2.onComplete();
                        if (page > 1) page2--;
                    }
                });
    }

    /**
     * This follows the same flow as loadData1 for the collected list, and it rolls back page3 on
     * failure.
     */
    private void loadData3(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.app-server.example/api/academy/myCollect")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "")
                        .addParam("size", "10")
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        lv_main_3.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                JSONObject jsonObject = json.optJSONObject("data");
                                JSONArray jsonarray = jsonObject.optJSONArray("list");
                                if (page == 1) {
                                    mListData3.clear();
                                }
                                if (code.equals("1") && jsonarray != null) {
                                    List<ShuyuanBean> mList = new ArrayList<ShuyuanBean>();
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        ShuyuanBean itemData = JSONUtil.fromJsonToJava(jsonarray.optJSONObject(i), ShuyuanBean.class);
                                        mList.add(itemData);
                                    }
                                    mListData3.addAll(mList);
                                    lv_main_3.setResultSize(mList.size());
                                    if (mListData3.size() > 0) {
                                        L.S("==============mListData3===" + mListData3.size());
                                        lv_main_3.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main_3.setVisibility(View.GONE);
                                    }
                                    mAdapter3.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main_3.onComplete();
                        if (page > 1) page3--;
                    }
                });
    }


    /**
     * 处理加入事件
     */
    private void doJoin(final int position, final List<ShuyuanBean> mListData, final ShuyuanAdapter mAdapter, final int requestCode) {
        // The action is chosen from the item's flags. For join_type "2": is_verify "1" cancels the
        // application, is_join "1" leaves, and anything else opens the message dialog. For any
        // other join_type: is_join "1" leaves, an empty or zero price joins at once with an empty
        // remark, and any other price asks for confirmation and then opens the payment screen.
        final ShuyuanBean bean = mListData.get(position);
        if ("2".equals(bean.getJoin_type())) {
            if ("1".equals(bean.getIs_verify())) {
                //取消申请
                cancelApply(position, mListData, mAdapter);
            } else {
                if ("1".equals(bean.getIs_join())) {
                    doUnJoinEvent(position, mListData, mAdapter);
                } else {
                    showNormalDialog(position, mListData, mAdapter, requestCode);
                }
            }
        } else {
            if ("1".equals(bean.getIs_join())) {
                doUnJoinEvent(position, mListData, mAdapter);
            } else {
                // An empty price counts as free. Otherwise the string is parsed as a float, so "0"
                // and "0.00" both join without payment.
                if (TextUtils.isEmpty(bean.getPrice()) || Float.valueOf(bean.getPrice()) == 0.0f) {
                    doJoinEvent(position, mListData, mAdapter, "");
                } else {
                    showDialog("", "需支付" + bean.getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(mContext, ShuyuanPayActivity.class);
                            intent.putExtra("academy_id", bean.getId());
                            intent.putExtra("position", position);
                            // The pay screen gets the adapter's request code, so its OK result
                            // updates this same list through onActivityResult.
                            startActivityForResult(intent, requestCode);
                        }
                    });
                }
            }
        }


    }

    /**
     * This collects a message before a join that needs one. The dialog has a single send button,
     * wired after show() so it can dismiss this dialog.
     */
    private void showNormalDialog(final int position, final List<ShuyuanBean> mListData, final ShuyuanAdapter mAdapter, final int requestCode) {
        /* @setView 装入一个EditView
         */
        View view = View.inflate(mContext, R.layout.dialog_imput_content, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入留言、电话和联系人，以便联系。（最多不超过30个字）");
        Button button = (Button) view.findViewById(R.id.btn_send);
        button.setText("发送请求");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String str = et_content.getText().toString();
                // Empty input shows a toast and returns early, so the dialog stays open for
                // another try.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The price is read again from the list at this moment. Zero or empty joins
                // directly with the message as the remark; otherwise the message travels to the
                // payment screen as "remark".
                if (TextUtils.isEmpty(mListData.get(position).getPrice()) || Float.valueOf(mListData.get(position).getPrice()) == 0.0f) {
                    doJoinEvent(position, mListData, mAdapter, str);
                } else {
                    showDialog("", "需支付" + mListData.get(position).getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(mContext, ShuyuanPayActivity.class);
                            intent.putExtra("academy_id", mListData.get(position).getId());
                            intent.putExtra("remark", str);
                            intent.putExtra("position", position);
                            startActivityForResult(intent, requestCode);
                        }
                    });
                }
                // The input dialog is dismissed after the payment confirmation has been requested,
                // so the confirmation stays up by itself.
                dialog.dismiss();
            }
        });
    }

    /**
     * 处理退出事件
     */
    private void doUnJoinEvent(final int position, final List<ShuyuanBean> mListData, final ShuyuanAdapter mAdapter) {

        // Leaving uses the same join endpoint with status "2". It changes the local item only when
        // the server answers code "1".
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.app-server.example/api/academy/join")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", mListData.get(position).getId())
                        .addParam("status", "2")
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(retDetail);
                            String code = json.optString("code");
                            // The server's "msg" is shown whatever the code is, so the user sees
                            // both success and refusal messages.
                            Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                // is_join "2" marks the item as not joined. doJoin treats any
                                // value other than "1" that way.
                                mListData.get(position).setIs_join("2");
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });

    }

    /**
     * 处理加入事件
     */
    private void doJoinEvent(final int position, final List<ShuyuanBean> mListData, final ShuyuanAdapter mAdapter, String remark) {
        // Joining sends status "1" together with the remark. The remark is empty when no message
        // was needed.
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.app-server.example/api/academy/join")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", mListData.get(position).getId())
                        .addParam("status", "1")
                        .addParam("remark", remark)
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(retDetail);
                            String code = json.optString("code");
                            Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                if ("1".equals("1")) {
                                    // For join_type "2" only is_verify becomes "1", and the item
                                    // then offers a cancel-application action in doJoin. Other
                                    // join types become joined at once through is_join "1".
                                    if ("2".equals(mListData.get(position).getJoin_type())) {
                                        mListData.get(position).setIs_verify("1");
                                    } else {
                                        mListData.get(position).setIs_join("1");
                                    }

                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mListData.get(position).setIs_join("1");
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * 处理取消申请事件
     */
    private void cancelApply(final int position, final List<ShuyuanBean> mListData, final ShuyuanAdapter mAdapter) {
        // Cancelling an application posts only the academy id. On code "1" both is_join and
        // is_verify are reset to "0", which sends the next tap back to the message dialog. On
        // failure nothing changes locally.
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.app-server.example/api/academy/cannelJoin")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", mListData.get(position).getId())
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(retDetail);
                            String code = json.optString("code");
                            Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                mListData.get(position).setIs_join("0");
                                mListData.get(position).setIs_verify("0");
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }
}
