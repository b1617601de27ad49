/*
 * Shows two paged lists of notes under a two-button radio header: the user's own notes in lvMain1
 * and collected notes in lvMain2. Each list has its own page counter, backing list and adapter.
 * Loading more increments the page, refreshing resets it to 1, and a page-1 response clears the
 * list before appending. Choosing a radio button shows only the matching list's container. Tapping
 * a row opens an edit screen when the note's user id equals the stored uid, and a detail screen
 * otherwise.
 */
package com.priterix.bookstore;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.adapter.ThemeNoteAdapter;
import com.priterix.bookstore.bean.ThemeNoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNoteActivity extends IBaseActivity{

    @InjectView(R.id.rg_title)
    RadioGroup      rgTitle;
    @InjectView(R.id.lv_main_1)
    AutoListView    lvMain1;
    @InjectView(R.id.rlayout_1)
    RelativeLayout  rlayout1;
    @InjectView(R.id.lv_main_2)
    AutoListView    lvMain2;
    @InjectView(R.id.rlayout_2)
    RelativeLayout  rlayout2;

    /**
     * Each adapter reads its backing list directly, so the load callbacks change the list and then
     * call notifyDataSetChanged.
     */
    private ThemeNoteAdapter mAdapter1;
    ThemeNoteAdapter mAdapter2;
    List<ThemeNoteBean> mListData1 = new ArrayList<>();
    List<ThemeNoteBean> mListData2 = new ArrayList<>();
    /**
     * Records the selected tab: 1 for the first radio button, 2 for the second.
     */
    int currType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_two_tab_list;
    }

    @Override
    public void initView() {
        // The title action starts AddNoteActivity with request code 100. onActivityResult only
        // calls super, so on return the lists are reloaded by onResume.
        setSubTitle(true,"我的笔记","发布笔记",new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent it = new Intent(mContext, AddNoteActivity.class);
                startActivityForResult(it, 100);
            }
        });
    }

    @Override
    public void initData() {
        // The two adapters differ only in their data list and in the boolean passed last, false
        // for the first list and true for the second.
        mAdapter1 = new ThemeNoteAdapter(this, mListData1, false);
        lvMain1.setAdapter(mAdapter1);
        mAdapter2 = new ThemeNoteAdapter(mContext, mListData2,true);
        lvMain2.setAdapter(mAdapter2);
        // Requests page 1 of the first list; onResume requests it again together with page 1 of
        // the second list.
        loadData1(page1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counters go back to 1 before loading, so coming back to this screen replaces both
        // lists rather than appending to them.
        page2=1;
        loadData2(page2);
        page1=1;
        loadData1(page1);
    }
    @Override
    public void setEvent() {
        lvMain1.setOnItemClickListener(itemClickListener);
        lvMain1.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad(){
                // The counter moves forward before the response arrives, and the callbacks never
                // move it back.
                page1++;
                loadData1(page1);
            }
        });
        lvMain1.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh(){
                page1 = 1;
                loadData1(page1);
            }
        });

        lvMain2.setOnItemClickListener(itemClickListener);
        lvMain2.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad(){
                page2++;
                loadData2(page2);
            }
        });
        lvMain2.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh(){
                page2 = 1;
                loadData2(page2);
            }
        });

        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Both containers are hidden first, so exactly one is visible after a known button
                // is checked; any other id leaves both hidden and currType unchanged.
                rlayout1.setVisibility(View.GONE);
                rlayout2.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_title_1:
                        rlayout1.setVisibility(View.VISIBLE);
                        currType = 1;
                        break;
                    case R.id.rb_title_2:
                        rlayout2.setVisibility(View.VISIBLE);
                        currType = 2;
                        break;
                }
            }
        });

    }

    /**
     * One listener serves both lists and tells them apart by comparing parent with each list.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            if(parent == lvMain1){
                // Positions count header views, so the data index is position minus the header
                // count. For example, with one header and 3 notes, positions 1 to 3 map to indices
                // 0 to 2, and position 4, which is past the data, is ignored.
                if(position < mListData1.size() + lvMain1.getHeaderViewsCount()){
                    ThemeNoteBean bean = mListData1.get(position - lvMain1.getHeaderViewsCount());
                    // Uses the "uid" value from shared preferences, or an empty string when it is
                    // absent.
                    if(bean.getUser_id().equals(shared.getString("uid",""))){
                        Intent it = new Intent(mContext, EditThemeNoteDetailActivity.class);
                        it.putExtra("id",bean.getTheme_id());
                        startActivity(it);
                    }else{
                        Intent it = new Intent(mContext, ThemeNoteDetailActivity.class);
                        it.putExtra("id",bean.getTheme_id());
                        startActivity(it);
                    }
                }
            }else if(parent == lvMain2){
                if(position < mListData2.size() + lvMain2.getHeaderViewsCount()){
                    ThemeNoteBean bean = mListData2.get(position - lvMain2.getHeaderViewsCount());
                    if(bean.getUser_id().equals(shared.getString("uid",""))){
                        Intent it = new Intent(mContext, EditThemeNoteDetailActivity.class);
                        it.putExtra("id",bean.getTheme_id());
                        startActivity(it);
                    }else{
                        Intent it = new Intent(mContext, ThemeNoteDetailActivity.class);
                        it.putExtra("id",bean.getTheme_id());
                        startActivity(it);
                    }
                }
            }
        }
    };

    @Override
    public void initOnClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One-based page numbers, one per list. Each request asks for 10 items.
     */
    int page1 = 1,page2=1;
    /**
     * Posts the access token, page and a size of 10 asynchronously, then merges the reply into
     * mListData1. onFailure does nothing, so a failed request leaves the list unchanged.
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.notes-app.example/api/notes/myNotes")
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size","10").build()
                , new Callback(){
                    @Override
                    public void onSuccess(HttpInfo info)throws IOException{
                        // Called before parsing, so lvMain1 leaves its loading state even when the
                        // body cannot be parsed.
                        lvMain1.onComplete();
                        // Any parse error, including a missing "data" object, is caught here and
                        // only printed.
                        try{
                            JSONObject jsobj = new JSONObject(info.getRetDetail());
                            String code = jsobj.optString("code");
                            if("1".equals(code)){
                                JSONObject data = jsobj.optJSONObject("data");
                                JSONArray array = data.optJSONArray("list");
                                // Page 1 replaces the list and later pages append to it. For
                                // example, a refresh gives 10 notes, and the next load-more (page
                                // 2) brings the total to 20.
                                if(page == 1){
                                    mListData1.clear();
                                }
                                // A missing "list" array leaves mListData1 as it is, though on
                                // page 1 it has already been cleared.
                                if (code.equals("1") && array != null){
                                    List<ThemeNoteBean> list = new ArrayList<ThemeNoteBean>();
                                    for (int i = 0; i < array.length(); i++){
                                        // Each array element is converted to a ThemeNoteBean by
                                        // JSONUtil.
                                        list.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), ThemeNoteBean.class));
                                    }
                                    mListData1.addAll(list);
                                    // Passes the size of this batch only, not the running total.
                                    lvMain1.setResultSize(list.size());
                                    // Visibility follows the accumulated list, so the list hides
                                    // only when no notes remain after the merge.
                                    if (mListData1.size() > 0){
                                        lvMain1.setVisibility(View.VISIBLE);
                                    }else{
                                        lvMain1.setVisibility(View.GONE);
                                    }
                                    mAdapter1.notifyDataSetChanged();
                                }
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info)throws IOException {

                    }
                }
        );
    }

    /**
     * Same flow as loadData1, but for the collected-notes request, and it writes into mListData2,
     * lvMain2 and mAdapter2.
     */
    private void loadData2(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.notes-app.example/api/notes/collectList")
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size","10").build()
                , new Callback(){
                    @Override
                    public void onSuccess(HttpInfo info)throws IOException{
                        // Ends lvMain2's loading state before parsing, so it still ends when
                        // parsing fails.
                        lvMain2.onComplete();
                        try{
                            JSONObject jsobj = new JSONObject(info.getRetDetail());
                            String code = jsobj.optString("code");
                            if("1".equals(code)){
                                JSONObject data = jsobj.optJSONObject("data");
                                JSONArray array = data.optJSONArray("list");
                                // Page 1 clears the collected list, so a refresh replaces it;
                                // later pages append.
                                if(page == 1){
                                    mListData2.clear();
                                }
                                if (code.equals("1") && array != null){
                                    List<ThemeNoteBean> list = new ArrayList<ThemeNoteBean>();
                                    for (int i = 0; i < array.length(); i++){
                                        list.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), ThemeNoteBean.class));
                                    }
                                    mListData2.addAll(list);
                                    lvMain2.setResultSize(list.size());
                                    if (mListData2.size() > 0){
                                        L.S("==============mListData3==="+mListData2.size());
                                        lvMain2.setVisibility(View.VISIBLE);
                                    }else{
                                        lvMain2.setVisibility(View.GONE);
                                    }
                                    mAdapter2.notifyDataSetChanged();
                                }
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info)throws IOException {

                    }
                }
        );
    }

}
