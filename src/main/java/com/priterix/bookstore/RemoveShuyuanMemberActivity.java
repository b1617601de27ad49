/*
 * Shows the members of one academy, described by the ShuyuanBean passed in the launching intent,
 * and lets the user check several of them for removal. loadData fills list from the academy_users
 * endpoint using the academy id. Taps toggle each bean's ischecked flag and update the count on
 * the Done button. sendData posts the checked user ids with the academy's group id to
 * clear_members and, on success, finishes with RESULT_OK.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.RemoveShuyuanMemberAdapter;
import com.priterix.bookstore.bean.ShuyuanBean;
import com.priterix.bookstore.bean.ShuyuanMemberBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveShuyuanMemberActivity extends IBaseActivity {

    ListView lv_main;

    /**
     * Academy passed by the caller as a Serializable extra. Its id drives the member query and its
     * group id the removal request, so it must be present when initData and sendData run.
     */
    ShuyuanBean bean;

    /**
     * Rows shared with the adapter by reference. loadData clears and refills this list in place.
     */
    List<ShuyuanMemberBean> list = new ArrayList<>();
    RemoveShuyuanMemberAdapter adapter;

    TextView btn_right;

    @Override
    public void initView() {
        bean = (ShuyuanBean) getIntent().getSerializableExtra("bean");
        setSubTitle(true, "移除成员");
        lv_main = (ListView) findViewById(R.id.lv_main);
        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("完成");
    }

    @Override
    public void initData() {
        loadData();
        // The adapter holds this same list, so rows added by the response show up after
        // notifyDataSetChanged.
        adapter = new RemoveShuyuanMemberAdapter(mContext, list, access_token());
        lv_main.setAdapter(adapter);
    }

    @Override
    public void setEvent() {
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is kept in the bean and read back by getCount and getUserIdStr. The
                // label shows the new total, e.g. 完成(3) for three checked rows.
                list.get(position).setIschecked(!list.get(position).isIschecked());
                adapter.notifyDataSetChanged();
                btn_right.setText("完成(" + getCount() + ")");
            }
        });
        btn_right.setOnClickListener(mOnClickListener);

    }

    /**
     * Number of checked rows. When it is zero, sendData shows a prompt instead of sending.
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
     * Comma-joins the user_id of checked rows in list order, writing a comma only before the
     * second and later ids: checked ids 12 and 30 give "12,30".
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
        // a removal.
        if (view == btn_right) {
            sendData();
        }
    }

    private void loadData() {
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/academy/academy_users")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("academy_id", bean.getId())
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String str = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    if ("1".equals(code)) {
                        // Clearing first means a repeated load replaces the rows instead of adding
                        // them a second time.
                        list.clear();
                        JSONObject jObjData = jsonObject.optJSONObject("data");
                        // If the response lacks data or data.list, these lookups return null. The
                        // next access then throws into the catch, and the list stays as cleared.
                        JSONArray jsonArray = jObjData.optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // JSONUtil maps each JSON object onto a ShuyuanMemberBean, which
                            // supplies the user_id later sent for removal.
                            ShuyuanMemberBean bean = JSONUtil.fromJsonToJava(jsonArray.getJSONObject(i), ShuyuanMemberBean.class);
                            list.add(bean);
                        }
                        adapter.notifyDataSetChanged();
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

    private void sendData() {
        if (getCount() == 0) {
            showToast("请选择您要移除的成员");
            return;
        }
        // The removal is scoped by the academy's group id, not the academy id used for loading.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.bookstore-api.example/api/academy/clear_members")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("academy_user_id", getUserIdStr())
                .addParam("group_id", bean.getGroup_id())
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String str = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    // A code of "1" means success: RESULT_OK is returned to the launching screen
                    // and this one closes. Any other code shows the server's msg and keeps the
                    // current selection.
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
}
