/*
 * Shows a user profile screen and saves each edit to the server. On start it posts the access
 * token to a user-info endpoint on a worker thread and loads a province and city list
 * asynchronously, then fills the avatar, name, phone, sex, birthday and city views from the reply.
 * Each edit stores the new value in a field, sets updateType to a code from 1 to 5 and starts
 * UpdateInfoThread, which sends only that code's fields. Both worker threads always pass their raw
 * JSON, or a made-up code "-2" reply on exception, to a Handler, so parsing and view updates
 * happen on the main thread. After a successful update the returned profile redraws the screen and
 * the city and province values are written into `shared`.
 */
package com.priterix.bookstore;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.CityPickerActivity;
import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.bean.AreaBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.util.MyListener;
import com.priterix.bookstore.util.ReturnValue;
import com.priterix.bookstore.views.CircleImageView;
import com.priterix.bookstore.views.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * access_token() and `shared` are not declared here, so they are inherited from IBaseActivity;
 * every request and the phone label depend on them.
 */
public class PersonInfoActivity extends IBaseActivity {
	/**
	 * Log tag for the raw server replies that both worker threads print.
	 */
	private static final String TAG = "SetuppersonalActivity";
	/**
	 * Row that opens the avatar picker; it is found in initView and given the common click
	 * listener in setEvent.
	 */
	private RelativeLayout rlayout_avatar;

	@Override
	public int getLayoutId() {
		return R.layout.layout_setup_personal;
	}

	@Override
	public void initView() {
		this.setSubTitle(true, "个人资料");

		// These lookups must run before setEvent, which calls setOnClickListener on these fields
		// and would fail on a null view otherwise.
		setup_personal_headportrait = (CircleImageView) findViewById(R.id.setup_personal_headportrait);
		setup_personal_headportraitarrow = (ImageView) findViewById(R.id.setup_personal_headportraitarrow);
		setup_personal_name = (TextView) findViewById(R.id.setup_personal_name);
		setup_personal_namearrow = (ImageView) findViewById(R.id.setup_personal_namearrow);
		setup_personal_phone = (TextView) findViewById(R.id.setup_personal_phone);
		setup_personal_sex = (TextView) findViewById(R.id.setup_personal_sex);
		setup_personal_sexarrow = (ImageView) findViewById(R.id.setup_personal_sexarrow);
		setup_personal_birthday = (TextView) findViewById(R.id.setup_personal_birthday);
		setup_personal_birthdayarrow = (ImageView) findViewById(R
				.id.setup_personal_birthdayarrow);
		setup_personal_address = (TextView) findViewById(R.id.setup_personal_address);
		tv_city = (TextView) findViewById(R.id.tv_city);
		setup_personal_addressarrow = (ImageView) findViewById(R
				.id.setup_personal_addressarrow);
		rlayout_avatar = (RelativeLayout) findViewById(R.id.rlayout_avatar);

		// Pull gestures are handed to MyListener rather than to this activity's own load methods.
		PullToRefreshLayout refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
	}

	@Override
	public void initData() {

		promptDialog = new PromptDialog(this);
		promptDialog.getDefaultBuilder().touchAble(true).round(3)
				.loadingDuration(3000);
		// The two loads run side by side: the thread posts its reply to `handler`, while
		// getAreaInfo fills options1Items and options2Items in its callback, so the region picker
		// only has entries after that callback has run.
		new Thread(new GetUserInfoThread()).start();
		getAreaInfo();
	}

	@Override
	public void initOnClick(View v) {

	}

	@Override
	public void setEvent() {

		setup_personal_name.setOnClickListener(clickListener);
		setup_personal_namearrow.setOnClickListener(clickListener);
		setup_personal_sex.setOnClickListener(clickListener);
		setup_personal_sexarrow.setOnClickListener(clickListener);
		setup_personal_address.setOnClickListener(clickListener);
		setup_personal_addressarrow.setOnClickListener(clickListener);
		setup_personal_birthday.setOnClickListener(clickListener);
		setup_personal_birthdayarrow.setOnClickListener(clickListener);
		rlayout_avatar.setOnClickListener(clickListener);
		tv_city.setOnClickListener(clickListener);
	}

