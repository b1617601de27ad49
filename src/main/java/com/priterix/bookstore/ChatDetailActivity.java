/*
 * Shows one member's avatar and name and lets the viewer add or remove that member as an IM SDK
 * friend, or transfer an academy to them. initData reads the id extra and starts two independent
 * async lookups: loadContacts fills currBean and the views, and isFriend scans the friend list to
 * set btnSend's label. That label is the state onViewClicked reads to choose between removeFriend
 * and addFriend, and both call isFriend again on success to refresh it. The transfer path needs
 * currBean, so it does nothing until the profile request has succeeded.
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMDelFriendType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.priterix.bookstore.bean.SearchContactBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatDetailActivity extends IBaseActivity {


    @InjectView(R.id.img_avatar)
    CircleImageView imgAvatar;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.btn_send)
    TextView btnSend;
    /**
     * Member id from the launching intent; it is sent as is to the user-list API but prefixed with
     * user_ for every friendship call, e.g. 42 becomes user_42.
     */
    String id;
    @Override
    public int getLayoutId() {
        return R.layout.activity_member_detail;
    }

    @Override
    public void initView() {
        setSubTitle(true, "成员详情");

    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void setEvent() {

    }

    @Override
    public void initData() {
        // The id extra must be read before loadContacts and isFriend run, since both use it; the
        // two requests run concurrently and may finish in either order.
        id=getIntent().getStringExtra("id");
        loadContacts();
        isFriend("user_"+id);
    }

    /**
     * Fetches the member's profile; only a response whose code is the string 1 and whose data
     * array has at least one entry updates the screen, and only the first entry is used. Any
     * exception during parsing or view updates is caught and printed, leaving currBean as it was.
     */
    private void loadContacts() {
        OkHttpUtil.getDefault(ChatDetailActivity.this).
                doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.library.example/api/user/getUserList")
                                .addParam("access_token", access_token())
                                .addParam("user_ids", id)
                                .build()
                , new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject jsonObject=new JSONObject(info.getRetDetail());
                    String code=jsonObject.optString("code");
                    if("1".equals(code)){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if(jsonArray.length()>0){
                            SearchContactBean bean= JSONUtil.fromJsonToJava(jsonArray.optJSONObject(0),SearchContactBean.class);
                            // Kept so doZhuanRangClick and doZhuanrangEvent can read the member's
                            // name and id later.
                            currBean=bean;
                            // If the avatar fails to load, the default drawable is shown instead.
                            Glide.with(mContext).load(bean.getAvatar()).error(R.drawable.default_touxiang).into(imgAvatar);
                            tvName.setText(bean.getUsername());

                            // 查看自己时隐藏好友按钮
                            if(getUid().equals(bean.getId())){
                                // The ids are compared as strings, and GONE also removes the
                                // button from layout; the else branch makes it visible for any
                                // other member.
                                btnSend.setVisibility(View.GONE);
                            }else{
                                btnSend.setVisibility(View.VISIBLE);
                            }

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
     * Joins the entries with commas and no trailing separator, e.g. [3, 7, 9] gives 3,7,9; an
     * empty list gives an empty string.
     */
    private String getUserIdS(List<String> list) {
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if(i==0){
                sb.append(list.get(i));
            }else{
                sb.append(","+list.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields through the generated injector after the base class's
        // onCreate has run.
        ButterKnife.inject(this);
    }

    /**
     * Profile of the displayed member; null until loadContacts succeeds.
     */
    SearchContactBean currBean;
    @OnClick({R.id.btn_send, R.id.btn_zhuanrang})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // The button's label is the friendship state: isFriend sets it to this string only
                // when the member is in the friend list, so any other label, including whatever
                // text the button has before isFriend answers, leads to addFriend.
                if("删除好友".equals(btnSend.getText().toString())){
                    removeFriend("user_"+id);
                }else{
                    addFriend("user_"+id, "", "");
                }
                break;
            case R.id.btn_zhuanrang:
                doZhuanRangClick();
                break;
        }
    }

    /**
     * Fetches the whole friend list and sets btnSend to the delete label on the first identifier
     * equal to user_id, otherwise to the add label; an error only logs and leaves the label
     * unchanged.
     */
    public void isFriend(String user_id){
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.e("", "getFriendList failed: " + i + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> friends) {
                for (TIMUserProfile friend : friends){
                    Log.e("", "identifier: " + friend.getIdentifier() + " nickName: " + friend.getNickName() + " remark: " + friend.getRemark());
                    if(friend.getIdentifier().equals(user_id)){
                        btnSend.setText("删除好友");
                        return;
                    }
                }
                btnSend.setText("加为好友");

            }
        });
    }

    public void addFriend(String user_id,String remark,String addWording) {
        // A one-element batch; the remark and wording are passed through as given, and
        // onViewClicked sends both as empty strings.
        List<TIMAddFriendRequest> list = new ArrayList<TIMAddFriendRequest>();
        TIMAddFriendRequest request = new TIMAddFriendRequest(user_id);
        request.setAddWording(addWording);
        request.setRemark(remark);
        list.add(request);

        TIMFriendshipManagerExt.getInstance().addFriend(list, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(ChatDetailActivity.this,"发送添加请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                // The toast and the label refresh happen only for a result whose identifier equals
                // user_id, so an empty result list shows nothing.
                for (TIMFriendResult res : result){
                    if(res.getIdentifer().equals(user_id)){
                        Toast.makeText(ChatDetailActivity.this,"发送添加请求成功",Toast.LENGTH_SHORT).show();
                        isFriend(user_id);
                    }
                }

            }
        });
    }

    public void removeFriend(String user_id) {
        TIMFriendshipManagerExt.DeleteFriendParam param = new TIMFriendshipManagerExt.DeleteFriendParam();
        // Deletes the relationship on both sides for the single prefixed user id.
        param.setType(TIMDelFriendType.TIM_FRIEND_DEL_BOTH).setUsers(Collections.singletonList(user_id));
        TIMFriendshipManagerExt.getInstance().delFriend(param, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                showToast("删除好友失败");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                showToast("删除好友成功");
                // Re-reads the friend list so the button returns to the add label once the
                // deletion is visible.
                isFriend(user_id);
            }
        });
    }

    /**
     * 转让书院事件
     */
    private void doZhuanRangClick() {
        // Returns silently until loadContacts has filled currBean, because both the dialog text
        // and the later request read it.
        if (currBean == null) return;
        showDialog("提示", "您确定要将书院转让给" + currBean.getUsername(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doZhuanrangEvent();

            }
        });
    }

    /**
     * 转让书院 确认接口
     */
    private void doZhuanrangEvent() {
        // academy_id comes from the launching intent rather than the profile, while transfer_user
        // is the loaded member's id.
        OkHttpUtil.getDefault(ChatDetailActivity.this).
                doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.library.example/api/academy/transfer_academy")
                                .addParam("access_token", access_token())
                                .addParam("academy_id", getIntent().getStringExtra("academy_id"))
                                .addParam("transfer_user", currBean.getId())
                                .build()
                , new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    String code = jsonObject.optString("code");
                    if ("1".equals(code)) {
                        // Only code 1 reports RESULT_OK and closes the screen; any other code
                        // keeps it open and toasts the server's msg.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        showToast(jsonObject.optString("msg"));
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
}
