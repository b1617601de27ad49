/*
 * Runs a keyword search over one of five content kinds picked by the type extra, and keeps a
 * stored history of recent keywords. doSearch trims the input, records it through addHistory,
 * swaps the history panel for the result panel and loads page 1 from the list endpoint for that
 * type. The reply is parsed into the matching bean list and shown through the adapter chosen once
 * in initData. Item taps open detail screens; listening items and academies first pass join and
 * payment checks that may start ShuyuanPayActivity or TingshuoPayActivity. onActivityResult then
 * updates the affected bean in place so the row shows its new joined, pending or paid state.
 */
package com.priterix.bookstore.activity.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.BookStoreDetailsActivity;
import com.priterix.bookstore.BorrowdetailsActivity;
import com.priterix.bookstore.EditThemeNoteDetailActivity;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.MyActivityDetailsActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.ThemeNoteDetailActivity;
import com.priterix.bookstore.ThemeShengyinDetailActivity;
import com.priterix.bookstore.activity.chongzhi.ShuyuanPayActivity;
import com.priterix.bookstore.activity.chongzhi.TingshuoPayActivity;
import com.priterix.bookstore.adapter.BookAdapter;
import com.priterix.bookstore.adapter.HuodongAdapter;
import com.priterix.bookstore.adapter.SearchHistoryAdapter;
import com.priterix.bookstore.adapter.ShengyinAdapter;
import com.priterix.bookstore.adapter.ShuyuanAdapter;
import com.priterix.bookstore.adapter.ThemeNoteAdapter;
import com.priterix.bookstore.bean.BookBean;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.bean.SearchKeyBean;
import com.priterix.bookstore.bean.ShengyinBean;
import com.priterix.bookstore.bean.ShuyuanBean;
import com.priterix.bookstore.bean.ThemeNoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.JoinShuyuanUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索：extra type（1 图书，2 听说，3 笔记，4 书院，5 活动），可选 text 预填并直接搜索。
 * 搜索历史存在 FinalDb(SearchKeyBean)，结果用各列表页同样的接口（加 keyword）和适配器显示
 */
public class SearchActivity extends IBaseActivity {
    /**
     * Upper bound on stored keywords; addHistory drops the oldest entries beyond it.
     */
    private static final int MAX_HISTORY = 10;

    EditText et_search;
    TextView tv_search, tv_clear_history, tv_no_result;
    LinearLayout llayout_history;
    FrameLayout flayout_result;
    ListView lv_history;
    AutoListView lv_main;

    FinalDb finalDb;
    /**
     * Newest first: index 0 is the most recent keyword, matching the rowid DESC load order.
     */
    List<SearchKeyBean> historyList = new ArrayList<>();
    SearchHistoryAdapter historyAdapter;

    /**
     * Defaults to "1" when the extra is absent.
     */
    String type;
    /**
     * Keyword of the current result set; loadData1 compares against it to drop replies from
     * earlier searches.
     */
    String keyword = "";
    int page1 = 1;
    /**
     * Row of the listening item being paid for, kept across the startActivityForResult round trip;
     * -1 until a payment dialog is confirmed.
     */
    int selectPosition = -1;