	private PromptDialog promptDialog;
	/**
	 * One listener serves every tappable view, and each text view shares a case with its arrow
	 * icon, so tapping either does the same thing. Request code 100 here must match the check in
	 * onActivityResult that reads the picked city.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.setup_personal_addressarrow:
			case R.id.setup_personal_address:
				ShowPickerView();
				break;
			case R.id.rlayout_avatar:
				action();
				break;
			case R.id.tv_city:
				Intent i = new Intent(PersonInfoActivity.this,
						CityPickerActivity.class);
				startActivityForResult(i, 100);
				break;
			case R.id.setup_personal_birthdayarrow:
			case R.id.setup_personal_birthday:
				birthdayValue();
				break;
			case R.id.setup_personal_sexarrow:
			case R.id.setup_personal_sex:
				sexvalue();
				break;
			case R.id.setup_personal_namearrow:
			case R.id.setup_personal_name:
				usernameValue();
				break;
			default:
				break;
			}
		}

	};

	View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 用户名修改保存
	 */
	private void usernameValue() {
		// The entered text is taken as it is, even when empty, and shown at once; the server's
		// reply later overwrites the label through updateInfoHandel.
		final EditText editText = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入昵称").setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String inputText = editText.getText().toString();
						userName = inputText;
						setup_personal_name.setText(inputText);
						// updateType must be set before the thread starts, because
						// UpdateInfoThread reads it inside run to choose which parameter to send.
						updateType = 2;
						new Thread(new UpdateInfoThread()).start();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 性别选择保存
	 */
	private void sexvalue() {
		// The index in mSex decides the code sent to the server: position 0 gives "1" and position
		// 1 gives "2", the same codes both handlers turn back into labels.
		final String[] mSex = { "男", "女" };
		new AlertDialog.Builder(this).setTitle("性别")
				.setSingleChoiceItems(mSex, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						String selectSex = mSex[whichButton];

						if (selectSex.equals("男")) {
							sex = "1";
						} else if (selectSex.equals("女")) {
							sex = "2";
						}
						setup_personal_sex.setText(selectSex);
						updateType = 3;
						new Thread(new UpdateInfoThread()).start();
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 出生年月选择保存
	 */
	private void birthdayValue() {
		// The picker opens on today's date, not on the stored birthday.
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1. Months and days below 10 get a
				// leading zero so the text is always year-MM-dd; for example monthOfYear 2 and
				// dayOfMonth 7 give month 3 and the suffix "-03-07".
				int month = monthOfYear + 1;
				if (month < 10) {
					if (dayOfMonth < 10) {
						birthday = year + "-0" + month + "-" + "0" + dayOfMonth;
					} else {
						birthday = year + "-0" + month + "-" + dayOfMonth;
					}
				} else {
					if (dayOfMonth < 10) {
						birthday = year + "-" + month + "-" + "0" + dayOfMonth;
					} else {
						birthday = year + "-" + month + "-" + dayOfMonth;
					}
				}
				setup_personal_birthday.setText(birthday);
				updateType = 4;
				new Thread(new UpdateInfoThread()).start();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 上传头像图片（获取图片资源）及城市选择结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 102 matches the avatar picker started in action(), which returns the image
		// location in the imgUrl extra. An empty value skips both the preview and the update.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			imageUrl = data.getStringExtra("imgUrl");
			if (!TextUtils.isEmpty(imageUrl)) {
				L.S("imageUrl================================================"
						+ imageUrl);
				Glide.with(this).load(imageUrl)
						.placeholder(R.drawable.default_me_touxiang)
						.error(R.drawable.default_me_touxiang)
						.into(setup_personal_headportrait);

				updateType = 1;
				new Thread(new UpdateInfoThread()).start();
			}

		}
		// Request code 100 is the city picker launched from clickListener. The four extras are
		// always sent together under updateType 5, so a missing extra leaves its field null.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (data != null) {

				city = data.getStringExtra("picked_city");
				cityId = data.getStringExtra("id");
				proid = data.getStringExtra("proid");
				proname = data.getStringExtra("proname");

				tv_city.setText(city);
				updateType = 5;
				new Thread(new UpdateInfoThread()).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 获取用户信息接口
	 */
	Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is built as an activity field, so it may
		// touch views. It reads with getString, so a missing key throws JSONException. The
		// exception is only printed, and views set before that point keep their new text while the
		// rest stay unchanged.
		public void handleMessage(Message message) {
			Bundle bd;
			bd = message.getData();
			String result = bd.getString("result");
			try {
				JSONObject obj = new JSONObject(result);
				String code = obj.getString("code");
				// Code "1" is success. "-2" is the reply the worker thread builds from an
				// exception. Any other code is looked up in ReturnValue for the message to show.
				if (code.equals("1")) {

					String data = obj.getString("data");
					JSONObject userJson = new JSONObject(data);
					// The avatar URL is kept in imageUrl as well as shown. Glide falls back to the
					// default image if loading fails.
					imageUrl = userJson.getString("avatar");

					/* 头像 */
					Glide.with(PersonInfoActivity.this).load(imageUrl)
							.error(R.drawable.default_me_touxiang)
							.into(setup_personal_headportrait);

					/* 用户名 */
					if (userJson.getString("username").equals("")) {
						setup_personal_name.setText("");
					} else {
						setup_personal_name.setText(userJson.getString("username"));
					}
					/* 手机号 */
					setup_personal_phone.setText(shared.getString("phone", ""));

					/* 性别 */
					String sex = userJson.getString("sex");
					// Sex codes "1" and "2" map to the labels used in sexvalue; any other code
					// leaves the label empty.
					String sexString = "";
					if (sex.equals("1")) {
						sexString = "男";
					} else if (sex.equals("2")) {
						sexString = "女";
					}
					setup_personal_sex.setText(sexString);

					/* 生日 */
					if (userJson.getString("birthday").equals("")) {
						setup_personal_birthday.setText("");
					} else {
						setup_personal_birthday.setText(userJson
								.getString("birthday"));
					}

					/* 地址 */
					if (userJson.getString("city_name").equals("")) {
						tv_city.setText("");
					} else {
						tv_city.setText(userJson.getString("city_name"));
					}
				} else if (code.equals("-2")) {
					Toast.makeText(getApplication(), "操作异常，请联系管理员",
							Toast.LENGTH_SHORT).show();
				} else {
					// parseInt expects a numeric code here; ReturnValue turns it into the toast
					// text.
					int c = Integer.parseInt(code);
					String string = ReturnValue.getReturnValue(c);
					Toast.makeText(getApplication(), string, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Shared by the avatar result, both reply handlers and UpdateInfoThread, which sends it under
	 * updateType 1.
	 */
	String imageUrl = "";
	private String userName = "";
	/**
	 * Holds "1" or "2" once sexvalue has run; it is null until then.
	 */
	private String sex;
	/**
	 * Year-MM-dd text built in birthdayValue and sent under updateType 4.
	 */
	private String birthday;
	/**
	 * Chooses the fields UpdateInfoThread sends: 1 avatar, 2 username, 3 sex, 4 birthday, 5 city
	 * and province; any other value sends only the token.
	 */
	private int updateType;
	private TextView setup_personal_sex;
	private ImageView setup_personal_headportraitarrow;
	private ImageView setup_personal_addressarrow;
	private CircleImageView setup_personal_headportrait;
	private TextView setup_personal_address;
	private ImageView setup_personal_sexarrow;
	private TextView setup_personal_name;
	private TextView setup_personal_phone;
	private ImageView setup_personal_birthdayarrow;
	private TextView setup_personal_birthday;
	private TextView tv_city;
	private ImageView setup_personal_namearrow;
	/**
	 * Province beans, with the list of that province's city names at the same index in
	 * options2Items. The picker pairs the two lists by position, so getAreaInfo always appends to
	 * both together.
	 */
	private ArrayList<AreaBean> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

	/**
	 * The finally block always posts exactly one message, either the server reply or a code "-2"
	 * JSON made from the exception, so `handler` runs once for each start.
	 */
	class GetUserInfoThread implements Runnable {// 获取用户信息接口

		public void run() {
			String result = "";
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				String url = "https://www.bookshop.example/api/user/get_userinfo";
				Map<String, String> params = new HashMap<String, String>();
				String response = null;

				params.put("access_token", access_token());
				response = HttpPostUtils.submitPostData(url, params, "utf-8");
				Log.i(TAG, "run: " + response);
				result = response;
			} catch (Exception e) {
				e.printStackTrace();
				// JSONObject.quote wraps and escapes the exception text, so the made-up reply
				// still parses in handleMessage.
				String exception = "{\"code\":\"-2\",\"reason\":"
						+ JSONObject.quote(e.getMessage()) + "}";
				result = exception;
			} finally {
				bundle.putString("result", result);
				message.setData(bundle);
				handler.sendMessage(message); // 发送消息
			}
		}
	}

	/**
	 * Unlike `handler`, this reads with optString, so missing keys become empty strings instead of
	 * throwing, and an unknown sex code shows "默认". On success it also writes have_city (true when
	 * city_id is non-empty), city_id, city_name, pro_id and pro_name into `shared`, each with its
	 * own commit.
	 */
	Handler updateInfoHandel = new Handler() {
		public void handleMessage(Message message) {
			Bundle bd;
			bd = message.getData();
			String result = bd.getString("result");
			try {
				JSONObject obj = new JSONObject(result);
				String code = obj.optString("code");
				if (code.equals("1")) {

					String data = obj.optString("data");
					JSONObject userJson = new JSONObject(data);
					imageUrl = userJson.optString("avatar");

					/* 头像 */
					Glide.with(PersonInfoActivity.this).load(imageUrl)
							.error(R.drawable.default_me_touxiang)
							.into(setup_personal_headportrait);

					/* 用户名 */
					if (userJson.optString("username").equals("")) {
						setup_personal_name.setText("");
					} else {
						setup_personal_name.setText(userJson.optString("username"));
					}
					/* 手机号 */
					setup_personal_phone.setText(shared.getString("phone", ""));

					/* 性别 */
					String sex = userJson.optString("sex");
					String sexString = "";
					if (sex.equals("1")) {
						sexString = "男";
					} else if (sex.equals("2")) {
						sexString = "女";
					} else {
						sexString = "默认";
					}
					setup_personal_sex.setText(sexString);

					/* 生日 */
					if (userJson.optString("birthday").equals("")) {
						setup_personal_birthday.setText("");
					} else {
						setup_personal_birthday.setText(userJson
								.optString("birthday"));
					}

					/* 地址 */
					if (userJson.optString("city_name").equals("")) {
						tv_city.setText("");
					} else {
						tv_city.setText(userJson.optString("city_name"));
					}
					shared.edit()
							.putBoolean(
									"have_city",
									TextUtils.isEmpty(userJson
											.optString("city_id")) ? false
											: true).commit();
					shared.edit()
							.putString("city_id", userJson.optString("city_id"))
							.commit();
					shared.edit()
							.putString("city_name", userJson.optString("city_name"))
							.commit();
					shared.edit()
							.putString("pro_id", userJson.optString("province_id"))
							.commit();
					shared.edit()
							.putString("pro_name",
									userJson.optString("province_name")).commit();
				} else if (code.equals("30")) {
					// Code "30" shows the server's own msg text.
					Toast.makeText(getApplication(), obj.optString("msg"),
							Toast.LENGTH_SHORT).show();
				} else if (code.equals("-2")) {
					Toast.makeText(getApplication(), "操作异常，请联系管理员",
							Toast.LENGTH_SHORT).show();
				} else {
					// The code is still parsed and passed to ReturnValue, but the toast shows the
					// server's msg field instead of the looked-up text.
					int c = Integer.parseInt(code);
					ReturnValue.getReturnValue(c);
					Toast.makeText(getApplication(), obj.optString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Set only from the city picker result and sent together under updateType 5.
	 */
	String city;
	String cityId;
	String proid;
	String proname;

	/**
	 * Builds its parameters from updateType at run time, so the value set just before start
	 * decides the fields. The outcome goes to updateInfoHandel with the same "-2" fallback as
	 * GetUserInfoThread.
	 */
	class UpdateInfoThread implements Runnable {// 修改用户信息接口

		public void run() {
			String result = "";
			Message message = new Message();
			Bundle bundle = new Bundle();
			try {
				String url = "https://www.bookshop.example/api/user/update_userinfo_new";
				Map<String, String> params = new HashMap<String, String>();
				String response = null;

				params.put("access_token", access_token());
				if (updateType == 1) {
					params.put("avatar", imageUrl);
				} else if (updateType == 2) {
					params.put("username", userName);
				} else if (updateType == 3) {
					params.put("sex", sex);
				} else if (updateType == 4) {
					params.put("birthday", birthday);
				} else if (updateType == 5) {
					params.put("city_id", cityId);
					params.put("city_name", city);
					params.put("province_id", proid);
					params.put("province_name", proname);
				}
				response = HttpPostUtils.submitPostData(url, params, "utf-8");
				Log.i(TAG, "run: " + response);
				result = response;
			} catch (Exception e) {
				e.printStackTrace();
				String exception = "{\"code\":\"-2\",\"reason\":"
						+ JSONObject.quote(e.getMessage()) + "}";
				result = exception;
			} finally {
				bundle.putString("result", result);
				message.setData(bundle);
				updateInfoHandel.sendMessage(message); // 发送消息
			}
		}
	}

	/**
	 * 获取城市接口
	 */

	private void getAreaInfo() {
		// Expects data to be an array of provinces, each with region_id, region_name and a
		// parent_id array of cities using the same two keys. Each province adds one AreaBean with
		// its CityBean list to options1Items and its city names to options2Items at the same
		// index; for example, a province with three cities adds one bean and one three-name list.
		OkHttpUtil.getDefault(this).doAsync(
				HttpInfo
						.Builder()
						.setUrl(
								"https://www.bookshop.example/api/user/regionList")
						.setRequestType(RequestType.GET).build(), new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String result = info.getRetDetail();
						try {
							JSONObject json = new JSONObject(result);
							String code = json.optString("code");
							if (code.equals("1")) {
								JSONArray data = json.optJSONArray("data");
								// 将获取的数据放入对应的集合
								for (int i = 0; i < data.length(); i++) {
									JSONObject rec = data.optJSONObject(i);
									AreaBean bean = new AreaBean();
									bean.setId(rec.optString("region_id"));
									bean.setName(rec.optString("region_name"));

									JSONArray parent_id = rec
											.optJSONArray("parent_id");

									List<AreaBean.CityBean> cityLists = new ArrayList<AreaBean.CityBean>();
									ArrayList<String> city_Lists = new ArrayList<String>();
									for (int j = 0; j < parent_id.length(); j++) {
										JSONObject jsonObject = parent_id
												.optJSONObject(j);

										AreaBean.CityBean cityBean = new AreaBean.CityBean();
										cityBean.setId(jsonObject
												.optString("region_id"));
										cityBean.setName(jsonObject
												.optString("region_name"));

										cityLists.add(cityBean);

										city_Lists.add(jsonObject
												.optString("region_name"));
									}

									bean.setCityList(cityLists);
									// 添加省份数据
									options1Items.add(bean);
									// 添加城市数据
									options2Items.add(city_Lists);

								}
							} else if (code.equals("-2")) {
								Toast.makeText(getApplication(), "操作异常，请联系管理员",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplication(),
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();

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
	 * 城市选择  pickView
	 */
	private void ShowPickerView() {// 弹出选择器

		// Shows provinces in the first column and, for the chosen province, the city names at the
		// same index in options2Items. Both lists come from getAreaInfo.
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
				new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2,
							int options3, View v) {
					}
				}).setTitleText("城市选择").setDividerColor(Color.BLACK)
				.setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

		pvOptions.setPicker(options1Items, options2Items);// 二级选择器
		pvOptions.show();
	}

	/**
	 * 修改头像
	 */

	private void action() {
		// Starts SelectImageActivity with the token and the avatar flags. Request code 102 sends
		// its result to the avatar branch of onActivityResult, which reads the imgUrl extra.
		Intent intent = new Intent(this, SelectImageActivity.class);
		intent.putExtra("access_token", access_token());
		intent.putExtra("needUpload", true);
		intent.putExtra("isAvatar", true);
		intent.putExtra("type", "avatar");
		startActivityForResult(intent, 102);
	}

}
