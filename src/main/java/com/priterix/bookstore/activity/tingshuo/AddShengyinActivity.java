/*
 * Screen for creating or editing a theme of recorded voice clips that is linked to a shuyuan
 * selection, an optional tushu and a type. The "isEdit" intent flag decides the mode: it picks the
 * publish action behind the title button, shows the delete button and preloads the existing theme
 * through loadData. Pickers return through onActivityResult into the shared fields
 * selectedShuyuan, selectedBook and class_id, while each recording goes through onRecord, a title
 * dialog, uploadRecord and uplodRecordHandler before it is appended to mListData. addShengyin or
 * updateShengyin then checks those fields and posts them with getRecordJSONArray. A background
 * timeThread and timeHandler refresh tv_time while a recording is running.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.model.EaseVoiceRecorder;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.ShengyinTypeActivity;
import com.priterix.bookstore.adapter.AddRecordAdapter;
import com.priterix.bookstore.bean.BookTypeBean;
import com.priterix.bookstore.bean.SelectTushuBean;
import com.priterix.bookstore.bean.ThemeShengyinDetailBean;
import com.priterix.bookstore.util.HttpImgPostUtils;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.util.TextUtil;
import com.zaaach.citypicker.CheckPermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShengyinActivity extends IBaseActivity {
	/**
	 * Filled by findViewById in initView; initData and setEvent dereference them, so both must run
	 * after initView.
	 */
	LinearLayout llayout_select_shuyuan, llayout_select_tushu,llayout_desc;
	TextView tv_select_shuyuan,tv_select_tushu;
	ListView lv_shengyin;
	View v_start;
	RelativeLayout llayout_start;
	TextView tv_start;
	EditText et_name,et_desc;
	
	/**
	 * Filled by AddShengyinActivity$$ViewInjector.inject; initView already calls setVisibility on
	 * it, so injection has to happen before initView.
	 */
	@InjectView(R.id.btn_delete)
	Button btn_delete;
	
	@InjectView(R.id.llayout_type)
	LinearLayout llayout_type;
	
	AddRecordAdapter adapter;
	/**
	 * Comes from the SelectTushuActivity result (request 101) or from loadData; when it is null or
	 * has no id, publishing requires a description and addShengyin uses the add_new request.
	 */
	SelectTushuBean selectedBook;
	/**
	 * Holds JSON array text; the array's length is what tv_select_shuyuan shows, and a null value
	 * blocks publishing.
	 */
	String selectedShuyuan;
	/**
	 * The recordings in adapter order. The adapter, the rename dialog, the upload handler and
	 * getRecordJSONArray all share this one list, so after a change the adapter must be notified.
	 */
	List<ThemeShengyinDetailBean> mListData = new ArrayList<>();
	/**
	 * Path returned by voiceRecorder for the latest recording; both the upload thread and
	 * getAmrDuration read it after recording stops.
	 */
	String filePath;
	
	SharedPreferences sp;
	String access_token;
	MediaPlayer mediaPlayer;
	/**
	 * id is the theme id in edit mode. title holds the text last confirmed in either dialog, and
	 * uplodRecordHandler reads it when it builds the new bean. academy_id is set only by loadData
	 * and is sent only by updateShengyin.
	 */
	String id,title,academy_id;

	@InjectView(R.id.tv_type)
	TextView tv_type;
	
	/**
	 * Set by the type picker (request 104) or by loadData; an empty class_id blocks both publish
	 * paths.
	 */
	private String class_id,class_name;
	
	@InjectView(R.id.tv_time)
	TextView tv_time;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_add_shengyin;
	}

	@Override
	public void initView() {
		// The same flag is read again in initData and loadCanUpload, so all three agree on the
		// mode.
		if(getIntent().getBooleanExtra("isEdit", false)){
			setSubTitle(true, "编辑听说", "更新发布", new OnClickListener() {
				public void onClick(View v) {
					updateShengyin();
				}
			});
			
			// Used as theme_id by loadData, doDeleteEvent and updateShengyin.
			id=getIntent().getStringExtra("id");
			btn_delete.setVisibility(View.VISIBLE);
		}
		else{
			setSubTitle(true, "读书", "发布", new OnClickListener() {
				public void onClick(View v) {
					addShengyin();
				}
			});
			btn_delete.setVisibility(View.GONE);
		}
		
		llayout_select_shuyuan=(LinearLayout) findViewById(R.id.llayout_select_shuyuan);
		llayout_select_tushu=(LinearLayout) findViewById(R.id.llayout_select_tushu);
		tv_select_shuyuan=(TextView) findViewById(R.id.tv_select_shuyuan);
		tv_select_tushu=(TextView) findViewById(R.id.tv_select_tushu);
		lv_shengyin=(ListView) findViewById(R.id.lv_shengyin);
		llayout_start=(RelativeLayout) findViewById(R.id.llayout_start);
		v_start=findViewById(R.id.v_start);
		tv_start=(TextView) findViewById(R.id.tv_start);
		
		et_name=(EditText) findViewById(R.id.et_name);
		et_desc=(EditText) findViewById(R.id.et_desc);
		llayout_desc=(LinearLayout) findViewById(R.id.llayout_desc);
	}

	@Override
	public void initData() {
		// Keeps the display awake so a long recording is not cut off by the screen turning off.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The recorder must exist before any click reaches onRecord, and before timeHandler asks
		// it for seconds.
		voiceRecorder = new EaseVoiceRecorder(micImageHandler);
		
		sp = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
		access_token = sp.getString("access_token", "");
		// The adapter reports a row position for renaming and an audio URL for playback; both are
		// handled here.
		adapter=new AddRecordAdapter(access_token,this, mListData, new AddRecordAdapter.OnEditClickListener() {
			@Override
			public void onClick(int p) {
				showEditDialog(p);
			}
			
			@Override
			public void onPlay(String path) {
				doPlay(path);
			}
		});
		lv_shengyin.setAdapter(adapter);
		// Only edit mode has an existing theme to fetch.
		if(getIntent().getBooleanExtra("isEdit", false))
        loadData();
		
		// The thread keeps running until onDestroy clears isShow.
		new Thread(timeThread).start();
		
		// Only when vip_level is "1" is the server asked whether uploading is allowed.
		if("1".equals(shared.getString("vip_level", "")))
		    loadCanUpload();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timeThread loop at its next check, at most one 300 ms sleep later.
		isShow=false;
		stopPlayVoice();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		// A recording still running when the screen closes is discarded, not uploaded.
		if (isRecord)
			voiceRecorder.discardRecording();
	}
	
	@Override
	public void setEvent() {
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion only starts from the dialog's positive listener.
				showDialog("提示", "确定删除?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDeleteEvent();
					}
				});
			}
		});
		llayout_select_shuyuan.setOnClickListener(mOnClickListener);
		llayout_select_tushu.setOnClickListener(mOnClickListener);
		llayout_start.setOnClickListener(mOnClickListener);
		llayout_type.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Fetches page 1 with up to 100 items for this theme and fills every form field from the
	 * reply. Only code "1" is acted on; any parse exception is printed, and a network failure
	 * changes nothing.
	 */
	private void loadData() {
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/soundList")
						.addParam("access_token", access_token())
						.addParam("page", "1").addParam("size", "100")
						.addParam("theme_id", id).build(),
				new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						// JSON格式，自己解析即可
						try {
							String json = info.getRetDetail();
							JSONObject jObject = new JSONObject(json);
							String code = jObject.optString("code");
							if ("1".equals(code)) {
								JSONObject jData = jObject.optJSONObject("data");
								academy_id=jData.optString("academy_id");
								et_name.setText(jData.optString("theme_name"));
								selectedShuyuan=jData.optString("academy_info");
								try {
									// If academy_info does not parse, the count label stays as it
									// was, but selectedShuyuan still holds the raw text that will
									// be sent on update.
									JSONArray selectedShuyuanJSONArray=new JSONArray(selectedShuyuan);
									tv_select_shuyuan.setText(""+selectedShuyuanJSONArray.length());
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								// The description section is hidden first and shown again only
								// when a description exists.
								llayout_desc.setVisibility(View.GONE);
								selectedBook=new SelectTushuBean();
								selectedBook.setBook_name(jData.optString("book_name"));
								// optString returns an empty string for a missing key, so the id
								// here is never null; updateShengyin's TextUtils.isEmpty check is
								// what treats that as "no book".
								selectedBook.setId(jData.optString("book_id"));
								tv_select_tushu.setText(jData.optString("book_name"));
								class_id=jData.optString("class_id");
								class_name=jData.optString("class_name");
								tv_type.setText(class_name);
								if(!TextUtils.isEmpty(jData.optString("description"))){
									llayout_desc.setVisibility(View.VISIBLE);
									et_desc.setText(jData.optString("description"));
								}
								
								JSONArray jList = jData.optJSONArray("list");
								if (jList != null) {
									List<ThemeShengyinDetailBean> list = new ArrayList<ThemeShengyinDetailBean>();
									for (int i = 0; i < jList.length(); i++) {
										list.add(JSONUtil.fromJsonToJava(
												jList.optJSONObject(i),
												ThemeShengyinDetailBean.class));
									}
									// Appends to the list rather than replacing it, which relies
									// on loadData running once per screen.
									mListData.addAll(list);
									adapter.notifyDataSetChanged();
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
	 * Set from the checkUpload reply in loadCanUpload.
	 */
	boolean canUpload=true;
	private void loadCanUpload() {
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/checkUpload")
						.addParam("access_token", access_token()).build(),
				new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						// JSON格式，自己解析即可
						try {
							String json = info.getRetDetail();
							JSONObject jObject = new JSONObject(json);
							String code = jObject.optString("code");
							// A code other than "1" closes the screen only in create mode, after
							// showing the server's msg; in edit mode only the flag changes.
							if ("1".equals(code)) {
								canUpload=true;
							}else{
							    canUpload=false;
							    if(!getIntent().getBooleanExtra("isEdit", false)){
							        if(!canUpload){
							            msg=jObject.optString("msg");
							            showToast(msg);
							            finish();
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
	String msg="";

	@Override
	public void initOnClick(View view) {
        if(btn_delete==view){
            showDialog("提示", "确定删除?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDeleteEvent();
                }
            });
        }else if(view==llayout_type){
            startActivityForResult(new Intent(mContext, ShengyinTypeActivity.class), 104);
        }
	}

	/**
	 * Posts the theme id and toasts the server's msg whatever the code is. Only code "1" returns
	 * RESULT_OK to the caller and closes the screen.
	 */
	private void doDeleteEvent() {
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/delete")
						.addParam("access_token", access_token())
						.addParam("theme_id", id).build(),
				new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						// JSON格式，自己解析即可
						try {
							String json = info.getRetDetail();
							JSONObject jObject = new JSONObject(json);
							showToast(jObject.optString("msg"));
							String code = jObject.optString("code");
							if ("1".equals(code)) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpInfo info) throws IOException {}
				});
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch sits under RESULT_OK, so a cancelled picker keeps the previous selection.
		if(resultCode==RESULT_OK)
		{
			if(requestCode==100)
			{
				// The picker returns the selection as JSON array text; for example, a
				// three-element array shows "3".
				selectedShuyuan=data.getStringExtra("bean");
	    		try {
	    			JSONArray selectedShuyuanJSONArray=new JSONArray(selectedShuyuan);
					tv_select_shuyuan.setText(""+selectedShuyuanJSONArray.length());
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}else if(requestCode==101)
			{
				selectedBook=(SelectTushuBean) data.getSerializableExtra("bean");
				tv_select_tushu.setText(selectedBook.getBook_name());
				// A book with a null id reveals the description field, because a description is
				// then required to publish.
				if(selectedBook.getId()!=null)
				{
					llayout_desc.setVisibility(View.GONE);
				}else{
					llayout_desc.setVisibility(View.VISIBLE);
				}
			}else if(requestCode==104){
                if(resultCode == RESULT_OK){
                    // The picker returns a BookTypeBean, whose id becomes the sound_class
                    // parameter and whose name becomes the label.
                    BookTypeBean bean=(BookTypeBean) data.getSerializableExtra("bookType");
                    class_id=bean.getId();
                    class_name=bean.getName();
                    tv_type.setText(class_name);
                }
            }
		}
	}

 	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request codes 100, 101 and 104 select the branch in onActivityResult.
			if (v == llayout_select_shuyuan) {
				Intent intent = new Intent(AddShengyinActivity.this,SelectShuyuanActivity.class);
				intent.putExtra("from", "tingshuo");
				startActivityForResult(intent, 100);
			}else if(v==llayout_select_tushu){
				Intent intent = new Intent(AddShengyinActivity.this,SelectTushuActivity.class);
				startActivityForResult(intent, 101);
			}else if(v==llayout_type){
	            Intent intent = new Intent(mContext, ShengyinTypeActivity.class);
	            startActivityForResult(intent, 104);
			}else if(v==llayout_start){
				// Below Android M the permissions are granted at install time, so recording starts
				// at once; otherwise onRecord runs only after both neededPermissions are granted.
				if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			       onRecord();
				}else{
					requestPermissions(AddShengyinActivity.this, neededPermissions, new CheckPermissionsListener() {
			            public void onGranted() {
                            onRecord();
                        }
                        public void onDenied(List<String> deniedPermissions) {
                            showToast("请求权限被拒绝,请在设置中打开");
                        }
			        });
				}
			} 
		}

	};
	
	/**
	 * Both permissions are requested together through requestPermissions before recording.
	 */
	protected final String[] neededPermissions={
		    Manifest.permission.RECORD_AUDIO,
		    Manifest.permission.WRITE_EXTERNAL_STORAGE,
		  };
	
	/**
	 * True between startRecording and stopRecoding; doPlay and onDestroy both check it.
	 */
	boolean isRecord=false;
	/**
	 * Toggles recording on each tap. The first tap stops any playback and starts recording; the
	 * second tap stops it and opens the title dialog, which is the only way a recording reaches
	 * uploadRecord.
	 */
	private void onRecord() {
		if(isRecord){
			stopRecoding();
			isRecord=false;
			tv_start.setText("开始读书");
			v_start.setBackgroundResource(R.drawable.icon_reading);
			showDialog();
		}else{
			stopPlayVoice();
			startRecording();
			isRecord=true;
			tv_start.setText("停止录音");
			v_start.setBackgroundResource(R.drawable.icon_stop);
		}
	}
	
	/**
	 * A one-button message dialog; it has no link to the no-argument showDialog below.
	 */
	public void showDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.show();
	}
	
	/**
	 * Renames an existing row in place. The change stays local until the next publish sends the
	 * list through getRecordJSONArray. An empty title shows a toast and leaves the dialog open.
	 */
	private void showEditDialog(final int position) {
		final ThemeShengyinDetailBean bean=mListData.get(position);
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_record, null);
		final EditText et_title = (EditText) view.findViewById(R.id.et_title);
		et_title.setText(bean.getName());
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		builder.setView(view);
		final Dialog dialog = builder.create();
		dialog.show();
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				title = et_title.getText().toString();
				if (TextUtils.isEmpty(title)) {
					showToast("请输入标题");
					return;
				}
				bean.setName(title);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Asks for a title for the recording that just stopped. Only a non-empty title starts the
	 * upload; closing the dialog any other way leaves the recording un-uploaded.
	 */
	private void showDialog() {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_record, null);
		final EditText et_title = (EditText) view.findViewById(R.id.et_title);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		builder.setView(view);
		final Dialog dialog = builder.create();
		dialog.show();
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				title = et_title.getText().toString();
				if (TextUtils.isEmpty(title)) {
					showToast("请输入标题");
					return;
				}
				uploadRecord();
				// Hides the keyboard before the dialog goes away, using the field's window token.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Sends filePath, access_token and type "sound" as a multipart post on a new thread, since a
	 * network call cannot run on the UI thread. The finally block always posts a message, so the
	 * progress dialog is dismissed even when the post throws; in that case result stays empty.
	 */
	private void uploadRecord() {
        playProgressDialog(AddShengyinActivity.this, "文件上传中...");
		new Thread() {
			@Override
			public void run() {
				super.run();
				String result = "";
				Message msg = new Message();
				Bundle data = new Bundle();
				try {
					Map<String, String> texts=new HashMap<>();
					texts.put("access_token", ""+access_token);
					texts.put("type", "sound");
					Map<String, File> files=new HashMap<>();
					File file=new File(filePath);
					L.S("FILE================"+file.getAbsolutePath());
					files.put("file", file);
					result=HttpImgPostUtils.submitPostData("https://www.readhub.example/api/sound/uploadAudio",texts, files);
					L.S("上传音频========================"+result);
				} catch (Exception e) {
					Log.e("result+e", result+"===>"+e.getMessage());
				}finally {
					data.putString("result", result);
					msg.setData(data);
					uplodRecordHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Created on the activity's thread, so handleMessage runs on the UI thread and may touch the
	 * adapter and views.
	 */
	Handler uplodRecordHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
			String result = msg.getData().getString("result");
			try {
				// An empty result from a failed upload throws here and is caught, so no toast
				// appears; only the progress dialog closes.
				JSONObject jResult = new JSONObject(result);
				String code=jResult.getString("code");
				if (code.equals("1")) {
					showToast("上传完毕，请点击右上角，“发布”或“更新发布”");
					JSONObject jUrlObject=jResult.optJSONObject("data");
					ThemeShengyinDetailBean bean=new ThemeShengyinDetailBean();
					bean.setName(title);
					bean.setAudio(jUrlObject.optString("url"));
					bean.setSound_id(jUrlObject.optString("sound_id"));
					// Marks the clip as newly uploaded; loaded clips keep whatever is_new their
					// JSON had.
					bean.setIs_new("1");
                    // The duration is measured from the local file after the upload, so filePath
                    // must still name the same recording at this point.
                    String second = getAmrDuration(new File(filePath));
                    bean.setSecond(second);
					mListData.add(bean);
					adapter.notifyDataSetChanged();
				}else {
					showToast("上传失败");
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * 获取amr文件播放时长
     */
    public static String getAmrDuration(File file) throws IOException {
        // Estimates length by walking frames from byte offset 6. For each frame, one byte is read,
        // its bits give a table index, and pos moves past that frame; each frame counts 20 ms. The
        // total in milliseconds is turned into a string of whole seconds.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                // A failed read replaces the starting -1 with (length - 6) / 650 before the frame
                // time is added; for example, a 1606-byte file stopping after 50 frames gives 1600
                // / 650 = 2, then 2 + 1000 = 1002.
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Shifting right by 3 and masking with 0x0F always yields 0 to 15, so the index
                // stays within the 16-entry table; an entry of 0 advances pos by just one byte.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // Integer division plus one: 1002 ms gives "2", 999 ms gives "1", and an empty file, which
        // skips the loop and keeps -1, gives "1".
        return (int) ((duration / 1000) + 1) + "";
    }
	/**
	 * Runs the checks in order (shuyuan, then book or description, then name, then type, then at
	 * least one clip) and stops at the first that fails with a toast. It then disables btn_right
	 * so a second tap cannot publish twice; both callbacks enable it again.
	 */
	private void addShengyin() {
		String desc = et_desc.getText().toString();
		if (selectedShuyuan == null) {
			showToast("请选择书院");
			return;
		}

		// Publishing needs either a non-empty book id or a non-empty description; for example, no
		// book plus the description "x" passes.
		if ((selectedBook==null||selectedBook.getId()==null||TextUtils.isEmpty(selectedBook.getId()))&&TextUtils.isEmpty(desc)) {
			showToast("请选择关联图书或者填写简介");
			return;
		}

		String name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入主题名称");
			return;
		}
		if (TextUtils.isEmpty(class_id)) {
		    showToast("请选择分类");
		    return;
		}
		
		if (mListData.size()==0) {
			showToast("请录最少一条声音");
			return;
		}
		btn_right.setEnabled(false);
		playProgressDialog(mContext, "发布中");
		// This branch test checks only for null, so a book whose id is an empty string still takes
		// the add path with book_id.
		if(selectedBook!=null&&selectedBook.getId()!=null)
		{
			OkHttpUtil.getDefault(this).doPostAsync(
					HttpInfo.Builder()
					.setUrl("https://www.readhub.example/api/sound/add")
					.addParam("access_token", access_token())
					.addParam("book_id", selectedBook.getId())
					.addParam("theme_name", name)
		            .addParam("description", desc)
					.addParam("audio", getRecordJSONArray())
					.addParam("sound_class", class_id)
					.addParam("academy_info", selectedShuyuan).addParam("province_id", getProId()).addParam("city_id", getCityId())
					.build(),
					new Callback() {
						@Override
						public void onSuccess(HttpInfo info) throws IOException {
							String json = info.getRetDetail();
							try {
								JSONObject jResult = new JSONObject(json);
								String code=jResult.getString("code");
								if (code.equals("1")) {
									showToast("发布成功");
									setResult(RESULT_OK);
									finish();
								}else {
									showToast(jResult.optString("msg"));
								} 
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissProgressDialog();
							btn_right.setEnabled(true);
						}
						@Override
						public void onFailure(HttpInfo info) throws IOException {
							dismissProgressDialog();
							btn_right.setEnabled(true);
						}
					});
		}else{
			// Without a linked book, the request goes out with no book_id.
			OkHttpUtil.getDefault(this).doPostAsync(
					HttpInfo.Builder()
					.setUrl("https://www.readhub.example/api/sound/add_new")
					.addParam("access_token", access_token())
					.addParam("theme_name", name)
					.addParam("description", desc)
					.addParam("audio", getRecordJSONArray())
					.addParam("sound_class", class_id)
					.addParam("academy_info", selectedShuyuan).addParam("province_id", getProId()).addParam("city_id", getCityId())
					.build(),
					new Callback() {
						@Override
						public void onSuccess(HttpInfo info) throws IOException {
							String json = info.getRetDetail();
							try {
								JSONObject jResult = new JSONObject(json);
								String code=jResult.getString("code");
								if (code.equals("1")) {
									showToast("发布成功");
									setResult(RESULT_OK);
									finish();
								}else {
									showToast(jResult.optString("msg"));
								} 
							} catch (Exception e) {
								e.printStackTrace();
							}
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
	}

	/**
	 * Applies the same checks as addShengyin, then posts everything to the edit request with
	 * theme_id and academy_id. Unlike addShengyin, it shows no progress dialog and leaves
	 * btn_right enabled, and a failure produces no message.
	 */
	private void updateShengyin() {
		String desc = et_desc.getText().toString();
		if (selectedShuyuan == null) {
			showToast("请选择书院");
			return;
		}

		if ((selectedBook==null||selectedBook.getId()==null||TextUtils.isEmpty(selectedBook.getId()))&&TextUtils.isEmpty(desc)) {
			showToast("请选择关联图书或者填写简介");
			return;
		}

		String name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入主题名称");
			return;
		}
		if (TextUtils.isEmpty(class_id)) {
            showToast("请选择分类");
            return;
        }
		
		if (mListData.size()==0) {
			showToast("请录最少一条声音");
			return;
		}
		// A blank bean gives the getter calls below an object when no book was ever chosen.
		if (selectedBook == null)
			selectedBook = new SelectTushuBean();
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().setUrl("https://www.readhub.example/api/sound/edit")
						.addParam("access_token", access_token())
						.addParam("book_id", selectedBook.getId())
						.addParam("theme_id", id)
						.addParam("theme_name", name)
						.addParam("description", desc)
						.addParam("audio", getRecordJSONArray())
						.addParam("academy_info", selectedShuyuan)
						.addParam("bookName", selectedBook.getBook_name())
						.addParam("coverImage", selectedBook.getBook_image())
						.addParam("academy_id", academy_id)
                        .addParam("sound_class", class_id)
						.build(),
				new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String json = info.getRetDetail();
						try {
							JSONObject jResult = new JSONObject(json);
							String code = jResult.getString("code");
							if (code.equals("1")) {
								showToast("发布成功");
								setResult(RESULT_OK);
								finish();
							} else {
								showToast(jResult.optString("msg"));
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
	 * Turns mListData, in order, into JSON array text with the keys id, name, path, second and
	 * is_new per clip. A JSONException on one clip still appends that clip's partial object.
	 */
	private String getRecordJSONArray() {
		JSONArray jSArrayThemeShengyinDetailBean = new JSONArray();
		for (int i = 0; i < mListData.size(); i++) {
			JSONObject jThemeShengyinDetailBean = new JSONObject();
			ThemeShengyinDetailBean bean = mListData.get(i);
			try {
				jThemeShengyinDetailBean.put("id", bean.getSound_id());
				jThemeShengyinDetailBean.put("name", bean.getName());
				jThemeShengyinDetailBean.put("path", bean.getAudio());
                jThemeShengyinDetailBean.put("second",bean.getSecond());
				jThemeShengyinDetailBean.put("is_new", bean.getIs_new());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jSArrayThemeShengyinDetailBean.put(jThemeShengyinDetailBean);
		}
		L.S("dev===================getRecordJSONArray"+jSArrayThemeShengyinDetailBean.toString());
		return jSArrayThemeShengyinDetailBean.toString();
	}
	
    //-----------------------------录音部分---------------------------
	protected EaseVoiceRecorder voiceRecorder;
	public void startRecording() {
		// Without external storage, a toast is shown and nothing else happens.
		if(!EaseCommonUtils.isSdcardExist()){
			Toast.makeText(this, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Showing tv_time is what makes timeThread start posting ticks.
			filePath =voiceRecorder.startRecording(this,FileUtil.getCacheFilePath("tempMic.amr"));
            tv_time.setVisibility(View.VISIBLE);
			L.S("dev==========start:"+filePath);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed start discards whatever the recorder had begun.
			if (voiceRecorder != null)
				voiceRecorder.discardRecording();
			Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
			return;
		}
	}
	/**
	 * Hiding tv_time stops the timer ticks; onRecord ignores the returned value.
	 */
	public int stopRecoding() {
		int id=voiceRecorder.stopRecoding();
        tv_time.setVisibility(View.GONE);
		L.S("dev==========stop:"+id);
		return id;
	}
	/**
	 * Given to the recorder at construction; any messages it sends are ignored.
	 */
	protected Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		}
	};
	
	/**
	 * Does nothing while recording or while a clip is already playing. Otherwise it downloads the
	 * URL to a cache file and plays that file once the download succeeds. The callback defines no
	 * failure handler, so a failed download shows nothing.
	 */
	private void doPlay(final String url) {
		if(isRecord)
			return;
		if(mediaPlayer!=null&&mediaPlayer.isPlaying())
			return;
		L.S("============开始下载url"+url);
		final String localPath=FileUtil.getCacheFilePath("tempMic.amr");
		FinalHttp fh = new FinalHttp();
		fh.download(url, localPath,new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				L.S("============下载完成");
				playVoice(localPath);
			}
			@Override
			public void onLoading(long count, long current) {
			}
		});
	}
	/**
	 * Does nothing if the file is missing. The audio route follows the speaker setting: speaker on
	 * means normal mode and the music stream, speaker off means in-call mode and the voice-call
	 * stream.
	 */
	public void playVoice(String filePath) {
		L.S("============filePath"+filePath);
		if (!(new File(filePath).exists())) {
			return;
		}
		System.out.println("dev====================="+filePath);
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try  
        {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					// The player is released and cleared here, so the stopPlayVoice call that
					// follows sees null and does not stop a released player.
					mediaPlayer.release();
					mediaPlayer = null;
					stopPlayVoice();
				}

			});
			mediaPlayer.start();
        }
        catch(Exception e)
        {
            // A failure in setDataSource, prepare or start leaves mediaPlayer assigned but not
            // playing.
            System.out.println();
        }

	}
	/**
	 * Does nothing when no player exists; otherwise it stops, releases and clears the player so
	 * doPlay's isPlaying check can start a new one.
	 */
	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	/**
	 * Polls every 300 ms while isShow is true and, only while tv_time is visible, asks timeHandler
	 * to refresh the text. The text itself is set on the UI thread by timeHandler.
	 */
	Thread timeThread=new Thread(){
	    public void run() {
	        super.run();
	        while(isShow){
	            if(tv_time.getVisibility()==View.VISIBLE)
	            timeHandler.sendEmptyMessage(0);
	            try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
	        }
	    }
	};
	/**
	 * Cleared only in onDestroy, which ends the timeThread loop.
	 */
	boolean isShow=true;
	
	Handler timeHandler=new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        // Formats the recorder's elapsed seconds as clock text.
	        tv_time.setText(TextUtil.getClockStrBySecond(voiceRecorder.getSecond()));
	    }
	};
}