    /**
     * mAdapter wraps one of these lists, and loadData1 fills the list that matches type.
     */
    List<BookBean> books = new ArrayList<>();
    List<ShengyinBean> sounds = new ArrayList<>();
    List<ThemeNoteBean> notes = new ArrayList<>();
    List<ShuyuanBean> academies = new ArrayList<>();
    List<HuodongBean> huodongs = new ArrayList<>();
    BaseAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "1";
        }
        String[] titles = {"搜索图书", "搜索听说", "搜索笔记", "搜索书院", "搜索活动"};
        // Maps the type text to a title index, e.g. "4" gives index 3, the academy title; indexOf
        // returns -1 for text not found, which falls back to the plain title.
        int index = "12345".indexOf(type);
        setSubTitle(true, index >= 0 ? titles[index] : "搜索");
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        llayout_history = (LinearLayout) findViewById(R.id.llayout_history);
        flayout_result = (FrameLayout) findViewById(R.id.flayout_result);
        lv_history = (ListView) findViewById(R.id.lv_history);
        lv_main = (AutoListView) findViewById(R.id.lv_main);
    }

    @Override
    public void initData() {
        finalDb = FinalDb.create(this);
        // rowid DESC puts the last saved row first; saveHistory writes from oldest to newest, so
        // the newest keyword gets the highest rowid.
        historyList.addAll(finalDb.findAll(SearchKeyBean.class, "rowid DESC"));
        historyAdapter = new SearchHistoryAdapter(this, historyList, new SearchHistoryAdapter.OnChildClickListener() {
            @Override
            public void onSelect(SearchKeyBean key) {
                // Picking a history entry fills the box with the cursor at the end and searches at
                // once, which also moves that keyword to the top of the history.
                et_search.setText(key.getKey());
                et_search.setSelection(key.getKey().length());
                doSearch();
            }

            @Override
            public void onDelete(SearchKeyBean key) {
                // List.remove(Object) drops the first element equal to key; saveHistory then
                // rewrites the table from the list.
                historyList.remove(key);
                saveHistory();
            }
        });
        lv_history.setAdapter(historyAdapter);

        // The adapter is fixed here for the activity's lifetime; later data changes only notify
        // it.
        if ("1".equals(type)) {
            mAdapter = new BookAdapter(this, books, true, access_token());
        } else if ("2".equals(type)) {
            mAdapter = new ShengyinAdapter(this, sounds, true);
        } else if ("3".equals(type)) {
            mAdapter = new ThemeNoteAdapter(this, notes, true);
        } else if ("4".equals(type)) {
            // The academy adapter reports join-button taps by row, and doJoin handles them.
            mAdapter = new ShuyuanAdapter(this, academies, access_token(), getUid(), new ShuyuanAdapter.OnJoinBtnClick() {
                @Override
                public void onClick(int position) {
                    doJoin(position);
                }
            });
        } else {
            mAdapter = new HuodongAdapter(this, huodongs, true, access_token());
        }
        lv_main.setAdapter(mAdapter);

        // A text extra starts a search at once; showShengyin uses this to open an academy search
        // for a given name.
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            et_search.setText(text);
            et_search.setSelection(text.length());
            doSearch();
        }
    }

    @Override
    public void setEvent() {
        tv_search.setOnClickListener(mOnClickListener);
        tv_clear_history.setOnClickListener(mOnClickListener);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key; only
                // ACTION_DOWN triggers, so one Enter press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings back the history panel; typing again does not switch
                // back to results until a search runs.
                if (s.toString().trim().length() == 0) {
                    showHistory(true);
                }
            }
        });
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page1++;
                loadData1(page1);
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift positions, so the header count is subtracted; taps outside the
                // adapter's range, such as headers or a footer, are ignored.
                int index = position - lv_main.getHeaderViewsCount();
                if (index >= 0 && index < mAdapter.getCount()) {
                    openDetail(index);
                }
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        if (v == tv_search) {
            doSearch();
        } else if (v == tv_clear_history) {
            historyList.clear();
            saveHistory();
        }
    }

    private void showHistory(boolean show) {
        llayout_history.setVisibility(show ? View.VISIBLE : View.GONE);
        flayout_result.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** 按新到旧重写历史表 */
    private void saveHistory() {
        // The whole table is deleted and rewritten rather than updated, so stored order always
        // mirrors historyList; saving from the last index down gives the newest entry the highest
        // rowid.
        finalDb.deleteAll(SearchKeyBean.class);
        for (int i = historyList.size() - 1; i >= 0; i--) {
            finalDb.save(historyList.get(i));
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void addHistory(String key) {
        // Walks backwards so removals do not shift indexes still to be checked; every earlier copy
        // of the keyword is dropped, so entries stay unique.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (key.equals(historyList.get(i).getKey())) {
                historyList.remove(i);
            }
        }
        SearchKeyBean bean = new SearchKeyBean();
        bean.setKey(key);
        historyList.add(0, bean);
        // Example: with 10 stored keywords and a new one, the list reaches 11 and the oldest, at
        // index 10, is removed.
        while (historyList.size() > MAX_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }
        saveHistory();
    }

    private void doSearch() {
        // Blank or whitespace-only input is refused before history or the network are touched.
        String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showToast("请输入搜索内容");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        // History is updated before the request, so a keyword is remembered even if the search
        // fails.
        addHistory(key);
        // keyword is set before the request is sent, so any reply still arriving for the previous
        // keyword is discarded by loadData1.
        keyword = key;
        showHistory(false);
        page1 = 1;
        loadData1(page1);
    }

    private String listUrl() {
        switch (type) {
            case "2":
                return "https://www.backend.example/api/sound/getList";
            case "3":
                return "https://www.backend.example/api/notes/getList";
            case "4":
                return "https://www.server.example/api/academy/getList";
            case "5":
                return "https://www.booksite.example/api/activity/getList";
            default:
                return "https://www.library.example/api/books/getList";
        }
    }

    private void loadData1(final int page) {
        // The keyword this request was made for, captured so the reply can be checked against the
        // current one.
        final String key = keyword;
        HttpInfo info = HttpInfo.Builder().setUrl(listUrl())
                .addParam("access_token", access_token())
                .addParam("page", "" + page)
                .addParam("size", "10")
                .addParam("keyword", key)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main.onComplete();
                // A reply for an older keyword is dropped after the list's indicator is stopped,
                // so a slow earlier search cannot overwrite newer results.
                if (!key.equals(keyword)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        JSONArray array = json.optJSONObject("data").optJSONArray("list");
                        int size;
                        // Each type parses into its own bean class and list; addItems returns the
                        // count for this page only.
                        if ("2".equals(type)) {
                            size = addItems(sounds, array, ShengyinBean.class, page);
                        } else if ("3".equals(type)) {
                            size = addItems(notes, array, ThemeNoteBean.class, page);
                        } else if ("4".equals(type)) {
                            size = addItems(academies, array, ShuyuanBean.class, page);
                        } else if ("5".equals(type)) {
                            size = addItems(huodongs, array, HuodongBean.class, page);
                        } else {
                            size = addItems(books, array, BookBean.class, page);
                        }
                        lv_main.setResultSize(size);
                        // The no-result hint follows the adapter's total count, so it shows only
                        // when the whole list is empty, not when a later page adds nothing.
                        tv_no_result.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                lv_main.onComplete();
                showToast("网络连接失败，请稍后再试");
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append; a missing array counts as zero items, and
     * conversion errors propagate to the caller's catch.
     */
    private <T> int addItems(List<T> list, JSONArray array, Class<T> cls, int page) throws Exception {
        if (page == 1) {
            list.clear();
        }
        int size = array == null ? 0 : array.length();
        for (int i = 0; i < size; i++) {
            list.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), cls));
        }
        return size;
    }

    private void openDetail(int index) {
        if ("1".equals(type)) {
            BookBean bean = books.get(index);
            Intent intent = new Intent(mContext, BorrowdetailsActivity.class);
            intent.putExtra("id", bean.getBook_id());
            intent.putExtra("academy_id", bean.getAcademy_id());
            startActivity(intent);
        } else if ("2".equals(type)) {
            showShengyin(index);
        } else if ("3".equals(type)) {
            ThemeNoteBean bean = notes.get(index);
            // The note's author gets the editable detail screen and everyone else the read-only
            // one, chosen by comparing user ids.
            Intent intent = new Intent(mContext, getUid().equals(bean.getUser_id())
                    ? EditThemeNoteDetailActivity.class : ThemeNoteDetailActivity.class);
            intent.putExtra("id", bean.getTheme_id());
            startActivity(intent);
        } else if ("4".equals(type)) {
            showShuyuan(index);
        } else {
            Intent intent = new Intent(mContext, MyActivityDetailsActivity.class);
            // The activity id is turned into text, so the detail screen always receives a String
            // extra.
            intent.putExtra("id", "" + huodongs.get(index).getActivity_id());
            startActivity(intent);
        }
    }

    // ---------------- 听说：已加入书院且已付费（或免费、自己的）才能进入 ----------------

    private void showShengyin(final int index) {
        // Access needs membership in the item's academy, checked through JoinShuyuanUtil, which
        // answers with noJoin or havaJoin.
        final ShengyinBean bean = sounds.get(index);
        JoinShuyuanUtil.joinShuyuan(this, access_token(), bean.getAcademy_id(), new JoinShuyuanUtil.IsJoinCallBack() {
            @Override
            public void noJoin() {
                showDialog("提示", "您尚未加入" + bean.getAcademy_name() + ",请先加入书院", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For a non-member, confirming opens a new academy search pre-filled with
                        // the academy name, which searches immediately.
                        Intent intent = new Intent(mContext, SearchActivity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("text", bean.getAcademy_name());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void havaJoin() {
                // Opens directly when is_pay is anything but "0", when the viewer is the author,
                // or when the price is the text "0". Example: is_pay "0", another author and price
                // "2" lead to the payment dialog.
                if (!"0".equals(bean.getIs_pay()) || getUid().equals(bean.getUser_id()) || "0".equals(bean.getPrice())) {
                    openShengyin(bean);
                } else {
                    showDialog("", "需支付" + bean.getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is remembered here because TingshuoPayActivity returns no
                            // data; request 1001 is matched in onActivityResult.
                            selectPosition = index;
                            Intent intent = new Intent(mContext, TingshuoPayActivity.class);
                            // pay_academy_id picks which academy's price TingshuoPayActivity
                            // charges.
                            intent.putExtra("pay_academy_id", bean.getPay_academy_id());
                            intent.putExtra("theme_id", bean.getTheme_id());
                            startActivityForResult(intent, 1001);
                        }
                    });
                }
            }
        });
    }

    private void openShengyin(ShengyinBean bean) {
        Intent intent = new Intent(mContext, ThemeShengyinDetailActivity.class);
        intent.putExtra("id", bean.getTheme_id());
        startActivity(intent);
    }

    // ---------------- 书院：同 ShuyuanResultActivity 的加入/退出/付费 ----------------

    private boolean isPaid(ShuyuanBean bean) {
        // A price counts as paid when it is non-empty and parses to something other than zero,
        // e.g. "0.00" is free and "9.9" is paid; Float.valueOf needs numeric text here.
        return !TextUtils.isEmpty(bean.getPrice()) && Float.valueOf(bean.getPrice()) != 0.0f;
    }

    private void showShuyuan(int index) {
        ShuyuanBean bean = academies.get(index);
        // Owners and members open directly. Apply-type academies (join_type "2") show a pending
        // toast or the apply dialog, other paid academies ask for payment, and free ones open.
        if (getUid().equals(bean.getUser_id()) || "1".equals(bean.getIs_join())) {
            openShuyuan(index);
        } else if ("2".equals(bean.getJoin_type())) {//申请加入
            if ("1".equals(bean.getIs_verify())) {
                showToast("审核中");
            } else {
                showApplyDialog(index);
            }
        } else if (isPaid(bean)) {
            showPayDialog(index, null);
        } else {
            openShuyuan(index);
        }
    }

    private void openShuyuan(int index) {
        Intent intent = new Intent(mContext, BookStoreDetailsActivity.class);
        intent.putExtra("id", "" + academies.get(index).getId());
        intent.putExtra("position", index);
        // Request 10000 lets the detail screen send back the updated join state for this row.
        startActivityForResult(intent, 10000);
    }

    private void doJoin(int index) {
        ShuyuanBean bean = academies.get(index);
        // Order matters: membership is checked first, so a member's tap always leaves; then
        // pending applications are cancelled, then applications or paid joins are offered, and
        // only a free open academy joins directly with status "1".
        if ("1".equals(bean.getIs_join())) {//退出
            joinRequest(index, "2", "");
        } else if ("2".equals(bean.getJoin_type()) && "1".equals(bean.getIs_verify())) {//取消申请
            cancelApply(index);
        } else if ("2".equals(bean.getJoin_type())) {
            showApplyDialog(index);
        } else if (isPaid(bean)) {
            showPayDialog(index, null);
        } else {
            joinRequest(index, "1", "");
        }
    }

    /**
     * remark is null when this is reached without the apply dialog; then no remark extra is sent
     * and ShuyuanPayActivity uses an empty string.
     */
    private void showPayDialog(final int index, final String remark) {
        showDialog("", "需支付" + academies.get(index).getPrice() + "元,是否支付?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, ShuyuanPayActivity.class);
                intent.putExtra("academy_id", academies.get(index).getId());
                intent.putExtra("position", index);
                if (remark != null) {
                    intent.putExtra("remark", remark);
                }
                // For request 1002, ShuyuanPayActivity echoes the position back so
                // onActivityResult updates the right row.
                startActivityForResult(intent, 1002);
            }
        });
    }

    //申请加入：填写留言
    private void showApplyDialog(final int index) {
        View view = View.inflate(mContext, R.layout.dialog_imput_content, null);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint("请输入留言、电话和联系人，以便联系。（最多不超过30个字）");
        Button btn_send = (Button) view.findViewById(R.id.btn_send);
        btn_send.setText("发送请求");
        // The layout's own button is used instead of dialog buttons, so the dialog closes only
        // after a non-empty message has been handled.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }
                // A paid academy carries the message into payment; a free one sends the join
                // request with it at once.
                if (isPaid(academies.get(index))) {
                    showPayDialog(index, content);
                } else {
                    joinRequest(index, "1", content);
                }
                dialog.dismiss();
            }
        });
    }

    /** status 1 加入，2 退出 */
    private void joinRequest(final int index, final String status, String remark) {
        // The bean is taken now, and the callback updates this same object.
        final ShuyuanBean bean = academies.get(index);
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.server.example/api/academy/join")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", bean.getId())
                        .addParam("status", status)
                        .addParam("remark", remark)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                // After success, leaving sets is_join "2", joining an apply-type
                                // academy marks it pending with is_verify "1", and any other join
                                // sets is_join "1"; the adapter is then redrawn.
                                if ("2".equals(status)) {
                                    bean.setIs_join("2");
                                } else if ("2".equals(bean.getJoin_type())) {
                                    bean.setIs_verify("1");
                                } else {
                                    bean.setIs_join("1");
                                }
                                mAdapter.notifyDataSetChanged();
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

    //取消审核
    private void cancelApply(int index) {
        final ShuyuanBean bean = academies.get(index);
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.server.example/api/academy/cannelJoin")
                        .setRequestType(RequestType.POST)
                        .addParam("access_token", access_token())
                        .addParam("academy_id", bean.getId())
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            showToast(json.optString("msg"));
                            if ("1".equals(json.optString("code"))) {
                                // Cancelling resets both flags to "0", returning the row to not
                                // joined and not pending.
                                bean.setIs_join("0");
                                bean.setIs_verify("0");
                                mAdapter.notifyDataSetChanged();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1001 && selectPosition != -1) {
            // The remembered row is marked paid and opened; since TingshuoPayActivity sends no
            // data, selectPosition is the only link to the row.
            ShengyinBean bean = sounds.get(selectPosition);
            bean.setIs_pay("1");
            openShengyin(bean);
        } else if (requestCode == 1002 && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                ShuyuanBean bean = academies.get(position);
                // Matches joinRequest's success handling: apply-type academies become pending,
                // others become joined.
                if ("2".equals(bean.getJoin_type())) {
                    bean.setIs_verify("1");
                } else {
                    bean.setIs_join("1");
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 10000 && data != null) {
            int position = data.getIntExtra("position", -1);
            // The detail screen's result is applied only when it includes is_join; the three
            // fields are copied as sent, and an absent extra is read as null.
            if (position != -1 && data.hasExtra("is_join")) {
                ShuyuanBean bean = academies.get(position);
                bean.setJoin_type(data.getStringExtra("join_type"));
                bean.setIs_join(data.getStringExtra("is_join"));
                bean.setIs_verify(data.getStringExtra("is_verify"));
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
