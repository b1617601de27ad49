/*
 * Screen for publishing a new book or, when launched with a "bean" extra, for editing or deleting
 * an existing one. initView picks the mode and finds the views. initData loads the token and
 * pre-fills edit mode. setEvent wires taps that open pickers for category, publish type, academy,
 * images and the barcode scanner, and their answers return through onActivityResult by request
 * code. An ISBN that is typed or scanned starts a background lookup, whose reply reaches the UI
 * thread through handler and fills the name, description and cover. addBook, updateBook and
 * doDeleteEvent post the shared fields asynchronously and finish with RESULT_OK when the server
 * code is "1".
 */
package com.priterix.bookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.annotation.RequestType;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.SimpleCaptureActivity;
import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.adapter.GridViewImagerAdapter;
import com.priterix.bookstore.bean.BookBean;
import com.priterix.bookstore.bean.BookInfoIsbn;
import com.priterix.bookstore.bean.BookTypeBean;
import com.priterix.bookstore.util.HttpPostUtils;
import com.priterix.bookstore.util.KeyMapDailog;
import com.priterix.bookstore.util.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBookActivity extends IBaseActivity {

    private static final String TAG = "AddBookActivity";
    @InjectView(R.id.llayout_book_type)
    LinearLayout llayout_book_type;
    private SharedPreferences sp;
    private String access_token;
    private String isbn;
    private EditText et_publish_bookname, et_describe;
    private TextView tv_isbn;
    private GridView gv;
    private GridViewImagerAdapter adapter;
    private TextView tvCan_borrow;
    private TextView tvgift;
    private TextView tvno;
    private TextView tv_publish_type;
    /**
     * Holds the selected lending option, sent as "type": 1, 2 or 3. Only showBookType changes it,
     * and it stays 1 if no option is tapped.
     */
    private int book_type = 1;
    private String class_name;
    private String class_id;
    /**
     * group_id and isbn_id are set only by a successful ISBN lookup in handler. Until then they
     * are null, and addBook's string concatenation sends them as the text "null".
     */
    private String group_id;
    /**
     * Holds the image URLs shown by the grid. The adapter is given this list, so every add or
     * clear here is followed by notifyDataSetChanged. getImageStr sends it as one comma-joined
     * string.
     */
    private List<String> listfile = new ArrayList<>();
    private File f;
    @InjectView(R.id.tv_book_type)
    TextView tv_book_type;
    @InjectView(R.id.btn_delete)
    Button btn_delete;
    /**
     * The book being edited, set only in showEditInfo when the "bean" extra exists. That is also
     * the only mode where btn_delete is visible, so doDeleteEvent can read it.
     */
    BookBean bookInfo;
    private KeyMapDailog dialog;
    private TextView tv_pubshlish_Academy;
    /**
     * The academy id, chosen through request code 6 or read from the edited book. addBook sends it
     * as academy_id.
     */
    private String bookStroeId;
    private String bookStroename;
    private String nametype;
    private String idtype;

    private String isbn_id;//提交发布图书所需字段之一
    String bookTypeId;//图书类型id

    @Override
    public void initView() {
        // The "bean" extra selects edit mode: the title button saves through updateBook and the
        // delete button is shown. Without the extra, the title button publishes through addBook.
        // btn_delete is an injected field, so injection must already have happened when this runs.
        if (getIntent().hasExtra("bean")) {
            setSubTitle(true, "编辑图书", "保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateBook();
                }
            });
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            setSubTitle(true, "发布图书", "发布", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBook();
                }
            });
            btn_delete.setVisibility(View.GONE);
        }

        et_publish_bookname = (EditText) findViewById(R.id.et_publish_bookname);
        et_describe = (EditText) findViewById(R.id.et_describe);

        tv_publish_type = (TextView) findViewById(R.id.tv_publish_type);
        tvCan_borrow = (TextView) findViewById(R.id.tvCan_borrow);
        tvgift = (TextView) findViewById(R.id.tvgift);
        tvno = (TextView) findViewById(R.id.tvno);


        tv_pubshlish_Academy = (TextView) findViewById(R.id.tv_pubshlish_Academy);


        tv_isbn = (TextView) findViewById(R.id.tv_isbn);
        gv = (GridView) findViewById(R.id.pulish_gv);

        // Used both by the barcode action sheet and by onBackPressed, so it must exist before
        // setEvent wires the sheet.
        promptDialog = new PromptDialog(this);
        promptDialog.getDefaultBuilder().touchAble(true).round(3).loadingDuration(3000);
    }

    private PromptDialog promptDialog;

    @Override
    public void initData() {
        // Reads the token before calling showEditInfo. showEditInfo fills views found in initView,
        // so initView must already have run.
        sp = getSharedPreferences("USER_INFOMATION", MODE_PRIVATE);
        access_token = sp.getString("access_token", "");
        showEditInfo();
    }

    /**
     * Highlights the tapped option and records it in book_type. The chosen label gets the
     * highlight color and the selected icon; the other two turn black with the unselected icon. A
     * type outside 1 to 3 matches no case and leaves book_type and the labels unchanged.
     */
    private void showBookType(int type) {
        switch (type) {
            case 1:
                book_type = 1;

                tvCan_borrow.setTextColor(showColorStateList(R.color.loginforgotpwd));
                tvgift.setTextColor(showColorStateList(R.color.black));
                tvno.setTextColor(showColorStateList(R.color.black));

                tvCan_borrow.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_xz), null);
                tvgift.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_wx), null);
                tvno.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_wx), null);

                break;
            case 2:
                book_type = 2;
                tvCan_borrow.setTextColor(showColorStateList(R.color.black));
                tvgift.setTextColor(showColorStateList(R.color.loginforgotpwd));
                tvno.setTextColor(showColorStateList(R.color.black));

                tvCan_borrow.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_wx), null);
                tvgift.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_xz), null);
                tvno.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_wx), null);

                break;
            case 3:
                book_type = 3;
                tvCan_borrow.setTextColor(showColorStateList(R.color.black));
                tvgift.setTextColor(showColorStateList(R.color.black));
                tvno.setTextColor(showColorStateList(R.color.loginforgotpwd));

                tvCan_borrow.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_wx), null);
                tvgift.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_wx), null);
                tvno.setCompoundDrawables(null, null, getCompoundDrawables(R.drawable.icon_xz), null);
                break;
        }
    }

    @Override
    public void setEvent() {
        btn_delete.setOnClickListener(mOnClickListener);
        llayout_book_type.setOnClickListener(mOnClickListener);

        tv_publish_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBookActivity.this, BookpublishtypeActivity.class);
                // Request code 4; the chosen name and id come back in case 4 of onActivityResult.
                startActivityForResult(intent, 4);
            }
        });
        tvCan_borrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookType(1);
            }
        });
        tvgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookType(2);
            }
        });
        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookType(3);
            }
        });
        // The adapter receives listfile, which onActivityResult, showEditInfo and handler later
        // change before calling notifyDataSetChanged.
        adapter = new GridViewImagerAdapter(listfile, this);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid's last child reacts, and only while its position is at most 5. For
                // example, with two images and the last child at position 2, action() opens the
                // picker; at position 6 a toast reports the limit instead.
                if (position == parent.getChildCount() - 1) {
                    if (position <= 5) {
                        action();
                    } else {
                        showToast("最多可以以添加5张图片");
                    }
                }
            }
        });

        tv_isbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet offers typing the barcode or scanning it. Cancel has no listener, so
                // it only closes the sheet.
                PromptButton cancelButton = new PromptButton("取消", null);
                cancelButton.setTextColor(Color.BLUE);
                promptDialog.showAlertSheet("", true,
                        cancelButton, new PromptButton("输入条码", new PromptButtonListener() {
                            @Override
                            public void onClick(PromptButton button) {
                                dialog = new KeyMapDailog("输入条码...", new KeyMapDailog.SendBackListener() {
                                    @Override
                                    public void sendBack(final String isbn) {
                                        // Waits 2000 ms before applying the typed code. tv_isbn is
                                        // set before the thread starts because the thread reads
                                        // the number from tv_isbn. Codes that start with neither
                                        // 978 nor 979 get a toast and no lookup.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.hideProgressdialog();
                                                AddBookActivity.this.isbn = isbn;
                                                tv_isbn.setText("" + isbn);
                                                if (tv_isbn.getText().toString().trim().startsWith("978") || tv_isbn.getText().toString().trim().startsWith("979")) {
                                                    playProgressDialog(AddBookActivity.this, "数据加载中...");
                                                    new Thread(new getBookInfoByIsbnThread()).start();

                                                } else {
                                                    showToast("请输入正确的条码号");
                                                }
                                                dialog.dismiss();

                                            }
                                        }, 2000);

                                    }
                                }, "确定");
                                dialog.show(getSupportFragmentManager(), "dialog");

                            }
                        }), new PromptButton("扫码", new PromptButtonListener() {
                            @Override
                            public void onClick(PromptButton button) {
                                Intent intent = new Intent(AddBookActivity.this, SimpleCaptureActivity.class);
                                // Request code 1; the scanned code returns in case 1 of
                                // onActivityResult as the "isbn" extra.
                                startActivityForResult(intent, 1);
                            }
                        }));

            }
        });

        tv_pubshlish_Academy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBookActivity.this, MyBookStroeActivity.class);
                // The "notes" extra goes to the academy list, and the pick returns under request
                // code 6.
                intent.putExtra("notes", "发布书院");

                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        // Dispatches by comparing the clicked view with the injected fields. The category row
        // opens BookTypeActivity, which answers under request code 104. The delete button asks for
        // confirmation before calling doDeleteEvent.
        if (llayout_book_type == v) {
            startActivityForResult(new Intent(mContext, BookTypeActivity.class), 104);
        } else if (btn_delete == v) {
            showDialog("提示", "确定删除?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDeleteEvent();
                }
            });
        }
    }

    /**
     * 删除
     */
    private void doDeleteEvent() {
        // Posts the edited book's id. On code "1" the screen finishes with RESULT_OK; any other
        // code only shows the server msg, and a failed request does nothing.
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/books/delete")
                .addParam("access_token", access_token())
                .addParam("book_id", bookInfo.getBook_id())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            showToast(jsonObject.optString("msg"));
                            if ("1".equals(jsonObject.optString("code"))) {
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
                }
        );
    }

    private void action() {
        // Asks SelectImageActivity to upload the picked image, passing w 65 and h 75, and return
        // its URL under request code 102, where it is appended to listfile.
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("access_token", access_token());
        intent.putExtra("needUpload", true);
        intent.putExtra("w", 65);
        intent.putExtra("h", 75);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 102 and 104 require RESULT_OK. The switch below handles 1, 4 and 6 and only checks
        // that data is non-null, so a picker that returns no intent is ignored.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String imgUrl = data.getStringExtra("imgUrl");
            listfile.add(imgUrl);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            // The category picker returns a BookTypeBean. class_id is what addBook and updateBook
            // send as book_class, and both refuse to submit while it is empty.
            BookTypeBean bookType = (BookTypeBean) data.getSerializableExtra("bookType");
            class_id = bookType.getId();
            class_name = bookType.getName();
            tv_book_type.setText(class_name);
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    isbn = data.getStringExtra("isbn");
                    // Uses the same prefix rule as the typed path. The text is set first because
                    // the lookup thread reads tv_isbn.
                    if (isbn.startsWith("978") || isbn.startsWith("979")) {
                        tv_isbn.setText("" + isbn);
                        playProgressDialog(this, "数据加载中...");
                        new Thread(new getBookInfoByIsbnThread()).start();
                    } else {
                        showToast("请重新扫码，选择图书进行扫描");
                    }

                    System.out.println("isbn=" + isbn);
                }

                break;
            case 4:
                if (data != null) {
                    nametype = data.getStringExtra("name");
                    idtype = data.getStringExtra("id");
                    tv_publish_type.setText(nametype);
                    Log.i(TAG, "onActivityResult: " + nametype);
                    Log.i(TAG, "onActivityResult: " + idtype);
                }
                break;
            case 6:
                if (data != null) {
                    // The academy list returns both a name, which is displayed, and an id, which
                    // addBook submits.
                    bookStroename = data.getStringExtra("bookStroename");
                    bookStroeId = data.getStringExtra("bookStroeId");
                    tv_pubshlish_Academy.setText(bookStroename);
                    Log.i(TAG, "onActivityResult: " + bookStroename);
                    Log.i(TAG, "onActivityResult: " + bookStroeId);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Joins the URLs with commas and no trailing separator: ["a","b","c"] gives "a,b,c", and an
     * empty list gives an empty string.
     */
    private String getImageStr() {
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

    /**
     * The checks run in order and stop at the first failure: city flag, name, description,
     * category, ISBN. Since isbn is only filled by typing or scanning, a new book needs one of
     * those before it can be published.
     */
    private void addBook() {
        String book_name = et_publish_bookname.getText().toString();
        String descript = et_describe.getText().toString();

        if (!shared.getBoolean("have_city", false)) {
            showToast("请去个人中心填写城市信息");
            return;
        }

        if (TextUtils.isEmpty(book_name)) {
            showToast("请填写书名");
            return;
        }

        if (TextUtils.isEmpty(descript)) {
            showToast("请填写描述");
            return;
        }
        if (TextUtils.isEmpty(class_id)) {
            showToast("请选择图书分类");
            return;
        }
        if (TextUtils.isEmpty(isbn)) {
            showToast("请填写ISBN");
            return;
        }
        // Keeps the title button disabled until a callback runs, so repeated taps do not start a
        // second request while one is in flight.
        btn_right.setEnabled(false);
        playProgressDialog(mContext, "发布中");
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/books/add_new")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("isbn", isbn)
                .addParam("book_name", et_publish_bookname.getText().toString())
                .addParam("description", et_describe.getText().toString())
                .addParam("type", book_type + "")
                .addParam("group_id", group_id + "")
                .addParam("isbn_id", isbn_id + "")
                .addParam("academy_id", bookStroeId)
                .addParam("book_class", class_id)
                .addParam("cover_image", getImageStr())
                .addParam("province_id", getProId())
                .addParam("city_id", getCityId())
                .build();

        // Success with code "1" shows a toast and finishes with RESULT_OK. Other codes or
        // unparsable JSON only drop the progress dialog and re-enable the button. A failed request
        // shows its detail text.
        OkHttpUtil.getDefault(this).doAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(retDetail);
                            String code = jsonObject.optString("code");
                            if ("1".equals(code)) {
                                showToast("发布图书成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissProgressDialog();
                        btn_right.setEnabled(true);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        showToast(info.getRetDetail());
                        dismissProgressDialog();
                        btn_right.setEnabled(true);
                    }
                });
    }

    /**
     * Edit path: the same checks without the city flag and ISBN. The book id comes from the "id"
     * extra rather than from bookInfo, and the title button is not disabled while saving.
     */
    private void updateBook() {
        String book_name = et_publish_bookname.getText().toString();
        String descript = et_describe.getText().toString();

        if (TextUtils.isEmpty(book_name)) {
            showToast("请填写书名");
            return;
        }
        if (TextUtils.isEmpty(descript)) {
            showToast("请填写描述");
            return;
        }
        if (TextUtils.isEmpty(class_id)) {
            showToast("请选择图书分类");
            return;
        }

        playProgressDialog(mContext, "保存中");
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/books/edit")
                .setRequestType(RequestType.POST)
                .addParam("access_token", access_token())
                .addParam("book_id", getIntent().getStringExtra("id"))
                .addParam("book_name", et_publish_bookname.getText().toString())
                .addParam("description", et_describe.getText().toString())
                .addParam("type", book_type + "")
                .addParam("book_class", class_id)
                .addParam("cover_image", getImageStr())
                .build();

        // Shows the server msg for any parsable reply and finishes with RESULT_OK only on code
        // "1".
        OkHttpUtil.getDefault(this).doAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        try {
                            JSONObject jsonObject = new JSONObject(retDetail);
                            String code = jsonObject.optString("code");
                            showToast(jsonObject.optString("msg"));
                            if ("1".equals(code)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        showToast(info.getRetDetail());
                        dismissProgressDialog();
                    }
                });
    }

    private void showEditInfo() {
        // Runs only in edit mode. It copies the book into the form, clears isbn and hides and
        // disables the ISBN field, loads the images from a JSON array string and restores the
        // category label and id.
        if (getIntent().hasExtra("bean")) {
            bookInfo = (BookBean) getIntent().getSerializableExtra("bean");
            et_publish_bookname.setText(bookInfo.getBook_name());
            et_describe.setText(bookInfo.getDescription());
            bookStroeId = bookInfo.getAcademy_id();
            // getType() must be a numeric string; its value picks the highlighted lending option.
            showBookType(Integer.valueOf(bookInfo.getType()));
            isbn = "";
            tv_isbn.setText("" + isbn);
            tv_isbn.setEnabled(false);
            tv_isbn.setVisibility(View.GONE);
            listfile.addAll(getImageListByJSON(bookInfo.getBook_image()));
            class_id = bookInfo.getClass_id();
            class_name = bookInfo.getClass_name();
            tv_book_type.setText(class_name);
        }
    }

    /**
     * Parses a JSON array string of URLs: '["u1","u2"]' gives [u1, u2]. Text that is not a JSON
     * array returns an empty list instead of throwing.
     */
    private List<String> getImageListByJSON(String imagesStr) {
        List<String> list = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(imagesStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when promptDialog.onBackPressed() returns true, so an open prompt
        // gets the back press first.
        if (promptDialog.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_book;
    }

    // 根据条码号获取图书部分信息，并显示到UI上
    class getBookInfoByIsbnThread implements Runnable {
        @Override
        public void run() {
            // Runs on a plain Thread started after a progress dialog is shown. The finally block
            // always sends a message, with an empty result after an error, so handler always gets
            // the chance to dismiss that dialog.
            String result = "";
            android.os.Message msg = new android.os.Message();
            Bundle data = new Bundle();//创建数据存储器bundle
            try {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", "" + access_token);
                // Reads the number from tv_isbn on this background thread, which is why both
                // callers set the text before starting it.
                params.put("isbn", "" + tv_isbn.getText().toString().trim());
                result = HttpPostUtils.submitPostData("https://www.bookstore.example/api/books/getBookInfoByIsbn", params, "utf-8");
                Log.i(TAG, "run: " + result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.putString("result", result);//往数据存储器中存数据
                msg.setData(data);//把数据存储器存入Message
                handler.sendMessage(msg);//发送给handler处理
            }
        }
    }

    //提取出的消息处理，用来更新UI
    Handler handler = new Handler() {
        // Created on the UI thread together with the activity, so messages sent from the lookup
        // thread are handled on that thread, where views may be changed.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Dismissed first, so every reply, even an empty or broken one, ends the loading
            // dialog.
            dismissProgressDialog();

            Bundle data = msg.getData();//从Message中获取数据存储器
            String result = data.getString("result");//从数据存储器中提取出数据
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String dataText = jsonObject.getString("data");
                // A "[]" data value shows a toast, and the JSONObject parse that follows then
                // throws, so the catch leaves the form as it was. An empty result from a failed
                // request fails earlier, at the first parse.
                if (dataText.equals("[]")) {
                    showToast("内容为空请填写图书名称和图书描述");
                }
                JSONObject data1 = new JSONObject(dataText);

                // Only code "1" fills the form: name and description, the group_id and isbn_id
                // that addBook sends later, and the cover, which replaces every image already in
                // listfile.
                if (code.equals("1")) {
                    BookInfoIsbn.DataBean bookInfoIsbn = new BookInfoIsbn.DataBean();
                    bookInfoIsbn.setBook_name(data1.getString("book_name"));
                    bookInfoIsbn.setDescription(data1.getString("description"));
                    bookInfoIsbn.setCover_image(data1.getString("cover_image"));
                    group_id = data1.getString("group_id");
                    isbn_id = data1.getString("isbn_id");
                    et_publish_bookname.setText(bookInfoIsbn.getBook_name() + "");
                    et_describe.setText(bookInfoIsbn.getDescription() + "");
                    L.S("======bookInfoIsbn.getCover_image()=============" + bookInfoIsbn.getCover_image());
                    listfile.clear();
                    listfile.add(bookInfoIsbn.getCover_image());
                    adapter.notifyDataSetChanged();
                    Log.i(TAG, "handleMessage: " + dataText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



}
