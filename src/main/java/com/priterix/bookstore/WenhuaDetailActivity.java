/*
 * Shows one culture item: a WebView header loading the url passed in the intent, above a paged
 * comment list for the intent's id, with a comment box and share and chat buttons. initView adds
 * the header, and initData configures the WebView, reads url and id, binds the adapter and loads
 * the first comment page. initView must run before initData because wb_main and tv_comment_count
 * are only found there. setEvent wires load-more, refresh, the Enter key and the two buttons;
 * comments are listed and posted with target "4" and target_id set to id.
 */
package com.priterix.bookstore;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.priterix.bookstore.adapter.CommentAdapter;
import com.priterix.bookstore.bean.CommentBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenhuaDetailActivity extends IBaseActivity {

    WebView wb_main;

    @InjectView(R.id.lv_main_1)
    AutoListView lv_main_1;
    private List<CommentBean> mListData1 = new ArrayList<>();
    CommentAdapter mAdapter1;
    /**
     * Next comment page; 1 replaces mListData1, larger values append to it.
     */
    int page1 = 1;

    @InjectView(R.id.et_comment)
    EditText et_comment;

    @InjectView(R.id.tv_bottom_kefu)
    TextView tv_bottom_kefu;
    @InjectView(R.id.tv_bottom_fenxiang)
    TextView tv_bottom_fenxiang;

    TextView tv_comment_count;

    /**
     * Target id from the intent, sent as target_id with every comment request and used in the
     * share link; getStringExtra gives null when the extra is absent.
     */
    String id;
    String url = "";

    @Override
    public void initView() {
        setSubTitle(true, "文化详情");
        // The header is inflated with no parent and added to the list, so the web page scrolls
        // together with the comments.
        View view = View.inflate(mContext, R.layout.head_wenhua, null);
        wb_main = (WebView) view.findViewById(R.id.wb_main);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        lv_main_1.addHeaderView(view);
    }

    @Override
    public void initData() {
        WebSettings webSettings = wb_main.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js方法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        url = getIntent().getStringExtra("url");
        // Banner slides in MainCultureFragment pass only url, so id is null when the page is
        // opened from there.
        id = getIntent().getStringExtra("id");
        wb_main.loadUrl(url);
        mAdapter1 = new CommentAdapter(this, mListData1);
        lv_main_1.setAdapter(mAdapter1);
        loadData1(page1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setEvent() {
        tv_bottom_fenxiang.setOnClickListener(mOnClickListener);
        tv_bottom_kefu.setOnClickListener(mOnClickListener);
        lv_main_1.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page1++;
                loadData1(page1);
            }
        });

        lv_main_1.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });
        et_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter acts, so the key-up of the same press does not send
                // the comment a second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is read before the box is cleared, so sendComment gets what was
                    // typed.
                    sendComment(et_comment.getText().toString());
                    et_comment.setText("");
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
    }

    /**
     * One handler for both bottom buttons, chosen by identity: share builds a web link from id
     * with a fixed title, thumbnail and description and opens the board for the three listed
     * platforms, while the other button opens a one-to-one chat.
     */
    @Override
    public void initOnClick(View v) {
        if (v == tv_bottom_fenxiang) {
            UMImage image = new UMImage(WenhuaDetailActivity.this, R.drawable.icon_share_logo);
            UMWeb web = new UMWeb("http://www.bookclub-share.example/culture/" + id);
            web.setTitle("享啊读书——分享你的美好读书时光！");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("以书为媒，聚合相同志趣的人，以声音为联系，聚合共读此书的人，以书院为载体，传播企业、校园中有价值之事");//描述

            new ShareAction(WenhuaDetailActivity.this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                            showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            showToast("失败" + throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                            showToast("分享取消了");
                        }
                    })
                    .open();

        } else if (v == tv_bottom_kefu) {
            ChatActivity.navToChat(WenhuaDetailActivity.this, "user_8", TIMConversationType.C2C);
        }
    }

    /**
     * Asks for ten comments of page `page` for target 4 and id. On code "1", page 1 clears the
     * list, the rows are appended and the header shows how many are loaded so far: after pages 1
     * and 2 with 10 each it reads 评论(20), which is not a server total.
     */
    private void loadData1(final int page) {
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookclub.example/api/notes/comments")
                .addParam("access_token", access_token())
                .addParam("page", page + "")
                .addParam("size", "10")
                .addParam("target", "4")
                .addParam("target_id", id)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main_1.onComplete();
                String json = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(json);
                    if ("1".equals(object.optString("code"))) {
                        JSONArray array = object.optJSONObject("data").optJSONArray("list");
                        if (page == 1) {
                            mListData1.clear();
                        }
                        if (array != null) {
                            List<CommentBean> mList = new ArrayList<CommentBean>();
                            for (int i = 0; i < array.length(); i++) {
                                CommentBean commentBean = JSONUtil.fromJsonToJava(array.optJSONObject(i), CommentBean.class);
                                mList.add(commentBean);
                            }
                            mListData1.addAll(mList);
                            L.S("getView============111==========" + mListData1.size());
                            lv_main_1.setResultSize(mList.size());
                            mAdapter1.notifyDataSetChanged();
                            tv_comment_count.setText("评论(" + mListData1.size() + ")");
                        }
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

    /**
     * Rejects empty input with a toast before any request is built.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookclub.example/api/notes/comment_add")
                .addParam("access_token", access_token())
                .addParam("content", content)
                .addParam("target", "4")
                .addParam("target_id", id)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String json = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(json);
                    // On success the list reloads from page 1 so the new comment shows; the
                    // server's msg is toasted in every case, and only JSONException is caught.
                    if ("1".equals(object.optString("code"))) {
                        page1 = 1;
                        loadData1(page1);
                    }
                    showToast(object.optString("msg"));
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
        return R.layout.activity_wenhua_detail;
    }
}
