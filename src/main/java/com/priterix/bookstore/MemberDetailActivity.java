/*
 * Shows one member's avatar and name, lets the viewer add or remove that member as an IM friend,
 * and, when opened for an academy with transfer allowed, hands the academy over to them. initData
 * reads the ShuyuanMemberBean extra and paints it at once, then starts two independent async
 * lookups. loadContacts refreshes the profile from the server and stores it in currBean, while
 * isFriend sets the send button's label from the friend list. onViewClicked branches on that
 * label, so the label is the only friendship state kept, and the transfer path relies on currBean
 * having been filled by loadContacts.
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.okhttplib.callback.Callback;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMDelFriendType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.priterix.bookstore.bean.SearchContactBean;
import com.priterix.bookstore.bean.ShuyuanMemberBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberDetailActivity extends IBaseActivity {

    @InjectView(R.id.img_avatar)
    CircleImageView imgAvatar;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.btn_send)
    TextView btnSend;
    @InjectView(R.id.btn_zhuanrang)
    TextView btnZhuanrang;
    /**
     * Member passed in the intent under "bean"; its user_id, prefixed with "user_", is the IM
     * identifier used by every friend call.
     */
    ShuyuanMemberBean bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_detail;
    }

    @Override
    public void initView() {
        setSubTitle(true, "成员详情");
    }

    @Override
    public void initOnClick(View mRoot) {

    }

    @Override
    public void initData() {
        // The extra must be present, because bean is dereferenced straight away. The avatar falls
        // back to the default picture when Glide fails to load it.
        bean = (ShuyuanMemberBean) getIntent().getSerializableExtra("bean");
        Glide.with(mContext).load(bean.getAvatar())
                .error(R.drawable.default_touxiang)
                .into(imgAvatar);
        tvName.setText(bean.getUsername());
        // Hides the send button when viewing the logged-in user's own entry; loadContacts repeats
        // this check against the server's id.
        if (getUid().equals(bean.getUser_id())){
            btnSend.setVisibility(View.GONE);
        }else {
            btnSend.setVisibility(View.VISIBLE);
        }
        // Both lookups run asynchronously and may finish in either order: loadContacts sets
        // visibilities while isFriend sets only the send button's text.
        loadContacts();
        isFriend("user_" + bean.getUser_id());
    }

    @Override
    public void setEvent() {

    }

    /**
     * Posts the single member id as user_ids and, on a "code" of "1" with a non-empty data array,
     * takes element 0 as the fresh profile. Parsing exceptions are only printed and onFailure does
     * nothing, leaving the intent's data on screen and currBean unset.
     */
    private void loadContacts() {
        List<String> uids = new ArrayList<>();
        uids.add(bean.getUser_id());
        OkHttpUtil.getDefault(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.bookstore.example/api/user/getUserList")
                                .addParam("access_token", access_token())
                                .addParam("user_ids", getUserIdS(uids))
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                try {
                                    JSONObject object = new JSONObject(info.getRetDetail());
                                    if ("1".equals(object.optString("code"))) {
                                        JSONArray jsonArray = object.optJSONArray("data");
                                        if (jsonArray.length() > 0) {
                                            // This local bean shadows the activity's field, so the
                                            // intent bean stays as it was; only currBean gets the
                                            // server copy.
                                            SearchContactBean bean = JSONUtil.fromJsonToJava(jsonArray.optJSONObject(0), SearchContactBean.class);
                                            currBean = bean;
                                            Glide.with(mContext).load(bean.getAvatar())
                                                    .error(R.drawable.default_touxiang)
                                                    .into(imgAvatar);
                                            tvName.setText(bean.getUsername());
                                            // The transfer button ends up visible only when all
                                            // three hold: the member is not the viewer, the
                                            // academy_id extra is non-empty, and showZhuanrang is
                                            // true. For example, academy_id "7" with showZhuanrang
                                            // false keeps it hidden.
                                            btnZhuanrang.setVisibility(View.GONE);
                                            if (getUid().equals(bean.getId())) {
                                                btnSend.setVisibility(View.GONE);
                                            } else {
                                                btnSend.setVisibility(View.VISIBLE);
                                                if (!TextUtils.isEmpty(getIntent().getStringExtra("academy_id"))) {
                                                    if (getIntent().getBooleanExtra("showZhuanrang", false)) {//是否显示转让
                                                        btnZhuanrang.setVisibility(View.VISIBLE);
                                                    }
                                                }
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
     * Server profile set by loadContacts; the transfer dialog and request read its username and
     * id.
     */
    SearchContactBean currBean;

    // 拿到用户id，逗号分割
    private String getUserIdS(List<String> list) {
        // Joins the ids with commas and no trailing separator: ["3","8"] gives "3,8".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                sb.append(list.get(i));
            } else {
                sb.append("," + list.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @InjectView fields and the click handler through
        // MemberDetailActivity$$ViewInjector.
        ButterKnife.inject(this);
    }


    @OnClick({ R.id.btn_send, R.id.btn_zhuanrang})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // The button's own label decides the action: isFriend writes the delete label when
                // the member is in the friend list. Any other text, including the layout's initial
                // text before isFriend answers, sends an add request.
                String btnStr = btnSend.getText().toString();
                if ("删除好友".equals(btnStr)) {
                    removeFriend("user_" + bean.getUser_id());
                } else {
                    // Remark and add-wording are passed as empty strings.
                    addFriend( "user_" + bean.getUser_id(),"","");
                }
                break;
            case R.id.btn_zhuanrang:
                doZhuanRangClick();
                break;
        }
    }

    //判断是否好友
    public void isFriend(String id) {
        // Fetches the whole friend list and scans it for id. On a match the button gets the delete
        // label; otherwise, including for an empty list, it gets the add label. On error the label
        // is left unchanged.
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("", "getFriendList failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for (TIMUserProfile timUserProfile : timUserProfiles) {
                    Log.e("", "identifier: " + timUserProfile.getIdentifier() +
                            " nickName: " + timUserProfile.getNickName() +
                            " remark: " + timUserProfile.getRemark());
                    // Returning here keeps the line after the loop from overwriting the delete
                    // label.
                    if (timUserProfile.getIdentifier().equals(id)) {
                        btnSend.setText("删除好友");
                        return;
                    }
                }
                btnSend.setText("加为好友");
            }
        });
    }

    //添加好友
    public void addFriend(String uid, String remark, String recommend) {
        // Sends a single add request. For the result whose identifier matches uid, it shows a
        // success toast and queries the friend list again so the label can follow.
        List<TIMAddFriendRequest> reqList = new ArrayList<>();
        TIMAddFriendRequest req = new TIMAddFriendRequest(uid);
        req.setAddWording(recommend);
        req.setRemark(remark);
        reqList.add(req);
        TIMFriendshipManagerExt.getInstance().addFriend(reqList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(MemberDetailActivity.this,"发送添加请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                for (TIMFriendResult timFriendResult : timFriendResults) {
                    if (timFriendResult.getIdentifer().equals(uid)) {
                        Toast.makeText(MemberDetailActivity.this,"发送添加请求成功",Toast.LENGTH_SHORT).show();
                        isFriend("user_" + bean.getUser_id());
                    }
                }
            }
        });
    }

    //删除好友
    public void removeFriend(String uid) {
        TIMFriendshipManagerExt.DeleteFriendParam param = new TIMFriendshipManagerExt.DeleteFriendParam();
        // The deletion type is TIM_FRIEND_DEL_BOTH and the user list holds only uid.
        param.setType(TIMDelFriendType.TIM_FRIEND_DEL_BOTH).setUsers(Collections.singletonList(uid));
        TIMFriendshipManagerExt.getInstance().delFriend(param, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                showToast("删除好友失败");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                showToast("删除好友成功");
                // Reads the friend list again so the button can switch back to the add label.
                isFriend("user_" + bean.getUser_id());
            }
        });
    }

    //----------------------转让-------------------------
    private void doZhuanRangClick() {
        // loadContacts sets currBean before it can make the transfer button visible, so the
        // username is available here. The listener passed to the dialog starts the transfer
        // request.
        showDialog("提示", "您确定要将书院转让给" + currBean.getUsername(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doZhuanrangEvent();
            }
        });
    }

    //转让事件
    private void doZhuanrangEvent() {
        // Posts the academy_id extra and currBean's id as transfer_user. A "code" of "1" returns
        // RESULT_OK to the caller and closes the screen; any other code shows the server's msg,
        // and onFailure does nothing.
        OkHttpUtil.getDefault(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/transfer_academy")
                                .addParam("access_token", access_token())
                                .addParam("academy_id", getIntent().getStringExtra("academy_id"))
                                .addParam("transfer_user", currBean.getId())
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                try {
                                    JSONObject object = new JSONObject(info.getRetDetail());
                                    if ("1".equals(object.optString("code"))) {
                                        // The result is set before finish so the caller receives
                                        // it.
                                        setResult(RESULT_OK);
                                       finish();
                                    } else {
                                        showToast(object.optString("msg"));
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
