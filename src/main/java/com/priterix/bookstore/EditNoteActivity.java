/*
 * Lets a user write a note description with a grid of image URLs, and either publish it to a theme
 * or edit and delete an existing note. The boolean intent extra isEdit chooses the mode in
 * initView: edit mode fetches the note into et_content and listfile, while add mode starts empty.
 * listfile is the shared state. The grid adapter shows it, images picked through onActivityResult
 * are appended to it, taps on grid items remove from it, and getImageStr joins it for the add and
 * edit requests. Every server call posts asynchronously and treats a JSON code of "1" as success.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.adapter.GridViewImagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNoteActivity extends IBaseActivity {
    /**
     * Package-visible because EditNoteActivity$$ViewInjector assigns this and btn_delete directly.
     */
    @InjectView(R.id.createenotes_gv)
    GridView createenotesGv;
    private EditText et_content;
    @InjectView(R.id.btn_delete)
    Button btn_delete;
    /**
     * Image URLs in grid order; the adapter is built over this list, so each change here is
     * followed by notifyDataSetChanged.
     */
    private List<String> listfile = new ArrayList<>();
    private GridViewImagerAdapter adapter;
    /**
     * True selects the update-and-delete mode keyed by note_id, false the add-to-theme mode keyed
     * by theme_id.
     */
    boolean isEdit = false;

    @Override
    public void initView() {
        // A missing extra falls back to false, which means add mode.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        et_content = (EditText) findViewById(R.id.et_content);
        if (isEdit) {
            setSubTitle(true, "编辑笔记", "更新发布", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateNote();
                }
            });
            // Only edit mode fetches the existing note and shows the delete button; add mode hides
            // it.
            loadData();
            btn_delete.setVisibility(View.VISIBLE);

        } else {
            setSubTitle(true, "继续添加", "更新发布", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNote();
                }
            });
            btn_delete.setVisibility(View.GONE);

        }

    }

    @Override
    public void initData() {
        // The adapter is built over listfile, so later appends only need a notify to show.
        adapter = new GridViewImagerAdapter(listfile, mContext);
        createenotesGv.setAdapter(adapter);
    }

    @Override
    public void setEvent() {
        btn_delete.setOnClickListener(mOnClickListener);
        // A second adapter over the same listfile replaces the one set in initData; later notify
        // calls reach whichever adapter the field holds at that moment.
        adapter = new GridViewImagerAdapter(listfile, this);
        createenotesGv.setAdapter(adapter);
        createenotesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // getChildCount counts the grid's currently laid-out children, so only a tap on
                // the last one is treated as the add action.
                if (position == parent.getChildCount() - 1) {
                    // The picker opens only while that last child's position is 5 or less; at
                    // position 6 or above a toast is shown instead.
                    if (position <= 5) {
                        action();
                    } else {
                        showToast("最多可以添加5张图片");
                    }
                } else {

                    // Any other item asks for confirmation and then removes the listfile entry at
                    // the tapped position, so grid positions must match listfile indices.
                    showDialog("提示", "是否确定要删除?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            listfile.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_note;
    }

    @Override
    public void initOnClick(View v) {
        // Deleting the whole note needs a confirmation before doDeleteEvent sends the request.
        if (btn_delete == v) {
            showDialog("提示", "确定删除?",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDeleteEvent();
                }
            });
        }
    }

    private void doDeleteEvent() {
        // Posts the token and note_id. The server msg is toasted whatever the code, and only code
        // "1" reports RESULT_OK to the caller and closes the screen. A failed request is ignored.
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.app-server.example/api/notes/delete")
                .addParam("access_token", access_token())
                .addParam("note_id", getIntent().getStringExtra("note_id"))
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject object = new JSONObject(info.getRetDetail());

                    showToast(object.optString("msg"));

                    if ("1".equals(object.optString("code"))) {
                        setResult(RESULT_OK);
                        finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Sets et_content from description and appends each cover_image entry to listfile without
     * clearing it first. A missing data object or cover_image array throws inside the try, where
     * it is caught and only printed.
     */
    private void loadData() {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.app-server.example/api/notes/note_detail")
                .addParam("access_token", access_token())
                .addParam("note_id", getIntent().getStringExtra("note_id"))
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String str = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                        et_content.setText(jsonObject1.optString("description"));

                        JSONArray jsonArray = jsonObject1.optJSONArray("cover_image");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            listfile.add(jsonArray.optString(i));
                        }
                        adapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * An empty description stops before any request is sent. The note is posted under the theme_id
     * extra, with the images as one comma-joined string. On code "1" the screen closes; any other
     * code shows nothing.
     */
    private void addNote() {
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写笔记描述");
            return;
        }

        HttpInfo info = HttpInfo.Builder().setUrl("https://www.app-server.example/api/notes/continueAdd").addParam("access_token", access_token())
                .addParam("theme_id", getIntent().getStringExtra("theme_id"))
                .addParam("description", content)
                .addParam("cover_image", getImageStr())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String str = info.getRetDetail();

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if ("1".equals(jsonObject.optString("code"))) {
                        showToast("发布笔记成功");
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
     * Joins listfile with commas and no trailing separator, e.g. [a.jpg, b.jpg] gives
     * "a.jpg,b.jpg"; an empty list gives an empty string.
     */
    private String getImageStr() {
        StringBuffer file = new StringBuffer();

        for (int i = 0; i < listfile.size(); i++) {
            if (i == 0) {
                file.append(listfile.get(i));
            } else {
                file.append("," + listfile.get(i));
            }
        }
        return file.toString();
    }

    /**
     * Uses the same validation and image string as addNote, but posts to the edit endpoint keyed
     * by note_id; success hides the keyboard before finishing.
     */
    private void updateNote() {
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写笔记描述");
            return;
        }
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.app-server.example/api/notes/edit")
                .addParam("access_token", access_token())
                .addParam("note_id", getIntent().getStringExtra("note_id"))
                .addParam("description", content)
                .addParam("cover_image", getImageStr())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String str = info.getRetDetail();

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if ("1".equals(jsonObject.optString("code"))) {
                        showToast("修改笔记成功");
                        hideKeybord();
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
     * Closes the soft keyboard attached to et_content's window.
     */
    private void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * Starts SelectImageActivity with the token, an upload flag and w/h extras under request code
     * 102, the code that onActivityResult checks.
     */
    private void action() {
        Intent intent = new Intent(EditNoteActivity.this, SelectImageActivity.class);
        intent.putExtra("access_token", access_token());
        intent.putExtra("needUpload", true);
        intent.putExtra("w", 64);
        intent.putExtra("h", 65);
        startActivityForResult(intent, 102);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the picker's request code is handled. A cancelled pick leaves listfile untouched;
        // an OK result appends its imgUrl extra as the newest grid item.
        if (requestCode == 102) {

            if (resultCode == RESULT_OK) {
                final String imgUrl = data.getStringExtra("imgUrl");

                listfile.add(imgUrl);
                adapter.notifyDataSetChanged();

            }

        }

        // The super call still runs for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
