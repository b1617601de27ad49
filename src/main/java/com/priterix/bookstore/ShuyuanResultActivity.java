/*
 * Shows a paged list of ShuyuanBean rows from the academy getList endpoint and lets the user join,
 * apply to, pay for, leave or cancel an application to each entry. Paging state lives in page1 and
 * order_type: initData builds the adapter and loads page 1, setEvent wires pull-to-refresh (page
 * 1) and load-more (next page), and the popup menu switches order_type and reloads. Row taps and
 * the adapter's join button both branch on join_type, is_join, is_verify and price, leading to the
 * detail screen, payment, a remark dialog or one of three join-endpoint requests. Child activities
 * report back through onActivityResult, which patches the matching row in mListData and refreshes
 * the adapter instead of reloading.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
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

public class ShuyuanResultActivity extends IBaseActivity {
    @InjectView(R.id.v_more)
    ImageView vMore;

    /**
     * Assigned in initView, so initData and setEvent depend on initView having run first; every
     * handler below dereferences it.
     */
    private AutoListView lv_main;
    /**
     * Backing list shared with the adapter; request callbacks and onActivityResult mutate it in
     * place and then call notifyDataSetChanged, and no code here ever reassigns it.
     */
    List<ShuyuanBean> mListData = new ArrayList<ShuyuanBean>();
    private ShuyuanAdapter mAdapter;


    @Override
    public void initView() {
        // Concatenating with an empty string turns a missing name extra into the text "null"
        // instead of passing null.
        setSubTitle(true, "" + getIntent().getStringExtra("name"));
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        vMore.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No call in this class starts request code 100; its OK result resets to page 1 and
        // reloads with the current sort.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            page1 = 1;
            loadData1(page1, order_type);
        }
        // Code 1002 comes back from ShuyuanPayActivity with the row index in "position"; -1 means
        // the extra was absent, so no row is patched.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            int result = data.getIntExtra("position", -1);
            L.S("============onActivityResult===result=======" + data.getIntExtra("position", -1));
            if (result != -1) {
                // After payment an apply-type row (join_type "2") becomes pending review and any
                // other row becomes joined, the same outcome as a successful doJoinEvent.
                if ("2".equals(mListData.get(result).getJoin_type())) {
                    mListData.get(result).setIs_verify("1");
                } else {
                    mListData.get(result).setIs_join("1");
                }

                mAdapter.notifyDataSetChanged();
            }

        }

        // Code 10000 returns from BookStoreDetailsActivity; its join_type, is_join and is_verify
        // extras overwrite the row, so changes made on the detail screen show without a reload.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            L.S("============onActivityResult===bbbbbb=======" + position);
            if (position != -1) {
                mListData.get(position).setJoin_type(data.getStringExtra("join_type"));
                mListData.get(position).setIs_join(data.getStringExtra("is_join"));
                mListData.get(position).setIs_verify(data.getStringExtra("is_verify"));
                L.S("============onActivityResult===bbbbbb=======" + data.getStringExtra("join_type"));
                L.S("============onActivityResult===bbbbbb=======" + data.getStringExtra("is_join"));
                L.S("============onActivityResult===bbbbbb=======" + data.getStringExtra("is_verify"));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData() {
        // The adapter is built with the token and uid, and its join-button callback hands back a
        // row index that doJoin uses directly on mListData.
        mAdapter = new ShuyuanAdapter(this, mListData,access_token(),getUid(),new ShuyuanAdapter.OnJoinBtnClick() {
            @Override
            public void onClick(int result) {
                doJoin(result);

            }
        });
        lv_main.setAdapter(mAdapter);
        // The first load uses the field defaults: page1 = 1 and order_type "2".
        loadData1(page1, order_type);
    }


    @Override
    public void setEvent() {
        lv_main.setOnItemClickListener(itemClickListener);
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more advances page1 before the request, and the failure path in loadData1
                // undoes it. For example, page1 going from 2 to 3 on a failed call drops back to
                // 2, so the next scroll asks for 3 again.
                page1++;
                loadData1(page1, order_type);
            }
        });
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, which makes loadData1 replace the rows rather
                // than append.
                page1 = 1;
                loadData1(page1, order_type);
            }
        });
        vMore.setOnClickListener(mOnClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts list header views, so subtracting them gives the mListData index;
            // position 3 with one header is index 2. showDetail gets the raw position and
            // subtracts the headers itself, while the dialog and pay paths take the index.
            int result = position - lv_main.getHeaderViewsCount();
            final ShuyuanBean bean = mListData.get(result);
            // The user's own entries (user_id equal to the current uid) always open details and
            // skip every join check.
            if (getUid().equals(bean.getUser_id())) {
                showDetail(position);
            } else if ("2".equals(bean.getJoin_type())) {//申请加入
                // For apply-type rows, pending review only shows a toast, an already joined row
                // opens details, and otherwise the remark dialog starts an application.
                if ("1".equals(bean.getIs_verify())) {
                    Toast.makeText(mContext, "审核中", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(bean.getIs_join())) {
                    showDetail(position);
                } else {
                    showNormalDialog(result);
                }
            } else {
                if ("1".equals(bean.getIs_join())) {
                    showDetail(position);
                } else if (!TextUtils.isEmpty(bean.getPrice()) && (Float.valueOf(bean.getPrice()) != 0.0f)) {
                    showDialog("", "需支付" + bean.getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, ShuyuanPayActivity.class);
                            intent.putExtra("academy_id", bean.getId());
                            intent.putExtra("position", result);
                            startActivityForResult(intent, 1002);
                        }
                    });
                } else {
                    showDetail(position);
                }
            }
        }
    };

    /**
     * Current page and sort sent to the server, shared by refresh, load-more, the popup and the
     * 100 result handler; the default "2" equals what the btn_hot choice sets.
     */
    int page1 = 1;
    String order_type="2";
    @Override
    public void initOnClick(View v) {
        // Only the vMore view is handled here, and it opens the sort popup.
        if(v==vMore)showPopuWindow(vMore);
    }


    /**
     * Builds a new sort menu on each call, shown 20 pixels below the anchor. Each choice sets
     * order_type, resets to page 1, reloads and dismisses. The window is dimmed to half alpha
     * while the menu shows and restored by the dismiss listener, which also runs for outside taps.
     */
    private void showPopuWindow(View anchor) {
        View mView = getLayoutInflater().inflate(R.layout.view_popuwindow, null);
        TextView btn_time = (TextView) mView.findViewById(R.id.btn_time);
        TextView btn_write = (TextView) mView.findViewById(R.id.btn_hot);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        final PopupWindow mPopWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的透明背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // 设置PopupWindow是否能获取焦点
        mPopWindow.setFocusable(true);

        mPopWindow.setOutsideTouchable(true);

        setBackgroundAlpha(0.5f);
        mPopWindow.update();
        mPopWindow.showAsDropDown(anchor, 0, 20);
        // 两个按钮的点击事件
        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_type = "1";
                page1 = 1;
                loadData1(page1, order_type);
                mPopWindow.dismiss();
            }
        });

        btn_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_type = "2";
                page1 = 1;
                loadData1(page1, order_type);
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

    /**
     * Changes the alpha of the whole activity window through its layout params, which must be set
     * back for the change to apply; the cast requires mContext to be an Activity.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Posts the list query for one page of 10 rows, using the given sort, the region from getProId
     * and getCityId, and the "type" intent extra. On code "1", page 1 replaces mListData and later
     * pages append, with each JSON row turned into a ShuyuanBean by JSONUtil. Any exception while
     * parsing is printed and leaves the list as it was.
     */
    private void loadData1(final int page, final String order_type) {
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/academy/getList")
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "" + 10)
                .addParam("order_type", order_type)
                .addParam("province_id", getProId())
                .addParam("city_id", getCityId())
                .addParam("type", getIntent().getStringExtra("type"))
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // onComplete is called first on both outcomes, before any parsing that
                        // could throw.
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                JSONObject data = json.optJSONObject("data");
                                JSONArray list = data.optJSONArray("list");
                                // Rows are cleared only after a reply with code "1", so a failed
                                // first page keeps the old rows on screen.
                                if (page == 1) {
                                    mListData.clear();
                                }
                                if (code.equals("1") && list != null) {
                                    List<ShuyuanBean> lisTemp = new ArrayList<ShuyuanBean>();
                                    for (int i = 0; i < list.length(); i++) {
                                        lisTemp.add(JSONUtil.fromJsonToJava(list.optJSONObject(i), ShuyuanBean.class));
                                    }
                                    mListData.addAll(lisTemp);

                                    // Passes the number of rows this page added (0 to 10), not the
                                    // running total.
                                    lv_main.setResultSize(lisTemp.size());
                                    // The list view is hidden whenever the combined list is empty,
                                    // for example when page 1 returns an empty array.
                                    if (mListData.size() > 0) {
                                        lv_main.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_main.setVisibility(View.GONE);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        // Only load-more pages are rolled back, so a failed page 1 leaves page1 at
                        // 1.
                        if (page > 1) page1--;
                    }
                });
    }

    /**
     * The injector wires this to vMore clicks, and it opens the same popup as initOnClick.
     */
    @OnClick(R.id.v_more)
    public void onViewClicked() {
        showPopuWindow(vMore);
    }

    /**
     * Takes a raw list position that includes headers, and the check rejects positions past the
     * last data row; with 1 header and 5 rows, positions up to 5 pass. The detail screen gets the
     * index and request code 10000 so onActivityResult can patch the row.
     */
    private void showDetail(int position) {
        if (position < mListData.size() + lv_main.getHeaderViewsCount()) {
            ShuyuanBean bean = this.mListData
                    .get((position - lv_main.getHeaderViewsCount()));
            Intent intent = new Intent(this.mContext,
                    BookStoreDetailsActivity.class);
            intent.putExtra("id", "" + bean.getId());
            intent.putExtra("position", position - lv_main.getHeaderViewsCount());

            startActivityForResult(intent, 10000);
        }
    }

    /**
     * Handles the adapter's join button by row index, mirroring itemClickListener. For an
     * apply-type row it cancels a pending application, leaves if already joined, or opens the
     * remark dialog. For other rows it leaves if joined, asks to pay if the entry has a price, or
     * joins directly with an empty remark.
     */
    private void doJoin(int result) {
        final ShuyuanBean bean = mListData.get(result);
        final int position = result;
        if ("2".equals(bean.getJoin_type())) {//申请加入
            if ("1".equals(bean.getIs_verify())) {
                cancelApply(position);
            } else if ("1".equals(bean.getIs_join())) {//退出
                doUnJoinEvent(position);
            } else {
                showNormalDialog(position);
            }
        } else {
            if ("1".equals(bean.getIs_join())) {//退出
                doUnJoinEvent(position);
            } else if (!TextUtils.isEmpty(bean.getPrice()) && (Float.valueOf(bean.getPrice()) != 0.0f)) {
                showDialog("", "需支付" + bean.getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, ShuyuanPayActivity.class);
                        intent.putExtra("academy_id", bean.getId());
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 1002);
                    }
                });
            } else {
                doJoinEvent(position, "");
            }
        }

    }

    /**
     * Leaves the entry by posting status "2" to the join endpoint. The server's msg is toasted
     * once the reply parses, and only code "1" marks the row with is_join "2"; failures leave the
     * row unchanged.
     */
    private void doUnJoinEvent(final int position) {
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/academy/join")
                .setRequestType(RequestType.POST)
                .addParam("access_token",access_token())
                .addParam("academy_id", mListData.get(position).getId())
                .addParam("status", "2")
                .build();

        OkHttpUtil.getDefault(this).doAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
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

    //添加点内容
    private void showNormalDialog(final int position) {
        // Asks for a remark before applying, and empty input only shows a toast and keeps the
        // dialog open. For a priced entry the remark goes to ShuyuanPayActivity under "remark"
        // with request code 1002; otherwise doJoinEvent posts it. The dialog closes after either
        // path.
        View view = View.inflate(mContext, R.layout.dialog_imput_content, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入留言、电话和联系人，以便联系。（最多不超过30个字）");
        Button btn_send = (Button) view.findViewById(R.id.btn_send);

        btn_send.setText("发送请求");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        // builder.show() returns the dialog it displays, which lets the send button dismiss it.
        final AlertDialog dialog = builder.show();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!TextUtils.isEmpty(mListData.get(position).getPrice()) && (Float.valueOf(mListData.get(position).getPrice()) != 0.0f)) {
                    showDialog("", "需支付" + mListData.get(position).getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, ShuyuanPayActivity.class);
                            intent.putExtra("academy_id", mListData.get(position).getId());
                            intent.putExtra("position", position);
                            intent.putExtra("remark", content);
                            startActivityForResult(intent, 1002);
                        }
                    });
                } else {
                    doJoinEvent(position, content);
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Joins or applies by posting status "1" with the remark, which is empty for direct joins. On
     * code "1" an apply-type row is marked pending review (is_verify "1") and any other row joined
     * (is_join "1"); failures leave the row as it is.
     */
    private void doJoinEvent(final int position, String content) {
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/academy/join")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("academy_id", mListData.get(position).getId())
                .addParam("status", "1")
                .addParam("remark", content)
                .build();

        OkHttpUtil.getDefault(this).doAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                if ("1".equals("1")) {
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

    //取消审核
    private void cancelApply(final int position) {
        // Withdraws a pending application through the cannelJoin endpoint. Success resets both
        // is_join and is_verify to "0", so doJoin and the row tap lead back to the remark dialog.
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/academy/cannelJoin")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("academy_id", mListData.get(position).getId())
                .build();

        OkHttpUtil.getDefault(this).doAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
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

    @Override
    public int getLayoutId() {
        // The layout must contain lv_main and v_more, which initView and the injector look up.
        return R.layout.activity_my_note;
    }
}
