/*
 * A screen for creating a new event record or editing an existing one, then posting it to the
 * server. initView reads the isEdit extra and points the title-bar confirm button at addHuodong or
 * updateHuodong. initData attaches the image grid adapter and, in edit mode, loads the record
 * asynchronously into the form. Pickers started with request codes 100 (academy), 102 (image) and
 * 103 (address) report back through onActivityResult. That method fills the shared state the
 * submit methods check: ids, listfile and the address fields. listfile is the same list the grid
 * adapter shows, so every change to it must be followed by notifyDataSetChanged.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.HuodongAddressActivity;
import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.activity.tingshuo.SelectHuodongShuyuanActivity;
import com.priterix.bookstore.adapter.GridViewImagerAdapter;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.util.DateTimePickDialogUtil1;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHuoDongAvtivity extends IBaseActivity {
    private static final String TAG = "MyActivityAddAvtivity";
    /**
     * These plain fields are filled by findViewById in initView. activity_store and activity_ren
     * refer to the same views as the injected activityStore and activityRen.
     */
    private TextView activity_store;
    private TextView activity_ren;
    private TextView activity_endtime;
    private TextView activity_statetime;
    private EditText activity_title;
    private EditText activity_details;
    private GridViewImagerAdapter adapter;
    private GridView gridView;
    @InjectView(R.id.r_start)
    RelativeLayout r_start;
    @InjectView(R.id.r_end)
    RelativeLayout r_end;
    @InjectView(R.id.activity_address)
    TextView activityAddress;
    @InjectView(R.id.rlayout_address)
    RelativeLayout rlayout_address;
    @InjectView(R.id.rl_academy_start)
    RelativeLayout rlAcademyStart;
    @InjectView(R.id.activity_store)
    TextView activityStore;
    @InjectView(R.id.activity_ren)
    EditText activityRen;


    private String timeValue;
    private int type = 1;
    /**
     * Holds the count returned by the academy picker (request 100), which is shown as text in
     * activity_store.
     */
    private int count = 0;
    /**
     * The academy id string, from the academy picker result or from loaded details. Both submit
     * methods refuse to post while it is empty.
     */
    private String ids;
    /**
     * Cover image URLs in the order they were added. The adapter wraps this same instance, and
     * getImageStr joins it with commas for upload.
     */
    private List<String> listfile = new ArrayList<>();
    /**
     * proId, proName, cityId, cityName and address are set only by the address picker result
     * (request 103). addHuodong requires proId, cityId and address.
     */
    private String proId;
    private String proName;
    private String cityId;
    private String cityName;
    private String address;
    /**
     * Read once in initView. It decides which submit method the confirm button runs and whether
     * initData loads existing details.
     */
    boolean isEdit;
    private String id;
    HuodongBean bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_huodong;
    }

    @Override
    public void initView() {
        // This must be read before setSubTitle, because it chooses which click handler the confirm
        // button gets.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
        	
        	// The existing record's id, sent as activity_id both when loading and when updating.
        	id = getIntent().getStringExtra("id");
        	setSubTitle(true, "编辑活动", "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateHuodong();
				}
			});
        }else {
        	setSubTitle(true, "活动", "确定", new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					addHuodong();
				}
			});
		}
        activity_store = (TextView) findViewById(R.id.activity_store);
        gridView = (GridView) findViewById(R.id.gridView);
        activity_ren = (TextView) findViewById(R.id.activity_ren);
        activity_endtime = (TextView) findViewById(R.id.activity_endtime);
        activity_statetime = (TextView) findViewById(R.id.activity_statetime);
        activity_title = (EditText) findViewById(R.id.activity_title);
        activity_details = (EditText) findViewById(R.id.activity_details);
    }

    @Override
    public void initData() {
        // The adapter is built over listfile itself, so later listfile.add calls appear only after
        // notifyDataSetChanged.
        adapter = new GridViewImagerAdapter(listfile, mContext);
        gridView.setAdapter(adapter);
        if (isEdit) {
			// The load is asynchronous, so the form stays empty until the response arrives and
			// showData runs.
			loadDataDetail();
		}
    }

    @Override
    public void setEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last visible child can add an image. At positions 0 to 5 it
                // opens image selection; past 5 it shows a limit toast. For example, a last child
                // at position 3 calls action(). A tap on any other item just toasts its position.
                if (position == parent.getChildCount() - 1) {
                    if (position <= 5) {
                        action();
                    } else {
                        showToast("最多可以添加5张图片");
                    }
                } else {
                    showToast(position + "");
                }
            }
        });
        rlayout_address.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initOnClick(View v) {
        if (v == rlayout_address) {
            // Request code 103. On RESULT_OK, onActivityResult stores the province, city and
            // address and shows them combined in activityAddress.
            startActivityForResult(new Intent(mContext, HuodongAddressActivity.class), 103);
        }
    }

    private void action() {
        // Request code 102. The access token, needUpload and the w/h extras go to the selection
        // screen, and on RESULT_OK its imgUrl extra is appended to listfile.
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("access_token", access_token());
        intent.putExtra("needUpload", true);
        intent.putExtra("w", 351);
        intent.putExtra("h", 180);
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.r_start)
    public void onViewClickedStart() {
        // The dialog writes the chosen time straight into activity_statetime. The submit methods
        // later read that text back as the start time.
        DateTimePickDialogUtil1 dateTimePicKDialog = new DateTimePickDialogUtil1(this, "");
        dateTimePicKDialog.dateTimePicKDialog(activity_statetime);
    }

    @OnClick(R.id.r_end)
    public void onViewClicked() {
        // Same picker as the start row, but the result goes into activity_endtime.
        DateTimePickDialogUtil1 endTime = new DateTimePickDialogUtil1(this, "");
        endTime.dateTimePicKDialog(activity_endtime);
    }

    @OnClick({R.id.rl_academy_start})
    public void onViewClickedAcademy() {
        Intent it = new Intent(this, SelectHuodongShuyuanActivity.class);
        it.putExtra("from", "huodong");
        // Request code 100, with from set to "huodong". The result supplies the ids and count
        // extras.
        startActivityForResult(it, 100);
    }

    private void addHuodong() {
        String startTime = activity_statetime.getText().toString();
        String endTime = activity_endtime.getText().toString();

        String user_num = activity_ren.getText().toString();
        String activity_name = activity_title.getText().toString();
        String description = activity_details.getText().toString();
        // The checks run in order, and the first failure shows its toast and returns before any
        // network call. Only one message appears per tap.
        if (TextUtils.isEmpty(startTime)) {
            showToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            showToast("请选择结束时间");
            return;
        }
        // This compares the strings, not parsed times, so it only matches chronological order when
        // the picker text is fixed-width with the most significant part first. For example,
        // "10:00" against "09:00" gives a positive result and is rejected. Equal start and end are
        // also rejected, because the test is >= 0.
        if (startTime.compareTo(endTime) >= 0) {
            showToast("开始时间必须小于结束时间");
            return;
        }
        if (TextUtils.isEmpty(ids)) {
            showToast("请选择书院");
            return;
        }
        if (TextUtils.isEmpty(user_num)) {
            showToast("请添加参加人数");
            return;
        }
        if (TextUtils.isEmpty(activity_name)) {
            showToast("请填写活动标题");
            return;
        }
        if (TextUtils.isEmpty(description)) {
            showToast("请填写活动内容");
            return;
        }
        // All three values come only from the address picker result. Text already in
        // activityAddress does not satisfy this check.
        if (TextUtils.isEmpty(proId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(address)) {
            showToast("请选择和填写地址");
            return;
        }
        //提交到服务器
        btn_right.setEnabled(false);
        // The confirm button, disabled just before this line, stays disabled along with the
        // progress dialog until a callback restores both. This prevents a second submission while
        // the first is pending.
        playProgressDialog(mContext, "发布中");
        HttpInfo netInfo = HttpInfo.Builder().setUrl("https://www.bookstore.example/api/activity/add")
                .addParam("access_token", access_token())
                .addParam("name", activity_name)
                .addParam("description", description)
                .addParam("location", address)
                .addParam("province_id", proId)
                .addParam("city_id", cityId)
                .addParam("academy_id", ids)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime)
                .addParam("user_num", user_num)
                .addParam("cover_image", getImageStr())
                .build();
        // The server's msg is toasted whatever the outcome. Only code "1" sets RESULT_OK for the
        // caller and closes the screen.
        OkHttpUtil.getDefault(this).doPostAsync(
                netInfo,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String code = object.optString("code");
                            showToast(object.optString("msg"));
                            if ("1".equals(code)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs even when parsing fails or the code is not "1", so the user
                        // can correct the form and submit again.
                        dismissProgressDialog();
                        btn_right.setEnabled(true);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        dismissProgressDialog();
                        btn_right.setEnabled(true);
                    }
                });
    }
    
    
    /**
     * Unlike addHuodong, the location comes from activityAddress's text, so a location loaded by
     * showData passes without reopening the address picker. It also sends activity_id, omits
     * province_id and city_id, and skips the start-before-end comparison.
     */
    private void updateHuodong()
    {
    	String startTime = activity_statetime.getText().toString();
        String endTime = activity_endtime.getText().toString();

        String user_num = activity_ren.getText().toString();
        String address = activityAddress.getText().toString();
        String activity_name = activity_title.getText().toString();
        String description = activity_details.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            showToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            showToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(ids)) {
            showToast("请选择书院");
            return;
        }
        if (TextUtils.isEmpty(user_num)) {
            showToast("请添加参加人数");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请填写活动地点");
            return;
        }
        if (TextUtils.isEmpty(activity_name)) {
            showToast("请填写活动标题");
            return;
        }
        if (TextUtils.isEmpty(description)) {
            showToast("请填写活动内容");
            return;
        }
        //提交到服务器
        HttpInfo netInfo = HttpInfo.Builder().setUrl("https://www.bookstore.example/api/activity/add")
                .addParam("access_token", access_token())
                .addParam("activity_id", id)
                .addParam("name", activity_name)
                .addParam("description", description)
                .addParam("location", address)
                .addParam("academy_id", ids)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime)
                .addParam("user_num", user_num)
                .addParam("cover_image", getImageStr())
                .build();

        // No progress dialog and no button disabling here. On code "1" the screen finishes without
        // setting a result, and a failure leaves the form as it was with no message.
        OkHttpUtil.getDefault(this).doPostAsync(
                netInfo,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String code = object.optString("code");
                            showToast(object.optString("msg"));
                            if ("1".equals(code)) {
                                finish();
                            }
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
     * 获取图片的路径
     */
    private String getImageStr() {
        // Joins the URLs with commas and no trailing separator: ["a","b","c"] gives "a,b,c", and
        // an empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listfile.size(); i++) {
            if (i == 0) {
                sb.append(listfile.get(i));
            } else {
                sb.append("," + listfile.get(i));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires RESULT_OK, so a cancelled picker changes nothing. Unmatched request
        // codes fall through to super.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String imgUrl = data.getStringExtra("imgUrl");
            listfile.add(imgUrl);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            ids = data.getStringExtra("ids");
            count = data.getIntExtra("count", 0);
            // The number of selected academies is shown as text, while the ids themselves are kept
            // only in the ids field.
            activity_store.setText(count + "");
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            proId = data.getStringExtra("proId");
            proName = data.getStringExtra("proName");
            cityId = data.getStringExtra("cityId");
            cityName = data.getStringExtra("cityName");
            address = data.getStringExtra("address");
            // The three parts are concatenated with no separator: "A", "B" and "C" show as "ABC".
            activityAddress.setText(proName + cityName + address);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Fetches the record for id. Only a response with code "1" fills the form through showData.
     */
    private void loadDataDetail() {
        HttpInfo netInfo = HttpInfo.Builder().setUrl("https://www.bookstore.example/api/activity/activity_info")
                .addParam("access_token", access_token())
                .addParam("activity_id", id)
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(
                netInfo,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            String code = object.optString("code");
                            if ("1".equals(code)) {
                                JSONObject data = object.optJSONObject("data");
                                bean = JSONUtil.fromJsonToJava(data, HuodongBean.class);
                                showData(bean);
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
    
    private void showData(HuodongBean bean)
    {
    	 // Restoring ids here lets updateHuodong pass its academy check without the user choosing
    	 // again.
    	 ids =bean.getAcademy_id();
    	 activity_store.setText(bean.getAcademy_name());
         activity_details.setText(bean.getDescription());
         activity_statetime.setText(bean.getStart_time());
         activity_endtime.setText(bean.getEnd_time());
         // setText on activity_ren sets the participant count shown in the EditText that
         // activityRen also refers to.
         activity_ren.setText(bean.getUser_num());
         activityAddress.setText(bean.getLocation());
         activity_title.setText(bean.getName());
        
         try {
        	
			// cover_image is parsed as a JSON array string, and its entries are appended to
			// listfile rather than replacing it. If parsing fails, listfile and the grid stay as
			// they were.
			JSONArray jsonArray =new JSONArray(bean.getCover_image());
			for (int i = 0; i < jsonArray.length(); i++) {
				listfile.add(jsonArray.optString(i));	
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
