/*
 * Lets the user pick members of a chat group and ask the backend to remove them. showData reads
 * the group's member identifiers from the Tencent IM group manager, strips the user_ prefix and
 * drops the current user. loadContacts then turns those ids into names and avatars through the
 * getUserList endpoint and fills list. Taps toggle the ischecked flag on entries of list, which
 * both the adapter and the counting helpers read. The Done button sends the checked ids with
 * groupId to clear_members and, on a code of 1, finishes with RESULT_OK.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.GroupMemberProfile;
import com.priterix.bookstore.adapter.RemoveShuyuanMemberAdapter;
import com.priterix.bookstore.bean.ShuyuanMemberBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveGroupMemberActivity extends IBaseActivity {

    ListView lv_main;

    /**
     * Rows shown by the adapter. They are filled only by loadContacts and changed in place by
     * taps, so every change must be followed by notifyDataSetChanged.
     */
    List<ShuyuanMemberBean> list = new ArrayList<>();
    RemoveShuyuanMemberAdapter adapter;

    TextView btn_right;

    /**
     * Chat group id taken from the launching intent. It is used both to list IM members and as
     * group_id in the removal request.
     */
    String groupId;

    /**
     * Bare user ids of the group, minus the current user. The IM callback in showData collects
     * them, and loadContacts reads them to build its request.
     */
    private List<String> memberList = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        setSubTitle(true, "移除成员");
        lv_main = (ListView) findViewById(R.id.lv_main);
        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("完成");
    }

    @Override
    public void initData() {
        // The adapter keeps a reference to this same list, so rows added later in loadContacts
        // appear after notifyDataSetChanged without building a new adapter.
        adapter = new RemoveShuyuanMemberAdapter(mContext, list, access_token());
        lv_main.setAdapter(adapter);
        // Starts the two-step asynchronous load. list stays empty until both the IM member query
        // and the contact request succeed.
        showData();

    }

    @Override
    public void setEvent() {
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection lives in the bean, which getCount and getUserIdStr read back. The
                // label then shows the new total, e.g. two checked rows give 完成(2).
                list.get(position).setIschecked(!list.get(position).isIschecked());
                adapter.notifyDataSetChanged();
                btn_right.setText("完成(" + getCount() + ")");
            }
        });
        btn_right.setOnClickListener(mOnClickListener);

    }

    /**
     * Counts checked entries by a full scan. sendData treats a zero result as nothing to remove
     * and sends no request.
     */
    private int getCount() {
        int i = 0;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).isIschecked()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Joins the user_id of checked entries in list order, with a comma only between items: checked
     * ids 5 and 9 give "5,9". j counts the ids already written, so the first one gets no leading
     * comma. Returns an empty string when nothing is checked.
     */
    private String getUserIdStr() {
        StringBuffer buffer = new StringBuffer();
        int j = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isIschecked()) {
                if (j == 0) {
                    buffer.append(list.get(i).getUser_id());
                } else {
                    buffer.append("," + list.get(i).getUser_id());
                }
                j++;
            }
        }
        return buffer.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initOnClick(View view) {
        // btn_right is wired to the inherited mOnClickListener in setEvent. Only that view starts
        // a removal here.
        if (view == btn_right) {
            sendData();
        }
    }


    private void sendData() {
        if (getCount() == 0) {
            showToast("请选择您要移除的成员");
            return;
        }
        // All checked ids go as one comma-separated academy_user_id value, together with groupId
        // as group_id.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/academy/clear_members")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("academy_user_id", getUserIdStr())
                .addParam("group_id", groupId)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String str = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    // Only a code of "1" counts as success: the activity returns RESULT_OK to the
                    // screen that started it and closes. Any other code shows the server's msg,
                    // and a body that fails to parse is only logged.
                    if ("1".equals(code)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
    public int getLayoutId() {
        return R.layout.activity_remove_shuyuan_member;
    }

    private void showData() {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    // Identifiers carry a user_ prefix, and replaceAll removes it, so "user_42"
                    // becomes "42". The result is compared with getUid() so the current user never
                    // appears in the removable list.
                    if (!new GroupMemberProfile(timGroupMemberInfos.get(i)).getIdentify().replaceAll("user_", "").equals(getUid())) {
                        memberList.add(new GroupMemberProfile(timGroupMemberInfos.get(i)).getIdentify().replaceAll("user_", ""));
                    }
                }
                // Runs only after every member has been examined, so the request sees the complete
                // id list.
                loadContacts();
            }
        });
    }

    private void loadContacts() {
        // Sends all ids in one call, as a comma-separated user_ids value built by getUserIdS.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/user/getUserList")
                .addParam("access_token", access_token())
                .addParam("user_ids", getUserIdS(memberList))
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject jObjAll = new JSONObject(info.getRetDetail());
                    String code = jObjAll.optString("code");
                    if ("1".equals(code)) {
                        // If data is missing, jsonArray is null and the loop throws into the catch
                        // below, leaving the list empty.
                        JSONArray jsonArray = jObjAll.optJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            ShuyuanMemberBean bean = new ShuyuanMemberBean();
                            bean.setUser_id(jsonObject.optString("id"));
                            bean.setUsername(jsonObject.optString("username"));
                            bean.setAvatar(jsonObject.optString("avatar"));
                            // optString gives an empty string for a missing id. Such entries are
                            // skipped, so every row has a user_id to send on removal.
                            if (!TextUtils.isEmpty(jsonObject.optString("id"))) {
                                list.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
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
     * Uses the same joining rule as getUserIdStr but over every element: ["3","8"] gives "3,8",
     * and an empty list gives an empty string.
     */
    private String getUserIdS(List<String> list) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                str.append(list.get(i));
            } else {
                str.append("," + list.get(i));
            }
        }
        return str.toString();
    }
}
