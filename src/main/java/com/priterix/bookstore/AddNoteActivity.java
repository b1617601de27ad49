/*
 * Collects a theme name, an academy choice, an optional book, a description and uploaded images,
 * then posts them in one request that creates a note theme with its first note. Picker screens are
 * started for result with request codes 100, 101 and 102, and onActivityResult stores their
 * replies in academy_id, selectedBook and listfile. addNote checks those fields and disables the
 * right title button while the request is in flight. It finishes with RESULT_OK once the server
 * answers code "1".
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.selectpic.SelectImageActivity;
import com.priterix.bookstore.activity.tingshuo.SelectShuyuanActivity;
import com.priterix.bookstore.activity.tingshuo.SelectTushuActivity;
import com.priterix.bookstore.adapter.GridViewImagerAdapter;
import com.priterix.bookstore.bean.SelectTushuBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布笔记：新建一个笔记专题（主题名、书院、关联图书）及其第一篇笔记（描述、图片）。
 * 往已有专题里继续添加见 EditNoteActivity(isEdit=false, theme_id)
 */
public class AddNoteActivity extends IBaseActivity {
    EditText et_name, et_content;
    LinearLayout llayout_select_shuyuan, llayout_select_tushu;
    TextView tv_select_shuyuan, tv_select_tushu;
    GridView createenotes_gv;
    /**
     * Holds the image URLs from the picker, in the order they were added. The grid adapter and
     * getImageStr both read this list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<String> listfile = new ArrayList<>();
    private GridViewImagerAdapter adapter;
    /**
     * Set only from a request-code-100 result; addNote refuses to post while it is empty.
     */
    String academy_id;
    /**
     * Optional; it stays null when no book was picked, and addNote then sends an empty book_id.
     */
    SelectTushuBean selectedBook;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_note;
    }

    @Override
    public void initView() {
        setSubTitle(true, "发布笔记", "发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNote();
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_content = (EditText) findViewById(R.id.et_content);
        llayout_select_shuyuan = (LinearLayout) findViewById(R.id.llayout_select_shuyuan);
        llayout_select_tushu = (LinearLayout) findViewById(R.id.llayout_select_tushu);
        tv_select_shuyuan = (TextView) findViewById(R.id.tv_select_shuyuan);
        tv_select_tushu = (TextView) findViewById(R.id.tv_select_tushu);
        createenotes_gv = (GridView) findViewById(R.id.createenotes_gv);
    }

    @Override
    public void initData() {
        adapter = new GridViewImagerAdapter(listfile, this);
        createenotes_gv.setAdapter(adapter);
    }

    @Override
    public void setEvent() {
        llayout_select_shuyuan.setOnClickListener(mOnClickListener);
        llayout_select_tushu.setOnClickListener(mOnClickListener);
        createenotes_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at position listfile.size() opens the picker, one past the last image
                // index (for example position 2 with two images). Taps on existing images do
                // nothing.
                if (position == listfile.size()) {
                    Intent intent = new Intent(mContext, SelectImageActivity.class);
                    intent.putExtra("access_token", access_token());
                    // Request code 102 ties this picker's reply to the imgUrl branch of
                    // onActivityResult; the w and h extras are passed through unchanged.
                    intent.putExtra("needUpload", true);
                    intent.putExtra("w", 64);
                    intent.putExtra("h", 65);
                    startActivityForResult(intent, 102);
                }
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        if (v == llayout_select_shuyuan) {
            Intent intent = new Intent(mContext, SelectShuyuanActivity.class);
            intent.putExtra("from", "huodong");
            startActivityForResult(intent, 100);
        } else if (v == llayout_select_tushu) {
            startActivityForResult(new Intent(mContext, SelectTushuActivity.class), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Intent, leaves the form untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 100) {
            academy_id = data.getStringExtra("id");
            tv_select_shuyuan.setText(data.getStringExtra("name"));
        } else if (requestCode == 101) {
            // Request 101 carries the whole SelectTushuBean, which is kept so addNote can read its
            // id later.
            selectedBook = (SelectTushuBean) data.getSerializableExtra("bean");
            tv_select_tushu.setText(selectedBook.getBook_name());
        } else if (requestCode == 102) {
            listfile.add(data.getStringExtra("imgUrl"));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the image URLs with commas and no trailing separator, so ["a","b"] gives "a,b" and no
     * images gives an empty string.
     */
    private String getImageStr() {
        StringBuffer file = new StringBuffer();
        for (int i = 0; i < listfile.size(); i++) {
            if (i > 0) {
                file.append(",");
            }
            file.append(listfile.get(i));
        }
        return file.toString();
    }

    private void addNote() {
        String name = et_name.getText().toString().trim();
        // Unlike the name, the description is not trimmed, so content made only of whitespace
        // passes the emptiness check.
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入笔记主题");
            return;
        }
        if (TextUtils.isEmpty(academy_id)) {
            showToast("请选择书院");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请填写笔记描述");
            return;
        }
        // A missing book or book id becomes an empty string, so the book_id parameter is always
        // sent.
        String book_id = selectedBook == null || selectedBook.getId() == null ? "" : selectedBook.getId();
        // The publish button stays disabled until one of the callbacks re-enables it, which blocks
        // duplicate posts from repeated taps.
        btn_right.setEnabled(false);
        playProgressDialog(mContext, "发布中");
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.notes-app.example/api/notes/add")
                .addParam("access_token", access_token())
                .addParam("theme_name", name)
                .addParam("academy_id", academy_id)
                .addParam("book_id", book_id)
                .addParam("description", content)
                .addParam("cover_image", getImageStr())
                .addParam("province_id", getProId())
                .addParam("city_id", getCityId())
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dismissProgressDialog();
                btn_right.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    // Only code "1" counts as success; any other code shows the server's msg and
                    // keeps the form open for another try.
                    if ("1".equals(jsonObject.optString("code"))) {
                        showToast("发布笔记成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged; the dialog has already been
                    // dismissed and the button re-enabled above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dismissProgressDialog();
                btn_right.setEnabled(true);
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
}
