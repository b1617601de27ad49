/*
 * Shows a paged, pull-to-refresh list of academies (书院) fetched from the server, filtered by the
 * province and city stored in preferences, with a header row of type buttons that open other
 * screens. Taps on a row or its join button branch on the bean's join_type, is_verify, is_join and
 * price to open details, ask for a request message, ask to pay, or post join, quit and
 * cancel-application requests. Successful responses and results returned from the payment and
 * detail screens patch the matching bean in mListData4 in place and refresh the adapter. page4 and
 * checkedId are shared by refresh, load-more, the city broadcast and type selection.
 */
package com.priterix.bookstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.chongzhi.ShuyuanPayActivity;
import com.priterix.bookstore.activity.search.SearchActivity;
import com.priterix.bookstore.adapter.ShuyuanAdapter;
import com.priterix.bookstore.bean.SearchTypeBean;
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

//书院
public class BookStoreAvtivity extends Fragment {
    /**
     * Root view inflated in onCreateView; showSearchButton looks up its children, so it must be
     * set first.
     */
    View view;
    AutoListView lv_main;

    /**
     * Backing list shared with the adapter; every index passed to doJoin, the dialogs and
     * onActivityResult is an index into this list, without header rows.
     */
    private List<ShuyuanBean> mListData4 = new ArrayList<>();
    ShuyuanAdapter mAdapter4;

    /**
     * Sent as the "type" filter on every list request; stays "-1" until updateSelect stores a type
     * id.
     */
    String checkedId = "-1";
    /**
     * Last page requested; refresh, type changes and the city broadcast reset it to 1, load-more
     * increments it, and a failed load rolls it back.
     */
    int page4 = 1;
    /**
     * Read by getCityId and getProId, so it must be assigned before the first loadData4 call.
     */
    SharedPreferences shared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the stored token on each call, so a token saved after this fragment was created is
     * still picked up; returns "" when none is stored.
     */
    public String access_token() {
        SharedPreferences shared = getActivity().getSharedPreferences(
                "USER_INFOMATION", Context.MODE_PRIVATE);
        return shared.getString("access_token", "");
    }

