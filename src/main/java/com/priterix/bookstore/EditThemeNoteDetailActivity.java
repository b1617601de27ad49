/*
 * Shows the notes of one theme, identified by the id intent extra, as a paged list with the theme
 * and book names above it. page1 is the shared page counter. initData and onResume load page 1, a
 * pull refresh resets the counter to 1, and load-more increments it before fetching. loadData1
 * requests 10 notes per page, replaces the list on page 1 and appends on later pages. The title
 * button opens EditNoteActivity in add mode for the same theme.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.priterix.bookstore.adapter.NoteAdapter;
import com.priterix.bookstore.bean.NoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditThemeNoteDetailActivity extends IBaseActivity {
    private AutoListView lv_main;

    TextView tv_theme_title;

    TextView tv_theme_book;

    List<NoteBean> mListData = new ArrayList<>();
    private NoteAdapter mAdapter;

    @Override
    public void initView() {
        setSubTitle(true, "笔记详情", "继续添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id extra is passed on as theme_id with isEdit false, so EditNoteActivity
                // posts a new note to this theme; the onResume reload then shows it.
                Intent intent = new Intent(mContext, EditNoteActivity.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("theme_id", getIntent().getStringExtra("id"));
                startActivity(intent);

            }
        });
        lv_main = (AutoListView) findViewById(R.id.lv_main);
        tv_theme_title = (TextView) findViewById(R.id.tv_theme_title);
        tv_theme_book = (TextView) findViewById(R.id.tv_theme_book);
    }

    @Override
    public void initData() {


        mAdapter = new NoteAdapter(this, mListData, true,getIntent().getStringExtra("id"));
        lv_main.setAdapter(mAdapter);

        loadData1(page1);
    }

    /**
     * The last page requested; it is incremented before a load-more and rolled back if that
     * request fails.
     */
    int page1 = 1;

    @Override
    public void setEvent() {
        lv_main.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page1++;
                loadData1(page1);
            }
        });
        lv_main.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1(page1);
            }
        });
    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_theme_note;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reloading page 1 on every resume clears and refills the list, so notes added or changed
        // on other screens appear on return.
        page1=1;

        loadData1(page1);


    }

    private void loadData1(final int page) {
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.app-server.example/api/notes/notesList").addParam("access_token", access_token())
                .addParam("page", "" + page).addParam("size", "10")
                .addParam("theme_id", getIntent().getStringExtra("id"))
                .build();

        OkHttpUtil.getDefault(this).doPostAsync(info, new com.okhttplib.callback.Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                lv_main.onComplete();
                // A failed later page is undone. For example, a load-more from 2 to 3 that fails
                // sets page1 back to 2, so the next load asks for 3 again.
                if (page > 1) page1--;
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                lv_main.onComplete();
                try {

                    String str = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(str);

                    String code = jsonObject.optString("code");


                    if ("1".equals(code)) {

                        // The theme and book names are reset from the data object of every
                        // successful page, not only page 1.
                        tv_theme_title.setText(jsonObject.optJSONObject("data").optString("theme_name"));

                        tv_theme_book.setText(jsonObject.optJSONObject("data").optString("book_name"));


                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            mListData.clear();
                        }
                        if (code.equals("1") && jsonArray != null) {

                            List<NoteBean> tems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                NoteBean bean = JSONUtil.fromJsonToJava(jsonArray.optJSONObject(i), NoteBean.class);
                                tems.add(bean);
                            }
                            mListData.addAll(tems);
                            // If no notes are held after this page, the activity closes. A first
                            // page with an empty list therefore finishes the screen, while an
                            // empty later page keeps the existing rows.
                            if (mListData.size() == 0) {
                                finish();
                            }
                            // Passes this page's item count, not the running total, to the list
                            // view.
                            lv_main.setResultSize(tems.size());


                            if (mListData.size() > 0) {
                                lv_main.setVisibility(View.VISIBLE);
                            } else {
                                lv_main.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
