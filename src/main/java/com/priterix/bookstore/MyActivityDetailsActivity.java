/*
 * Shows one activity's details fetched from the server, and lets the user collect it, join or
 * leave it, edit, delete or report it, share it, or see its members. The activity id arrives as
 * the intent extra "id". loadDataDetail posts it with the access token, parses the reply into
 * bean, and showData fills the views and picks the owner or visitor controls. Every click goes
 * through initOnClick. Successful collect and join requests reload the details, so the screen and
 * bean follow the server. Each load also hands the current join state back to the caller as the
 * result intent.
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.util.GlideImageLoader;
import com.priterix.bookstore.util.JSONUtil;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityDetailsActivity extends IBaseActivity {
    private static final String TAG = "MyActivityDetailsActivi";
    @InjectView(R.id.tv_description)
    TextView tvDescription;
    @InjectView(R.id.tv_time)
    TextView tvUpdatedTimeAddedTime;
    @InjectView(R.id.tv_location)
    TextView tvLocation;
    @InjectView(R.id.banner)
    Banner banner;
    @InjectView(R.id.tv_title_huodong)
    TextView tv_title_huodong;
    @InjectView(R.id.btn_join)
    Button btn_join;
    @InjectView(R.id.btn_delete)
    Button btn_delete;
    @InjectView(R.id.v_edit)
    View v_edit;
    @InjectView(R.id.v_jubao)
    View v_jubao;
    @InjectView(R.id.v_member)
    View v_member;
    /**
     * Not injected. initView looks it up by hand, and both setEvent and showData rely on that
     * having happened.
     */
    View v_collection;
    @InjectView(R.id.relayout_share)
    RelativeLayout relayout_share;
    /**
     * Activity id taken from the launching intent. It is sent as activity_id in every request here
     * and is passed on to the edit and report screens.
     */
    private String id;
    /**
     * Latest parsed details, null until the first successful load and replaced on each reload. The
     * collect, join, member and share handlers read it for toggle values and ids.
     */
    private HuodongBean bean;

    @Override
    public void initView() {
        setSubTitle(true, "活动详情");
        v_collection = findViewById(R.id.v_collection);
    }

    @Override
    public void initData() {
        // The id must be set before loadDataDetail runs, because the request sends it.
        id = getIntent().getStringExtra("id");
        loadDataDetail();
    }

    @Override
    public void setEvent() {
        // All listeners funnel into initOnClick. v_collection must already have been assigned by
        // initView at this point.
        v_collection.setOnClickListener(mOnClickListener);
        btn_delete.setOnClickListener(mOnClickListener);
        btn_join.setOnClickListener(mOnClickListener);
        v_edit.setOnClickListener(mOnClickListener);
        v_jubao.setOnClickListener(mOnClickListener);
        v_member.setOnClickListener(mOnClickListener);
        relayout_share.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initOnClick(View v) {
        // Views are matched by identity, so a click on any view not listed here does nothing.
        if (v == v_collection) {
            doCollectionEvent();
        } else if (v == v_edit) {
            doEditEvent();
        } else if (v == v_jubao) {
            doJubaoEvent();
        } else if (v == btn_delete) {
            doDeleteEvent();
        } else if (v == btn_join) {
            doEvengt();
        } else if (v == v_member) {
            showMember();
        } else if (v == relayout_share) {
            doShare();
        }
    }

    private void showMember() {
        Intent intent = new Intent(mContext, HuodongMemberActivity.class);
        // Passes the server's activity_id from bean, whereas the edit and report screens receive
        // the intent id.
        intent.putExtra("id", bean.getActivity_id());
        startActivity(intent);
    }

    private void doShare() {
        UMImage thumb = new UMImage(this, R.drawable.icon_share_logo);
        // The shared link is built from the activity id in bean. The share sheet offers QQ, WeChat
        // and WeChat Moments and reports the outcome through toasts.
        UMWeb web = new UMWeb("http://www.readclub.example/activity/" + bean.getActivity_id());
        web.setTitle("享啊读书——分享你的美好读书时光！");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("以书为媒，聚合相同志趣的人，以声音为联系，聚合共读此书的人，以书院为载体，传播企业、校园中有价值之事");//描述

        new ShareAction(MyActivityDetailsActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        //分享开始的回调
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        showToast("分享成功");

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        showToast("失败" + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        showToast("分享取消了");
                    }
                }).open();


    }

    private void doJubaoEvent() {
        // Opens the report screen with type "4" and this activity's id as target_id.
        Intent intent = new Intent(mContext, JubaoActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("target_id", id);
        startActivity(intent);
    }

    private void doDeleteEvent() {
//        活动删除接口
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/activity/delete")
                        .addParam("access_token", access_token())
                        .addParam("activity_id", id)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            // The server message is toasted whatever the code, but the screen
                            // closes only when code is "1". A reply that cannot be parsed is only
                            // logged, and a failed request shows nothing.
                            showToast(object.optString("msg"));
                            String code = object.optString("code");
                            if ("1".equals(code)) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                }

        );
    }

    private void doEditEvent() {
        // Reuses the add screen in edit mode, flagged by isEdit and keyed by the same id.
        Intent intent = new Intent(mContext, AddHuoDongAvtivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("id", id);
        startActivity(intent);

    }

    private void doCollectionEvent() {
        // Toggles against the loaded state: if bean's is_collect is "1", "2" is sent, otherwise
        // "1". When the reply's code is "1" the details are reloaded, so the icon follows the
        // server.
        String status = "1".equals(bean.getIs_collect()) ? "2" : "1";
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/activity/collect")
                        .addParam("access_token", access_token())
                        .addParam("activity_id", id)
                        .addParam("status", status)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String code = object.optString("code");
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
                }

        );
    }


    private void doEvengt() {
        // A joined user gets a confirmation and then leaves with an empty comment. Anyone else is
        // asked for a message first.
        if ("1".equals(bean.getIs_join())) {
            showDialog("提示", "您确定要退出吗?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doJoinEvent("");
                }
            });
        } else {
            showNormalDialog();
        }


    }

    private void showNormalDialog() {
        // Custom input layout whose own send button submits, so the AlertDialog itself gets no
        // buttons.
        View addBookView = View.inflate(mContext, R.layout.dialog_imput_content, null);
        final EditText et_content = (EditText) addBookView.findViewById(R.id.et_content);
        et_content.setHint("请输入留言、电话和联系人，以便联系。");
        Button btn_send = (Button) addBookView.findViewById(R.id.btn_send);
        btn_send.setText("确定参加");

        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setView(addBookView);
        // show() returns the dialog, which the send click needs so it can dismiss it after
        // posting.
        final AlertDialog dialog = normalDialog.show();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_content.getText().toString(); //获取输入的文本
                doJoinEvent(content);
                dialog.dismiss();
            }
        });
    }

    private void doJoinEvent(String content) {
        // Same toggle as collecting: a joined user ("1") sends "2", anyone else sends "1". content
        // goes out as the comment and is empty when leaving.
        String status = "1".equals(bean.getIs_join()) ? "2" : "1";
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/activity/join")
                        .addParam("access_token", access_token())
                        .addParam("activity_id", id)
                        .addParam("comment", content)
                        .addParam("status", status)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            showToast(object.optString("msg"));
                            String code = object.optString("code");
                            if ("1".equals(code)) {
                                loadDataDetail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                }

        );
    }

    private void loadDataDetail() {
        // Called at start and after each successful collect or join. Each successful reply
        // overwrites bean, so the last reply to arrive decides what is shown.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/activity/activity_info")
                        .addParam("access_token", access_token())
                        .addParam("activity_id", id)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String code = object.optString("code");
                            if ("1".equals(code)) {
                                JSONObject data = object.optJSONObject("data");
                                bean = JSONUtil.fromJsonToJava(data, HuodongBean.class);
                                // The launching intent is reused as the result and now carries
                                // is_join, so the caller gets RESULT_OK with the latest join state
                                // when this screen closes.
                                Intent intent = getIntent();
                                intent.putExtra("is_join", bean.getIs_join());
                                setResult(RESULT_OK, intent);
                                showData(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                }

        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 使用Glide加载网络图片
    private void initViewPager(String coverImage) {
        // coverImage is a JSON array of strings that are handed to GlideImageLoader. For example
        // ["a.jpg","b.jpg"] gives two entries and a visible banner, while "[]" hides it. Invalid
        // JSON is logged and leaves the banner as it was.
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(coverImage);
            for (int i = 0; i < jsonArray.length(); i++) {
                String string = jsonArray.optString(i);
                list.add(string);
                banner.setImageLoader(new GlideImageLoader());
            }
            if (list.size() != 0) {
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }
            banner.setImages(list);
            banner.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showData(HuodongBean bean) {
        // Fills the text views first, then the collect icon and join button, then the owner or
        // visitor controls, and the banner last.
        tv_title_huodong.setText(bean.getName());// 标题
        tvDescription.setText(bean.getDescription()); // 描述
        // The parts are joined with no separator, so province "A", city "B" and location "C" show
        // as "ABC".
        tvLocation.setText(bean.getProvince_name() + bean.getCity_name() + bean.getLocation());// 地点：省+市+位置
        tvUpdatedTimeAddedTime.setText("开始时间:" + bean.getStart_time() + "\n结束时间:" + bean.getEnd_time());// 开始时间：时间
        v_collection.setVisibility(View.VISIBLE); // 收藏
        // The icon is chosen by is_collect being exactly "1"; any other value, including null,
        // shows the uncollected icon.
        if ("1".equals(bean.getIs_collect())) {
            v_collection.setBackgroundResource(R.drawable.icon_sc);
        } else {
            v_collection.setBackgroundResource(R.drawable.icon_sc_not);
        }
        // Same rule for joining: only "1" shows the leave text and colour.
        if ("1".equals(bean.getIs_join())) {
            btn_join.setText("退出活动");
            btn_join.setBackgroundColor(Color.parseColor("#e10602")); // 背景颜色
        } else {
            btn_join.setText("参加活动");
            btn_join.setBackgroundColor(Color.parseColor("#ffd300"));
        }
        // Owner check against the current uid. The owner sees edit, delete and the member list,
        // and everyone else sees report and join instead. Collect and share show for both.
        if (getUid().equals(bean.getUser_id())) {
            v_edit.setVisibility(View.VISIBLE);
            v_jubao.setVisibility(View.GONE);
            v_collection.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_join.setVisibility(View.GONE);
            v_member.setVisibility(View.VISIBLE);
        } else {
            v_edit.setVisibility(View.GONE);
            v_jubao.setVisibility(View.VISIBLE);
            v_collection.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            btn_join.setVisibility(View.VISIBLE);
            v_member.setVisibility(View.GONE);
        }

        relayout_share.setVisibility(View.VISIBLE);
        initViewPager(bean.getCover_image());
    }

    @Override
    protected void onStart() {
        // The banner autoplays only while the screen is started, and onStop halts it.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    // layout
    @Override
    public int getLayoutId() {
        // The layout holding every id the injector and initView look up.
        return R.layout.layout_my_activity_details;
    }
}