    /**
     * Returns the stored "uid", or "" when absent; compared with a bean's owner id to decide
     * whether a tapped academy belongs to the current user.
     */
    public String getuserid() {
        SharedPreferences shared = getActivity().getSharedPreferences(
                "USER_INFOMATION", Context.MODE_PRIVATE);
        return shared.getString("uid", "");
    }
    /**
     * Makes the search bar visible and opens SearchActivity with "type" "4" when it is tapped.
     */
    private void showSearchButton() {
        RelativeLayout relayout_search = view.findViewById(R.id.relayout_search);
        relayout_search.setVisibility(View.VISIBLE);
        relayout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type","4");
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_book_store, container, false);
        showSearchButton();
        // Assigned here, before loadData4 further down, because the request reads province and
        // city ids through this field.
        shared = getActivity().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE);
        ((TextView)view.findViewById(R.id.tv_title)).setText("书院");

        lv_main = (AutoListView) view.findViewById(R.id.lv_main);
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1 so onSuccess clears the list instead
                // of appending.
                page4 = 1;
                loadData4(page4, checkedId);
            }
        });

        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more advances the page before requesting it; onFailure undoes this step.
                page4++;
                loadData4(page4, checkedId);
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions include header rows, so they are shifted to a data index. For
                // example, with one header, a tap at position 3 gives positionC 2, the third bean;
                // a tap on the header gives a negative value and is ignored.
                final int positionC = position - lv_main.getHeaderViewsCount();
                if (positionC < 0) return;
                if(positionC < mListData4.size()){
                    final ShuyuanBean bean = mListData4.get(positionC);
                    // The owner of an academy always goes straight to its details, skipping join
                    // and payment checks.
                    if(getuserid().equals(bean.getUser_id())){
                        //点击的是自己创建的书院
                        showDetail(position);
                    } else {
                        // join_type "2" means membership needs approval: is_verify "1" only shows
                        // a pending toast, an approved member opens details, and anyone else is
                        // asked for a request message.
                        if ("2".equals(bean.getJoin_type())) {//审核
                            if ("1".equals(bean.getIs_verify())) {// 审核中
                                Toast.makeText(getActivity(), "审核中", Toast.LENGTH_SHORT).show();
                            } else if("1".equals(bean.getIs_join())){//已加入
                                showDetail(position);
                            } else {
                                showNormalDialog(positionC);
                            }
                        } else {//免审
                            if("1".equals(bean.getIs_join())){//已加入
                                showDetail(position);
                            }else{
                                // For open academies a missing or zero price counts as free:
                                // "0.00" parses to 0 and opens details, while "9.9" leads to the
                                // payment prompt.
                                if(TextUtils.isEmpty(bean.getPrice())||Float.valueOf(bean.getPrice())==0){
                                    showDetail(position);
                                }else{
                                    // Payment is started with request code 1002 and the data
                                    // index, which onActivityResult uses to mark the row as
                                    // joined.
                                    showDialog("","需支付"+bean.getPrice()+"元,是否支付?", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getActivity(), ShuyuanPayActivity.class);
                                            intent.putExtra("academy_id", bean.getId());
                                            intent.putExtra("position", positionC);
                                            startActivityForResult(intent, 1002);
                                        }
                                    });

                                }
                            }
                        }
                    }
                }
            }
        });
        // The adapter gets the token and the stored uid directly, and its join button calls doJoin
        // with a data index that has no header offset.
        mAdapter4 = new ShuyuanAdapter(getActivity(), mListData4, access_token(),getActivity().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).getString("uid", ""), new ShuyuanAdapter.OnJoinBtnClick() {
            @Override
            public void onClick(int position) {
                doJoin(position);
            }
        });

        lv_main.setAdapter(mAdapter4);
        // The first load always asks for page 1, so any earlier content is replaced.
        page4 = 1;
        loadData4(page4, checkedId);

        // The type header is added after setAdapter, and its row count is what the click handlers
        // subtract from list positions.
        View header = View.inflate(getActivity(), R.layout.view_type_head_view, null);

        lv_main.addHeaderView(header);
        // llayout_menu must be found before initTypeView, which adds one view per type into it.
        llayout_menu = (LinearLayout) header.findViewById(R.id.llayout_menu);

        initTypeView();
        // Registered on every view creation and unregistered only in onDestroy.
        registerBroadcastReceiver();
        return view;
    }
    /**
     * Listens only for the "city_change" action so that a new city reloads the list.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("city_change");
        getActivity().registerReceiver(receiver,intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Takes the raw list position, header rows included, and sends the detail screen the data
     * index with request code 10000 so the returned state can update the same row.
     */
    private void showDetail(int position){
        // Upper bound check: a position is valid only if, after removing the header rows, it is
        // still below the list size.
        if(position < mListData4.size() + lv_main.getHeaderViewsCount()){
            ShuyuanBean bean = mListData4.get(position - lv_main.getHeaderViewsCount());
            Intent detail = new Intent(getActivity(),BookStoreDetailsActivity.class);
            detail.putExtra("id",""+bean.getId());
            detail.putExtra("position",position - lv_main.getHeaderViewsCount());
            startActivityForResult(detail,10000);//修改的刷新列表
        }
    }

    /**
     * On a city change the list restarts from page 1 with the current type; the new city id is
     * read from preferences by getCityId inside loadData4.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("city_change".equals(intent.getAction())){
                page4 = 1;
                loadData4(page4,checkedId);
            }
        }
    };


    private List<SearchTypeBean> typeBeanList = new ArrayList<>();
    LinearLayout llayout_menu;


    /**
     * Checks only the type at index selected, stores its id as the filter and reloads page 1, so
     * the new filter replaces the old results.
     */
    private void updateSelect(int selected) {
        for(int i=0;i<typeBeanList.size();i++){
            if( i == selected){
                checkedId = typeBeanList.get(i).getId();
                typeBeanList.get(i).setChecked(true);
            }else{
                typeBeanList.get(i).setChecked(false);
            }
        }
        page4 = 1;
        loadData4(page4, checkedId);
    }
    /**
     * Falls back to a fixed default city id when none is stored.
     */
    public String getCityId(){
        return shared.getString("city_id","220");
    }
    /**
     * Falls back to a fixed default province id when none is stored.
     */
    public String getProId(){
        return shared.getString("pro_id","16");
    }
    /**
     * Clears typeBeanList first so a second call does not duplicate entries in the list, although
     * views already added to llayout_menu are kept.
     */
    private void initTypeView() { //书院的类型选择
        typeBeanList.clear();
        typeBeanList.add(new SearchTypeBean("0", "推荐", R.drawable.icon_shuyuan_type_s_recommend, R.drawable.icon_shuyuan_type_recommend, false));
        typeBeanList.add(new SearchTypeBean("2", "企业", R.drawable.icon_shuyuan_type_s_enterprise, R.drawable.icon_shuyuan_type_enterprise, false));
        typeBeanList.add(new SearchTypeBean("3", "校园", R.drawable.icon_shuyuan_type_s_campus, R.drawable.icon_shuyuan_type_campus, false));
        typeBeanList.add(new SearchTypeBean("4", "社区", R.drawable.icon_shuyuan_type_s_community, R.drawable.icon_shuyuan_type_community, false));
        // Type "-2" is special: its button opens MyBookStroeActivity instead of a filtered result
        // screen.
        typeBeanList.add(new SearchTypeBean("-2", "我的", R.drawable.icon_shuyuan_type_s_all, R.drawable.icon_shuyuan_type_all, true));


        for (int i = 0; i < typeBeanList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_type, null);

            final View vType = view.findViewById(R.id.v_type);
            final TextView tvName = (TextView) view.findViewById(R.id.tv_name);

            final SearchTypeBean bean = typeBeanList.get(i);
            tvName.setText(bean.getName());
            // Every button starts with its normal icon; the selected icon and the checked flag are
            // not applied here.
            vType.setBackgroundResource(bean.getImgNormal());

            // Buttons open separate screens and pass the type id and name; they do not change
            // checkedId or reload this list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.getId().equals("-2")){
                        Intent intent = new Intent(getActivity(),MyBookStroeActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), ShuyuanResultActivity.class);
                        intent.putExtra("type", bean.getId());
                        intent.putExtra("name", bean.getName());
                        startActivity(intent);
                    }
                }
            });
            llayout_menu.addView(view);
        }
    }

    /**
     * Posts a request for ten items of the given page and type, filtered by the stored province
     * and city with "order_type" "2".
     */
    private void loadData4(final int page, String type) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.server.example/api/academy/getList")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "").addParam("size", "10")
                        .addParam("type", type)
                        .addParam("province_id", getProId())
                        .addParam("city_id", getCityId())
                        .addParam("order_type","2")
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Ends the refresh or load state whether or not the response can be
                        // parsed.
                        lv_main.onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            String code = json.optString("code");
                            // Only "code" "1" changes the list; other codes or unparseable JSON
                            // keep the current rows, and any exception is caught and printed.
                            if ("1".equals(code)) {
                                JSONObject data = json.optJSONObject("data");

                                JSONArray infoArr = data.optJSONArray("list");
                                // Page 1 replaces the list and later pages append to it; the clear
                                // happens only after a successful code, so a failed refresh keeps
                                // the old data.
                                if (page == 1)
                                    mListData4.clear();
                                if (code.equals("1") && infoArr != null) {
                                    List<ShuyuanBean> list = new ArrayList<ShuyuanBean>();
                                    for (int i = 0; i < infoArr.length(); i++) {
                                        final JSONObject obj = infoArr.optJSONObject(i);
                                        ShuyuanBean bean = JSONUtil.fromJsonToJava(obj, ShuyuanBean.class);
                                        list.add(bean);
                                    }
                                    mListData4.addAll(list);
                                    // Passes the number of items in this page to the list view,
                                    // which lets it react when a page comes back short or empty.
                                    lv_main.setResultSize(list.size());
                                    mAdapter4.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_main.onComplete();
                        // Uses the captured page: if a load of page 3 fails, page4 goes back to 2
                        // so the next load-more asks for page 3 again; a failed page 1 leaves
                        // page4 unchanged.
                        if (page > 1) page4--;
                    }
                });
    }



    /**
     * Asks for a request message for an academy that needs approval; position is a data index.
     */
    private void showNormalDialog(final int position) {
        View view = View.inflate(getActivity(), R.layout.dialog_imput_content, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入留言、电话和联系人，以便联系。（最多不超过30个字）");
        final Button button = view.findViewById(R.id.btn_send);
        button.setText("发送请求");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // builder.show() returns the dialog so the send button can close it after it acts.
        final AlertDialog dialog = builder.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String str = et_content.getText().toString();
                // An empty message only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Free academies send the join request with the message right away; paid ones
                    // ask to pay and pass the message to the payment screen as "remark" with
                    // request code 1001.
                    if(TextUtils.isEmpty(mListData4.get(position).getPrice())||Float.valueOf(mListData4.get(position).getPrice())==0){
                        doJoinEvent(position,str);
                    }else{
                        showDialog("","需支付"+mListData4.get(position).getPrice()+"元,是否支付?", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), ShuyuanPayActivity.class);
                                intent.putExtra("academy_id", mListData4.get(position).getId());
                                intent.putExtra("remark", str);
                                intent.putExtra("position",position);
                                startActivityForResult(intent,1001);
                            }
                        });
                    }
                    // The input dialog is closed once the request is sent or the payment prompt
                    // has been shown, whichever way the user answers that prompt.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Called from the adapter's join button with a data index; the same button cancels a pending
     * application, leaves an academy, or starts a join, depending on the bean's flags.
     */
    private void doJoin(final int position) {
        final ShuyuanBean bean = mListData4.get(position);
        // For reviewed academies a pending application (is_verify "1") is withdrawn rather than
        // joined again.
        if("2".equals(bean.getJoin_type())){//审核
            if("1".equals(bean.getIs_verify())){
                //审核中
                cancelApply(position); //取消申请
            }else{
                if("1".equals(bean.getIs_join())){//已加入
                    doUnJoinEvent(position);//退出
                }else{
                    showNormalDialog(position);
                }
            }
        }else{//免审
            if("1".equals(bean.getIs_join())){//已加入
                doUnJoinEvent(position);//退出
            }else{
                // Same free test as the row tap: a missing or zero price joins without a message,
                // any other price asks to pay with request code 1001.
                if(TextUtils.isEmpty(bean.getPrice())||Float.valueOf(bean.getPrice())==0){
                    doJoinEvent(position, "");
                }else{
                    showDialog("","需支付"+bean.getPrice()+"元,是否支付?", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), ShuyuanPayActivity.class);
                            intent.putExtra("academy_id", bean.getId());
                            intent.putExtra("position",position);
                            startActivityForResult(intent,1001);
                        }
                    });

                }
            }
        }
    }
    /**
     * Yes/no dialog: "是" runs the given listener and "否" only dismisses; callers pass an empty
     * title.
     */
    public void showDialog(String title, String msg, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("是", listener);
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }
    /**
     * Leaves an academy by posting "status" "2" to the join endpoint; on code "1" the row is
     * marked is_join "2".
     */
    private void doUnJoinEvent(final int position) {
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://api.server.example/api/academy/join")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", mListData4.get(position).getId())
                        .addParam("status","2")
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            // The server's "msg" is shown whatever the code, so failures still
                            // reach the user as text.
                            Toast.makeText(getContext(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                mListData4.get(position).setIs_join("2");
                                mAdapter4.notifyDataSetChanged();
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
     * Joins by posting "status" "1" with the optional remark; an empty remark is sent for free
     * academies without review.
     */
    private void doJoinEvent(final int position , String remark) {
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://api.server.example/api/academy/join")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", mListData4.get(position).getId())
                        .addParam("status","1")
                        .addParam("remark",remark)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            Toast.makeText(getActivity(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {
                                final String is_join = "1";
                                if("1".equals(is_join)){
                                    // On success a reviewed academy becomes pending (is_verify
                                    // "1") and an open one becomes joined (is_join "1"), the same
                                    // rule onActivityResult applies after payment.
                                    if("2".equals(mListData4.get(position).getJoin_type())){
                                        mListData4.get(position).setIs_verify("1");
                                    }else{
                                        mListData4.get(position).setIs_join("1");
                                    }
                                    mAdapter4.notifyDataSetChanged();
                                }else{
                                    mListData4.get(position).setIs_join("1");
                                    mAdapter4.notifyDataSetChanged();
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
     * Withdraws a pending application; on success both is_join and is_verify are reset to "0", so
     * the row shows as not joined and not pending.
     */
    private void cancelApply(final int position) {
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://api.server.example/api/academy/cannelJoin")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", mListData4.get(position).getId())
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            Toast.makeText(getActivity(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                            if ("1".equals(code)) {

                                mListData4.get(position).setIs_join("0");
                                mListData4.get(position).setIs_verify("0");
                                mAdapter4.notifyDataSetChanged();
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
     * Applies state returned by the payment screen (1001, 1002) and the detail screen (10000) to
     * the matching bean, using the data index each caller put in the "position" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment counts as a join request: reviewed academies become pending and
        // open ones become joined, as in doJoinEvent.
        if((requestCode == 1001 || requestCode == 1002) && resultCode == Activity.RESULT_OK){
            int position = data.getIntExtra("position",-1);
            L.S("============onActivityResult===bookstoreactivity======="+data.getIntExtra("position",-1));
            if(position != -1){
                if("2".equals(mListData4.get(position).getJoin_type())){
                    mListData4.get(position).setIs_verify("1");
                }else{
                    mListData4.get(position).setIs_join("1");
                }
                mAdapter4.notifyDataSetChanged();
            }
        }
        // The detail screen may change membership, so its result carries the new join_type,
        // is_join and is_verify strings, which replace the row's values.
        if(requestCode == 10000 && resultCode == Activity.RESULT_OK){//修改的刷新列表
            if(data == null){
                return;
            }
            L.S("============onActivityResult===bbbbbb======="+data.getIntExtra("position",-1));
            int position = data.getIntExtra("position",-1);
            if(position != -1){
                 // Each field is overwritten with the returned extra; an extra that was not sent
                 // sets the field to null.
                 mListData4.get(position).setJoin_type(data.getStringExtra("join_type"));
                 mListData4.get(position).setIs_join(data.getStringExtra("is_join"));
                 mListData4.get(position).setIs_verify(data.getStringExtra("is_verify"));

                mAdapter4.notifyDataSetChanged();
            }
        }
    }
}
