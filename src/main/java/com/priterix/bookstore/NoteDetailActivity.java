/*
 * Shows one note, identified by the "id" intent extra, with its images, text, collection state and
 * a paged comment list, and lets the user comment, collect, tip, share, report or edit it.
 * initView inflates a header into the comment list, and initData reads the id, attaches the
 * comment adapter and loads comment page 1. onResume reloads the note details into bean, and
 * setEvent wires clicks, paging and the Enter key. Every network call is an asynchronous post
 * whose callback writes the shared fields bean, mListData1 and page1. Most click actions do
 * nothing until bean has been loaded.
 */
package com.priterix.bookstore;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.priterix.bookstore.activity.JubaoActivity;
import com.priterix.bookstore.activity.chongzhi.ChongzhiActivity;
import com.priterix.bookstore.adapter.CommentAdapter;
import com.priterix.bookstore.adapter.ImagerAdapter;
import com.priterix.bookstore.bean.CommentBean;
import com.priterix.bookstore.bean.NoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;
import com.zaaach.citypicker.CheckPermissionsListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记详情
 */

public class NoteDetailActivity extends IBaseActivity {



    /**
     * Note details from the last successful loadDataDetail. It is null until then, which is why
     * initOnClick drops every click except report while it is null.
     */
    NoteBean bean;
    @InjectView(R.id.lv_main_1)
    AutoListView lv_main_1;
    @InjectView(R.id.tv_bottom_author)
    TextView tv_bottom_author;
    @InjectView(R.id.tv_bottom_shouchang)
    TextView tv_bottom_shouchang;
    @InjectView(R.id.tv_bottom_dashang)
    TextView tv_bottom_dashang;
    @InjectView(R.id.tv_bottom_fenxiang)
    TextView tv_bottom_fenxiang;
    @InjectView(R.id.et_comment)
    EditText et_comment;
    @InjectView(R.id.v_jubao)
    View v_jubao;
    @InjectView(R.id.v_edit)
    View v_edit;

    /**
     * Note id from the launching intent's "id" extra. It is sent as note_id or target_id by every
     * request here and is used as the report target.
     */
    String id;

    /**
     * Header views found in initView from the inflated header layout. The detail and comment
     * callbacks write to them, so they must be set before any reply arrives.
     */
    TextView tv_desc;
    TextView tv_time,tv_comment_count;
    GridView gv_img;

    /**
     * Backing list shared with mAdapter1. loadData1 clears it on page 1 and appends later pages,
     * and the adapter shows the changes only after notifyDataSetChanged.
     */
    private List<CommentBean> mListData1 = new ArrayList<>();

    CommentAdapter mAdapter1;
    /**
     * Last comment page requested, starting at 1. Load-more raises it, refresh or a posted comment
     * resets it to 1, and a failed later page lowers it again.
     */
    int page1 = 1;

