/*
 * Searches for contacts by keyword and shows the matches in a list. Pressing Enter in the search
 * box hides the soft keyboard and passes the box's text to doSearch. doSearch posts the keyword
 * and the access token asynchronously. On a reply whose code is "1", it builds a fresh adapter
 * from the data array and puts it on lv_main. The cancel text closes the screen through the shared
 * click listener, and setEvent relies on the views that initView has already looked up.
 */
package com.priterix.bookstore.activity.im;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.adapter.SearchContactAdapter;
import com.priterix.bookstore.bean.SearchContactBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索联系人
 */
public class SearchContactActivity extends IBaseActivity {
    @Override
    public void initView() {
        // Views are looked up once and kept in fields, which both the listeners and the search
        // callback use.
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_main = (ListView) findViewById(R.id.lv_main);
    }

    @Override
    public void setEvent() {
        /**
         * 软键盘回车事件监听
         */
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so a single press, whose down
                // and up events both reach this listener, searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.
                            HIDE_NOT_ALWAYS);
                    doSearch(et_search.getText().toString());
                }
                // Returning false leaves the event unconsumed, so the EditText still applies its
                // default key handling.
                return false;
            }
        });
        tv_cancel.setOnClickListener(mOnClickListener);
    }

    private void doSearch(String keyword) {
        // Null or empty text stops here with a hint toast, and no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入关键字");
            return;
        }
        // The call does not block; the callback below runs later with the server's reply.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("https://api.example/api/user/peopleSearch")
                        .addParam("access_token", access_token())
                        .addParam("keyword", keyword)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            // Only a code of "1" touches the list, so any other code leaves the
                            // previous results on screen.
                            if ("1".equals(jsonObject.optString("code"))) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                // Every search builds a new list and a new adapter, so results
                                // never pile up across searches.
                                List<SearchContactBean> sessionList = new ArrayList<SearchContactBean>();
                                for (int i = 0; i < data.length(); i++) {
                                    sessionList.add(JSONUtil.fromJsonToJava(data.optJSONObject(i), SearchContactBean.class));
                                }
                                SearchContactAdapter searchContactAdapter = new SearchContactAdapter(mContext, sessionList);
                                lv_main.setAdapter(searchContactAdapter);
                                // An empty data array gives a size of 0, and the list is hidden
                                // instead of shown empty.
                                if(sessionList.size() >0){
                                    lv_main.setVisibility(View.VISIBLE);
                                }else {
                                    lv_main.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or has no data array, ends here, and the
                            // list keeps its old state.
                            e.printStackTrace();
                        }
                    }

                    // A failed request changes nothing: no toast and no list update.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initOnClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    EditText et_search;
    TextView tv_cancel;
    ListView lv_main;

    /**
     * The listener compares views by identity with tv_cancel, so any other view given this
     * listener is ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == tv_cancel) {
                finish();
            }
        }
    };
}
