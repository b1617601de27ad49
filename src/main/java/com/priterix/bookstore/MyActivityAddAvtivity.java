/*
 * Screen for creating or editing an activity, chosen by the "title" extra. initData reads the
 * intent extras and, for an edit, fills the form and the image grid. The confirm button in the
 * sub-title bar calls doOkEvent, which checks the fields and posts them to the add or update
 * endpoint. Picked images and the picked academy return through onActivityResult and land in
 * listfile and academyId, which the post sends. Fields marked @InjectView are set by the generated
 * injector and the rest by initView, so initView must run before initData and setEvent use them.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.adapter.GridViewImagerAdapter;
import com.priterix.bookstore.util.DateTimePickDialogUtil;
import com.priterix.bookstore.util.KeyMapDailog;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 创建活动、修改活动
 */
public class MyActivityAddAvtivity extends IBaseActivity {
    @InjectView(R.id.rl_choice_time)
    RelativeLayout rlChoiceTime;
    @InjectView(R.id.activity_address)
    EditText activityAddress;
    @InjectView(R.id.rl_academy_start)
    RelativeLayout rlAcademyStart;
    @InjectView(R.id.activity_store)
    TextView activityStore;
    @InjectView(R.id.activity_ren)
    EditText activityRen;

    /**
     * These are looked up in initView with the same ids as the injected activityStore and
     * activityRen, and the rest of the class reads and writes through these copies.
     */
    private TextView activity_store;
    private TextView activity_ren;
    private EditText activity_title;
    private EditText activity_details;
    private EditText activity_statetime;
    private EditText activity_endtime;
    private GridView gridView; // 图片九宫格
    private KeyMapDailog dialog;
    private int type = 1;
    private GridViewImagerAdapter adapter;
    private String bookStroeId;
    private String bookStroename;
    private PromptDialog promptDialog;
    private List<String> imgList = new ArrayList<>();
    /**
     * Holds the image URLs the grid adapter shows and the post joins into coverImage; the intent's
     * images and picked images are appended here.
     */
    private List<String> listfile = new ArrayList<>();
    private String title;// 是创建活动还是修改活动
    private String activityName;//标题
    private String location; // 详细地址
    private String description;// 活动详情
    /**
     * Taken from the intent and replaced by the academy pick; when it is empty the submit stops
     * with a toast.
     */
    private String academyId; //书院Id
    private String startTime; //活动开始时间
    private String endTime; // 活动结束时间
    private String userNum; // 参与人数
    private String actId; // 活动id
    private static final String TAG = "MyActivityAddAvtivity";
    private String timeValue;

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_actvity_add;
    }

    @Override
    public void initView() {
        setSubTitle(true, "活动","确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOkEvent();
            }
        });
        activity_store = (TextView) findViewById(R.id.activity_store);
        gridView = (GridView) findViewById(R.id.gridView);
        activity_ren = (TextView) findViewById(R.id.activity_ren);
        activity_endtime = (EditText) findViewById(R.id.activity_endtime);
        activity_statetime = (EditText) findViewById(R.id.activity_statetime);
        activity_title = (EditText) findViewById(R.id.activity_title);
        activity_details = (EditText) findViewById(R.id.activity_details);
    }

    @Override
    public void initData() {
        // The adapter is built over listfile itself, so later additions show once
        // notifyDataSetChanged is called.
        adapter = new GridViewImagerAdapter(listfile, mContext);
        gridView.setAdapter(adapter);
        promptDialog = new PromptDialog(this);
        promptDialog.getDefaultBuilder().touchAble(true).round(3).loadingDuration(3000);
        if(getIntent()!=null){
            title = getIntent().getStringExtra("title");
            activityName = getIntent().getStringExtra("activityName");
            description = getIntent().getStringExtra("description");
            location = getIntent().getStringExtra("location");
            academyId = getIntent().getStringExtra("academyId");
            activity_store.setText(getIntent().getStringExtra("academyName"));
            startTime =getIntent().getStringExtra("startTime");
            endTime = getIntent().getStringExtra("endTime");
            Log.i(TAG, "setValue: "+startTime);
            Log.i(TAG, "setValue: "+endTime);
            userNum = getIntent().getStringExtra("userNum");
            actId =  getIntent().getStringExtra("actId");
            // Only these two exact titles change the form; a create leaves every field empty
            // except the academy name set above.
            if (title.equals("创建活动")){

            }else if (title.equals("修改活动")){
                activity_details.setText(description);
                activity_statetime.setText(startTime);
                activity_endtime.setText(endTime);
                activity_ren.setText(userNum);
                // activityAddress is the injected field, so it is only set once the generated
                // inject has run.
                activityAddress.setText(location);
                activity_title.setText(activityName);
                activity_details.setText(description);
                getImageList();
            }
        }
    }

    /**
     * Copies the "image" string-list extra into listfile and refreshes the grid once; a missing
     * extra leaves the grid as it was.
     */
    private void getImageList() {
        List<String> list = getIntent().getStringArrayListExtra("image");
        if (list!=null){
            for (int i =0; i<list.size(); i++) {
                listfile.add(list.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initOnClick(View view) {

    }

    @Override
    public void setEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Only a tap on the item that is last among the grid's current children opens the
                // picker; with 3 children, position 2 opens it. Any other tap just toasts its
                // position.
                if (position == parent.getChildCount() - 1) {

                    // Position 5 or below opens the picker, and anything higher shows the limit
                    // toast instead.
                    if (position <=5) {
                        action();
                    } else {
                        showToast("最多可以添加5张图片");
                    }
                } else {

                    showToast(position + "");
                }
            }
        });
    }

    /**
     * 选择取图的方式
     */

    private void action() {
        // Sends the access token, an upload request and the w and h extras 64 and 65; the chosen
        // image comes back under request code 102.
        Intent intent = new Intent(MyActivityAddAvtivity.this, SelectImageActivity.class);
        intent.putExtra("access_token", access_token());
        intent.putExtra("needUpload", true);
        intent.putExtra("w", 64);
        intent.putExtra("h", 65);
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.activity_statetime)
    public void onViewClickedStart() {
        // The picker fills activity_statetime directly, and that text is what the submit reads as
        // the start time.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                MyActivityAddAvtivity.this, "");
        dateTimePicKDialog.dateTimePicKDialog(activity_statetime);
    }
    @OnClick(R.id.activity_endtime)
    public void onViewClicked() {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                MyActivityAddAvtivity.this, "");
        dateTimePicKDialog.dateTimePicKDialog(activity_endtime);
    }
    /**
     * The academy chosen there comes back under request code 7 with its id and name.
     */
    @OnClick(R.id.rl_academy_start)
    public void onViewClickedAcademy() {

        Intent intent = new Intent();
        intent.putExtra("notes", "创建活动");
        intent.setClass(MyActivityAddAvtivity.this, MyBookStroeActivity.class);
        startActivityForResult(intent, 7);
    }
    /**
     * A title matching neither string makes the confirm button do nothing.
     */
    public void doOkEvent(){
        if(title.equals("创建活动")){
            addHuodong();
        }else if(title.equals("修改活动")){
            updateHuodong();
        }
    }
    /**
     * Checks the fields in a fixed order and stops at the first empty one with a single toast.
     * academyId is checked from the field, not from the academy name on screen.
     */
    private void addHuodong() {
        String starttime = activity_statetime.getText().toString();
        String endtime = activity_endtime.getText().toString();
        String rennumber = activity_ren.getText().toString();
        String address = activityAddress.getText().toString();
        String title = activity_title.getText().toString();
        String neirong = activity_details.getText().toString();
        if (TextUtils.isEmpty(starttime)){
            showToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endtime)){
            showToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(academyId)){
            showToast("请选择书院");
            return;
        }
        if (TextUtils.isEmpty(rennumber)){
            showToast("请添加参加人数");
            return;
        }
        if (TextUtils.isEmpty(address)){
            showToast("请填写活动地点");
            return;
        }
        if (TextUtils.isEmpty(title)){
            showToast("请填写活动标题");
            return;
        }
        if (TextUtils.isEmpty(neirong)){
            showToast("请填写活动内容");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("startTime", starttime);
        params.put("endTime", endtime);
        params.put("academyId", academyId);
        params.put("userNum", rennumber);
        params.put("location", address);
        params.put("activityName", title);
        params.put("description", neirong);
        // coverImage is listfile joined by commas, and it is empty when no image was added.
        params.put("coverImage","" + getImageStr());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://www.bookstore.example/api/activity/addActivity",params, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if ("1".equals(json.optString("code"))) {
                        showToast("发布活动成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same checks and parameters as addHuodong plus actId from the intent, posted to the update
     * endpoint; a success shows the same toast and closes the screen.
     */
    private void updateHuodong() {
        String starttime = activity_statetime.getText().toString();
        String endtime = activity_endtime.getText().toString();
        String rennumber = activity_ren.getText().toString();
        String address = activityAddress.getText().toString();
        String title = activity_title.getText().toString();
        String neirong = activity_details.getText().toString();
        if (TextUtils.isEmpty(starttime)){
            showToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endtime)){
            showToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(academyId)){
            showToast("请选择书院");
            return;
        }
        if (TextUtils.isEmpty(rennumber)){
            showToast("请添加参加人数");
            return;
        }
        if (TextUtils.isEmpty(address)){
            showToast("请填写活动地点");
            return;
        }
        if (TextUtils.isEmpty(title)){
            showToast("请填写活动标题");
            return;
        }
        if (TextUtils.isEmpty(neirong)){
            showToast("请填写活动内容");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("access_token", access_token());
        params.put("actId","" + actId);
        params.put("startTime", starttime);
        params.put("endTime", endtime);
        params.put("academyId", academyId);
        params.put("userNum", rennumber);
        params.put("location", address);
        params.put("activityName", title);
        params.put("description", neirong);
        params.put("coverImage",""+getImageStr());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post("https://www.bookstore.example/api/activity/updateActivity",params, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if ("1".equals(json.optString("code"))) {
                        showToast("发布活动成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Puts a comma before every URL except the first, so ["a","b","c"] gives "a,b,c" and an empty
     * list gives "".
     */
    private String getImageStr() {
        StringBuffer sb= new StringBuffer();
        for (int i= 0; i<listfile.size(); i++){
            if (i ==0){
                sb.append(listfile.get(i));
            }else {
                sb.append(","+listfile.get(i));
            }
        }
        return sb.toString();
    }
    /**
     * 获取图片、选择书院回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An image pick counts only with RESULT_OK, and each one appends a single URL and
        // refreshes the grid.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String imgUrl = data.getStringExtra("imgUrl");
            listfile.add(imgUrl);
            adapter.notifyDataSetChanged();


        }
        // The academy result is taken whenever data is non-null, whatever the result code, and
        // replaces both academyId and the name shown.
        if(requestCode == 7 && data!=null){
            academyId =  data.getStringExtra("bookStroeId");
            bookStroename = data.getStringExtra("bookStroename");
            activity_store.setText(bookStroename);

        }
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onBackPressed() {
        // Back reaches the default handling only when promptDialog.onBackPressed() returns true;
        // otherwise the press ends there.
        if (promptDialog.onBackPressed()){
            super.onBackPressed();
        }
    }

}
