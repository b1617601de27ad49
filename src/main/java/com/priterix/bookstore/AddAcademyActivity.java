/*
 * Lets the user create an academy or, when started with isEdit and a serialized ShuyuanBean, edit
 * or delete an existing one. initData builds the tag grid, which the server fills later, and the
 * fixed two-option join-permission grid. It then pre-fills the form in edit mode and requests the
 * tag list. initView picks the title action, which later submits either the create or the edit
 * request. The cover image comes back from SelectImageActivity as a URL kept in imageUrl, and any
 * request answered with code "1" sets RESULT_OK and finishes the activity.
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.adapter.ShuyuanTypeAdapter;
import com.priterix.bookstore.bean.ShuyuanBean;
import com.priterix.bookstore.bean.ShuyuanTypeBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAcademyActivity extends IBaseActivity {

    @InjectView(R.id.rlayout_image)
    RelativeLayout rlayout_image;
    @InjectView(R.id.img_image)
    ImageView img_image;

    @InjectView(R.id.et_shuyuan_name)
    EditText et_shuyuan_name;
    @InjectView(R.id.et_shuyuan_gonggao)
    EditText et_shuyuan_gonggao;
    @InjectView(R.id.gv_type)
    GridView gv_type;
    @InjectView(R.id.gv_quanxian)
    GridView gv_quanxian;
    @InjectView(R.id.btn_delete)
    Button btn_delete;
    @InjectView(R.id.llayout_type)
    LinearLayout llayout_type;
    @InjectView(R.id.et_shuyuan_money)
    EditText etShuyuanMoney;

    /**
     * typeBeanList is shared with shuyuanTypeAdapter and filled by loadType; qxBeanList holds the
     * two join options built in showQuanxianView.
     */
    private List<ShuyuanTypeBean> typeBeanList=new ArrayList<>();
    private List<ShuyuanTypeBean> qxBeanList=new ArrayList<>();

    ShuyuanTypeAdapter shuyuanTypeAdapter;
    ShuyuanTypeAdapter shuyuanqxAdapter;
    /**
     * Set only in edit mode from the intent; updateShuyuan and doDeleteEvent read its id and type.
     */
    ShuyuanBean bean;

    @Override
    public void initData() {

        // The tag adapter starts on an empty list and shows nothing until loadType appends to it
        // and notifies.
        shuyuanTypeAdapter=new ShuyuanTypeAdapter(mContext,typeBeanList);
        gv_type.setAdapter(shuyuanTypeAdapter);

        // Must run before the edit branch below, which calls setCheckedId on the shuyuanqxAdapter
        // this call creates.
        showQuanxianView();

        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit){
            bean = (ShuyuanBean) getIntent().getSerializableExtra("bean");
            shuyuanqxAdapter.setCheckedId(bean.getJoin_type());
            shuyuanqxAdapter.notifyDataSetChanged();

            shuyuanTypeAdapter.setCheckedId(bean.getType());
            shuyuanqxAdapter.notifyDataSetChanged();

            et_shuyuan_name.setText(bean.getAcademy_name());
            etShuyuanMoney.setText(bean.getPrice());
            // Taking the existing cover URL lets a save pass the image check without picking a new
            // picture.
            imageUrl=bean.getCover_image();
            Glide.with(this).load(imageUrl).placeholder(R.drawable.default_fang).error(R.drawable.default_fang).into(img_image);
            et_shuyuan_gonggao.setText(bean.getDescription());

            // An academy of type "1" hides the tag section, and updateShuyuan then skips its tag,
            // join and price checks. Any other type shows the delete button.
            if(!bean.getType().equals("1")){
                btn_delete.setVisibility(View.VISIBLE);
            }else{
                llayout_type.setVisibility(View.GONE);
            }
        }

        // Runs in both modes, after the edit pre-fill has already set the checked tag id.
        loadType();
    }

    private void showQuanxianView() {
        // The ids "1" and "2" are what join_type sends when either option is checked.
        qxBeanList.add(new ShuyuanTypeBean("1", "开放加入"));
        qxBeanList.add(new ShuyuanTypeBean("2", "审核加入"));

        shuyuanqxAdapter = new ShuyuanTypeAdapter(mContext,qxBeanList);
        gv_quanxian.setAdapter(shuyuanqxAdapter);
    }

    @Override
    public void setEvent() {
        // initOnClick tells these two views apart by comparing the clicked view against them by
        // identity.
        rlayout_image.setOnClickListener(mOnClickListener);
        btn_delete.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initOnClick(View v) {
        if(v==rlayout_image){
            action();
        }else if(v==btn_delete){
            // The delete request is sent only from the listener handed to this dialog.
            showDialog("提示","确定删除书院", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDeleteEvent();
                }
            });
        }
    }
    private void doDeleteEvent() {
        // Posts the token and the bean's id. On code "1" the caller gets RESULT_OK and the screen
        // closes; any other code, a parse error or a failed request leaves it open with no
        // message.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/delete")
                        .addParam("access_token",access_token())
                        .addParam("academy_id",bean.getId())
                        .build(), new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject obj = new JSONObject(info.getRetDetail());
                            if("1".equals(obj.optString("code"))){
                                setResult(RESULT_OK);
                                finish();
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

        // Reads the same isEdit extra as initData, so the title, the action button and the form
        // pre-fill always agree.
        if(getIntent().getBooleanExtra("isEdit", false)){
            setSubTitle(true, "编辑书院", "保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateShuyuan();
                }
            });
        } else {
            setSubTitle(true, "创建书院", "创建", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addShuyuan();
                }
            });
        }


    }

    private void action() {

        // Passes the token, needUpload true, and w 2 and h 1 to the picker; the URL it returns is
        // read in onActivityResult under request code 102.
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("access_token",access_token());
        intent.putExtra("needUpload",true);
        intent.putExtra("w", 2);
        intent.putExtra("h", 1);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // imageUrl takes the returned value even when it is empty; only the preview reload is
            // skipped in that case.
            imageUrl = data.getStringExtra("imgUrl");
            L.S("===2==" + imageUrl);
            if(!TextUtils.isEmpty(imageUrl)) {
                L.S("===1==" + imageUrl);
                Glide.with(this).load(imageUrl).placeholder(R.drawable.default_fang).error(R.drawable.default_fang).into(img_image);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cover URL sent as cover_image. It starts empty, so a save is refused until an image is
     * picked or the edit bean supplies one.
     */
    String imageUrl="";

    private void addShuyuan() {
        String name=et_shuyuan_name.getText().toString();
        String gonggao=et_shuyuan_gonggao.getText().toString();
        String money=etShuyuanMoney.getText().toString();

        // Checks run in the order image, name, announcement, tag, join permission; the first one
        // that fails shows its toast and nothing is sent.
        if(TextUtils.isEmpty(imageUrl)){
            showToast("请添加书院图片");
            return;
        }

        if(TextUtils.isEmpty(name)){
            showToast("请填写书院名称");
            return;
        }
        if(TextUtils.isEmpty(gonggao)){
            showToast("请填写书院公告");
            return;
        }
        if(TextUtils.isEmpty(shuyuanTypeAdapter.getCheckedId())){
            showToast("请选择书院标签");
            return;
        }
        if(TextUtils.isEmpty(shuyuanqxAdapter.getCheckedId())){
            showToast("请选择加入权限");
            return;
        }

        // Price is optional: a blank field is sent as "0".
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        // Unlike the edit request, creation also sends the province and city ids returned by
        // getProId and getCityId.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/add_new")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .addParam("type", shuyuanTypeAdapter.getCheckedId())
                                .addParam("academy_name", name)
                                .addParam("description", gonggao)
                                .addParam("price", money)
                                .addParam("join_type", shuyuanqxAdapter.getCheckedId())
                                .addParam("cover_image", imageUrl)
                                .addParam("province_id",getProId())
                                .addParam("city_id",getCityId())
                                .build(),
                        new com.okhttplib.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();

                                try {
                                    JSONObject jb = new JSONObject(retDetail);
                                    String code = jb.optString("code");
                                    // The server's msg is shown for every reply that parses,
                                    // success or not; only code "1" closes the screen.
                                    showToast(jb.optString("msg"));
                                    if("1".equals(code)){
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // On failure the toast shows whatever detail the HttpInfo carries.
                                showToast(info.getRetDetail());
                            }
                        });
    }

    private void updateShuyuan() {
        String name=et_shuyuan_name.getText().toString();
        String gonggao=et_shuyuan_gonggao.getText().toString();
        String money=etShuyuanMoney.getText().toString();

        if(TextUtils.isEmpty(imageUrl)){
            showToast("请添加书院图片");
            return;
        }
        if(TextUtils.isEmpty(name)){
            showToast("请填写书院名称");
            return;
        }
        if(TextUtils.isEmpty(gonggao)){
            showToast("请填写书院公告");
            return;
        }

        // For a type "1" academy these checks are skipped, so an empty tag id, join id or price is
        // sent as is. For example, a blank price goes out as an empty value rather than "0".
        if(!bean.getType().equals("1")) {
            if (TextUtils.isEmpty(shuyuanTypeAdapter.getCheckedId())) {
                showToast("请选择书院标签");
                return;
            }
            if (TextUtils.isEmpty(shuyuanqxAdapter.getCheckedId())) {
                showToast("请选择加入权限");
                return;
            }
            if (TextUtils.isEmpty(money)) {
                money = "0";
            }
        }


        // Same parameters as creation plus academy_id, without province or city.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/edit")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .addParam("type", shuyuanTypeAdapter.getCheckedId())
                                .addParam("academy_id", bean.getId())
                                .addParam("academy_name", name)
                                .addParam("description", gonggao)
                                .addParam("price", money)
                                .addParam("join_type", shuyuanqxAdapter.getCheckedId())
                                .addParam("cover_image", imageUrl)
                                .build(),
                        new com.okhttplib.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();

                                try {
                                    JSONObject jb = new JSONObject(retDetail);
                                    String code = jb.optString("code");
                                    showToast(jb.optString("msg"));
                                    if("1".equals(code)){
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                showToast(info.getRetDetail());
                            }
                        });
    }

    /**
     * Posts only the token. On code "1", each item of data is mapped into a ShuyuanTypeBean and
     * appended to typeBeanList, then the grid is refreshed. Items are appended and never cleared,
     * so each call adds the full set again; initData calls it once.
     */
    private void loadType() {
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl("https://www.bookstore.example/api/academy/typeList")
                                .setRequestType(RequestType.POST)
                                .addParam("access_token", access_token())
                                .build(),
                        new com.okhttplib.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                try {
                                    JSONObject jb = new JSONObject(retDetail);
                                    String code=jb.optString("code");
                                    if("1".equals(code)){

                                        // optJSONArray gives null when data is missing or not an
                                        // array; the loop then throws, and the catch swallows it,
                                        // leaving the grid empty.
                                        JSONArray array=jb.optJSONArray("data");
                                        for(int i=0;i<array.length();i++){
                                            JSONObject item=array.optJSONObject(i);
                                            // This local bean hides the edit-mode field of the
                                            // same name inside the loop.
                                            ShuyuanTypeBean bean=JSONUtil.fromJsonToJava(item,ShuyuanTypeBean.class);
                                            typeBeanList.add(bean);
                                        }

                                        shuyuanTypeAdapter.notifyDataSetChanged();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                showToast(info.getRetDetail());
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife looks views up in the activity's content, so this relies on super.onCreate
        // having already set the layout from getLayoutId.
        ButterKnife.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_shuyuan;
    }

}