    /**
     * Parses cover_image as a JSON array and fills the grid with an ImagerAdapter over it. Null,
     * an empty array, or text that isn't a JSON array hides the grid instead; for example "[]" has
     * length 0 and hides it.
     */
    private void showImage(String cover_image,GridView gridView) {
        try {
            JSONArray array = cover_image == null ? new JSONArray() : new JSONArray(cover_image);
            if (array.length() == 0) {
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setAdapter(new ImagerAdapter(array, mContext));
                gridView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Must be read before loadData1 and loadDataDetail run, since their requests send it as
        // target_id and note_id.
        id = getIntent().getStringExtra("id");
        mAdapter1 = new CommentAdapter(this, mListData1);
        lv_main_1.setAdapter(mAdapter1);
        loadData1(page1);

        // On Android 6.0 and later, asks for storage read and write permission; a denial only
        // shows a toast.
        initPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, so bean, the header and the
        // owner-dependent buttons are refreshed after screens opened from here close.
        loadDataDetail();
    }


    @Override
    public void setEvent() {

        tv_bottom_author.setOnClickListener(mOnClickListener);
        tv_bottom_shouchang.setOnClickListener(mOnClickListener);
        tv_bottom_dashang.setOnClickListener(mOnClickListener);
        tv_bottom_fenxiang.setOnClickListener(mOnClickListener);
        v_edit.setOnClickListener(mOnClickListener);

        v_jubao.setOnClickListener(mOnClickListener);

        // Load-more advances page1 before requesting; if that page fails, loadData1 undoes the
        // increment.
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
                // Only the key-down of Enter sends, so one press doesn't send twice on key-up.
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    sendComment(et_comment.getText().toString());
                    // The box is cleared as soon as the request is queued, regardless of the
                    // server's answer.
                    et_comment.setText("");
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shengyindetails;
    }

    @Override
    public void initOnClick(View view) {
        // Every action except report reads bean, so those clicks are dropped until details load;
        // report needs only id.
        if (bean == null && view != v_jubao) return;
        if (view == tv_bottom_author) {
            Intent it = new Intent(mContext, BookStoreDetailsActivity.class);
            // Concatenating with "" passes the academy id as a String extra.
            it.putExtra("id", bean.getAcademy_id() + "");
            startActivity(it);
        } else if (view == tv_bottom_shouchang) {
            doCollectionEvent();
        } else if (view == tv_bottom_dashang) {
            Intent it = new Intent(this,
                    ChongzhiActivity.class);
            // The tip screen gets the note id, a fixed from_type of "3" and the note owner's user
            // id.
            it.putExtra("from_id",bean.getNote_id());
            it.putExtra("from_type","3");
            it.putExtra("user_id",bean.getUser_id());
            startActivity(it);
        } else if (view == tv_bottom_fenxiang) {
            // Shares a web link built from the note id, with a fixed title, thumbnail and
            // description. QQ, WeChat and WeChat Moments are offered, and the listener only
            // reports the outcome by toast.
            UMImage thumb = new UMImage(this, R.drawable.icon_share_logo);
            UMWeb web = new UMWeb("http://www.readingclub.example/note/"+bean.getNote_id());
            web.setTitle("悦书阁——分享你的美好读书时光！");//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription("以书为媒，聚合相同志趣的人，以声音为联系，聚合共读此书的人，以书院为载体，传播企业、校园中有价值之事");//描述
            new ShareAction(this)
                    .withMedia(web)
                    .setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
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
                            showToast("失败"+throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            showToast("分享取消了");
                        }
                    })
                    .open();
        }  else if (view == v_jubao) {
            Intent it = new Intent(mContext, JubaoActivity.class);
            // Report type "2" uses the intent id, which is available even while bean is still
            // null.
            it.putExtra("type", "2");
            it.putExtra("target_id", id);
            startActivity(it);
        }else if (view == v_edit) {
            Intent it = new Intent(mContext, EditNoteActivity.class);
            it.putExtra("isEdit", true);
            it.putExtra("note_id", bean.getNote_id());
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(it,100);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the edit screen returns RESULT_OK, this screen also returns RESULT_OK and closes
        // instead of reloading, so the change reaches whoever opened it.
        if (requestCode==100){
            if (resultCode==RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Toggles collection by sending status "2" when bean says the note is collected ("1"), and "1"
     * otherwise. On a code "1" reply it toasts and reloads details, so bean's is_collect and the
     * icon flip. Any other reply, or a failure, changes nothing.
     */
    private void doCollectionEvent() {
        String status = "1";
        if ("1".equals(bean.getIs_collect())) {
            status = "2";
        }
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/notes/collect")
                        .addParam("access_token", access_token())
                        .addParam("note_id", id)
                        .addParam("status", status)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        showToast("成功");
                        loadDataDetail();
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
    public void initView() {
        setSubTitle(true, "笔记详情");
       // The header is inflated detached and added as a list header, so the images, description,
       // time and comment count scroll together with the comments.
       View view =  View.inflate(mContext,R.layout.view_note_detail_head,null);
        gv_img = (GridView) view.findViewById(R.id.gv_img);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);

        lv_main_1.addHeaderView(view);
    }


    /**
     * Empty or null content only shows a prompt. Otherwise it posts the comment with target "3"
     * and target_id id. On code "1" it reloads comments from page 1 so the new one appears. The
     * server's msg is toasted whenever the reply parses, whatever the code.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/notes/comment_add")
                        .addParam("access_token", access_token())
                        .addParam("content", content)
                        .addParam("target", "3")
                        .addParam("target_id", id)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject json = new JSONObject(retDetail);
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        page1 = 1;
                        loadData1(page1);
                    }
                    showToast(json.optString("msg"));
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
     * Fetches the note and, on code "1", replaces bean and fills the description, time and image
     * grid. It sets the collected or not-collected icon on the collection button. It shows edit
     * when the note's user id equals getUid() and report otherwise. A failure or parse error
     * leaves the previous bean and views unchanged.
     */
    private void loadDataDetail() {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/notes/note_detail")
                        .addParam("access_token", access_token())
                        .addParam("note_id", id)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                         bean = JSONUtil.fromJsonToJava(data, NoteBean.class);
                        tv_desc.setText(bean.getDescription());
                        tv_time.setText(bean.getCreate_time());
                        showImage(bean.getCover_image(), gv_img);
                        if ("1".equals(bean.getIs_collect())) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_sc);
                            // setCompoundDrawables uses the drawable's bounds as given, so they
                            // are set to its minimum size before it is placed on top.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_bottom_shouchang.setCompoundDrawables(null, drawable, null, null);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_sc_not);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_bottom_shouchang.setCompoundDrawables(null, drawable, null, null);
                        }

                        if (bean.getUser_id().equals(getUid())){
                            v_jubao.setVisibility(View.GONE);
                            v_edit.setVisibility(View.VISIBLE);
                        }else {
                            v_jubao.setVisibility(View.VISIBLE);
                            v_edit.setVisibility(View.GONE);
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
     * Requests one page of 10 comments for this note with target "3". onComplete is called first
     * in both outcomes to end the list's loading state. Page 1 clears the data before appending,
     * so a refresh replaces it, while later pages append. The count label shows how many comments
     * are loaded: pages of 10 and 3 give "评论(13)".
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readingclub.example/api/notes/comments")
                        .addParam("access_token", access_token())
                        .addParam("page", page + "")
                        .addParam("size", "10")
                        .addParam("target", "3")
                        .addParam("target_id", id)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main_1.onComplete();
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray array = data.optJSONArray("list");
                        if (page == 1) {
                            mListData1.clear();
                        }
                        if (array != null) {
                            List<CommentBean> mList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                CommentBean bean = JSONUtil.fromJsonToJava(obj, CommentBean.class);
                                mList.add(bean);
                            }
                            mListData1.addAll(mList);
                            L.S("getView============111==========" + mListData1.size());
                            // The list is told how many items this page returned, for example 10
                            // on a full page or 3 on a short one.
                            lv_main_1.setResultSize(mList.size());
                            mAdapter1.notifyDataSetChanged();
                            tv_comment_count.setText("评论("+ mListData1.size()+")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                lv_main_1.onComplete();
                // Undoes the load-more increment so the next scroll retries the same page. A
                // failed page 1 leaves page1 unchanged.
                if (page > 1) page1--;
                showToast("网络连接失败，请稍后再试");
            }
        });
    }


    /**
     * Storage permissions requested by initPermission.
     */
    protected final String[] neededPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(this,neededPermissions, new CheckPermissionsListener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(List<String> deniedPermissaions) {
                    showToast("请求权限被拒绝,请在设置中打开");
                }
            });
        }
    }


}
