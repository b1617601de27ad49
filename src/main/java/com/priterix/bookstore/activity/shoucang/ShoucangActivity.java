/*
 * Shows four favourites lists in tabs. Each tab has its own panel, AutoListView, adapter, page
 * counter, backing list, bean class and endpoint, kept in parallel arrays indexed 0 to 3. The
 * radio group picks which panel is visible. Pull-to-refresh resets a tab's page to 1 and load-more
 * increments it; both call loadData, which replaces the list on page 1 and appends on later pages.
 * onResume reloads page 1 of every tab, and item taps skip header rows before opening the detail
 * screen that belongs to the tab.
 */
package com.priterix.bookstore.activity.shoucang;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.BorrowdetailsActivity;
import com.priterix.bookstore.EditThemeNoteDetailActivity;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.MyActivityDetailsActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.ThemeNoteDetailActivity;
import com.priterix.bookstore.ThemeShengyinDetailActivity;
import com.priterix.bookstore.adapter.BookAdapter;
import com.priterix.bookstore.adapter.HuodongAdapter;
import com.priterix.bookstore.adapter.ShengyinAdapter;
import com.priterix.bookstore.adapter.ThemeNoteAdapter;
import com.priterix.bookstore.bean.BookBean;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.bean.ShengyinBean;
import com.priterix.bookstore.bean.ThemeNoteBean;
import com.priterix.bookstore.util.JSONUtil;
import com.priterix.bookstore.views.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏：图书 / 笔记 / 听说 / 活动
 */
public class ShoucangActivity extends IBaseActivity {

    RadioGroup rg_title;
    /**
     * The same index means the same tab in every array here, so all of them must keep matching
     * length and order.
     */
    View[] rlayouts = new View[4];
    AutoListView[] lvs = new AutoListView[4];
    BaseAdapter[] adapters = new BaseAdapter[4];
    /**
     * Page number last requested per tab, starting at 1.
     */
    int[] pages = {1, 1, 1, 1};

    List<BookBean> mListData1 = new ArrayList<>();
    List<ThemeNoteBean> mListData2 = new ArrayList<>();
    List<ShengyinBean> mListData3 = new ArrayList<>();
    List<HuodongBean> mListData4 = new ArrayList<>();
    /**
     * Aliases the typed lists so loadData can fill any tab through one raw List, while the
     * adapters hold these same instances.
     */
    List<?>[] lists = {mListData1, mListData2, mListData3, mListData4};
    /**
     * Class each JSON item of the matching tab is mapped into.
     */
    Class<?>[] beans = {BookBean.class, ThemeNoteBean.class, ShengyinBean.class, HuodongBean.class};
    String[] urls = {
            "https://www.bookhub.example/api/books/collectList",
            "https://www.notes-app.example/api/notes/collectList",
            "https://www.app-server.example/api/sound/collectList",
            "https://www.bookstore.example/api/activity/collectList"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_shoucang;
    }

    @Override
    public void initView() {
        setSubTitle(true, "我的收藏");
        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        rlayouts[0] = findViewById(R.id.rlayout_1);
        rlayouts[1] = findViewById(R.id.rlayout_2);
        rlayouts[2] = findViewById(R.id.rlayout_3);
        rlayouts[3] = findViewById(R.id.rlayout_4);
        lvs[0] = (AutoListView) findViewById(R.id.lv_main_1);
        lvs[1] = (AutoListView) findViewById(R.id.lv_main_2);
        lvs[2] = (AutoListView) findViewById(R.id.lv_main_3);
        lvs[3] = (AutoListView) findViewById(R.id.lv_main_4);
    }

    @Override
    public void setEvent() {
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any unrecognised checked id falls back to tab 0.
                int tab = checkedId == R.id.rb_title_2 ? 1 : checkedId == R.id.rb_title_3 ? 2 : checkedId == R.id.rb_title_4 ? 3 : 0;
                for (int i = 0; i < rlayouts.length; i++) {
                    rlayouts[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
                }
            }
        });
        for (int i = 0; i < lvs.length; i++) {
            final int tab = i;
            lvs[i].setOnRefreshListener(new AutoListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting the counter here means the next load-more asks for page 2.
                    pages[tab] = 1;
                    loadData(tab, 1);
                }
            });
            lvs[i].setOnLoadListener(new AutoListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    // Load-more asks for the page after the last one requested for this tab.
                    pages[tab]++;
                    loadData(tab, pages[tab]);
                }
            });
            lvs[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView positions include header rows, so the header count is subtracted;
                    // positions outside the list range, such as headers and footers, are ignored.
                    int p = position - lvs[tab].getHeaderViewsCount();
                    if (p >= 0 && p < lists[tab].size()) {
                        openDetail(tab, p);
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        // Adapters wrap the same list objects that lists[] refers to, so notifyDataSetChanged in
        // loadData shows the newly added items.
        adapters[0] = new BookAdapter(this, mListData1, true, access_token());
        adapters[1] = new ThemeNoteAdapter(this, mListData2, true);
        adapters[2] = new ShengyinAdapter(this, mListData3, true);
        adapters[3] = new HuodongAdapter(this, mListData4, true, access_token());
        for (int i = 0; i < lvs.length; i++) {
            lvs[i].setAdapter(adapters[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the screen resumes, each tab reloads its first page, replacing what was
        // shown.
        for (int i = 0; i < lvs.length; i++) {
            pages[i] = 1;
            loadData(i, 1);
        }
    }

    @Override
    public void initOnClick(View v) {

    }

    private void openDetail(int tab, int p) {
        Intent intent = new Intent();
        if (tab == 0) {
            BookBean bean = mListData1.get(p);
            intent.setClass(mContext, BorrowdetailsActivity.class);
            intent.putExtra("id", bean.getBook_id());
            intent.putExtra("academy_id", bean.getAcademy_id());
        } else if (tab == 1) {
            ThemeNoteBean bean = mListData2.get(p);
            // When the note's user_id matches the stored uid, it opens
            // EditThemeNoteDetailActivity; otherwise ThemeNoteDetailActivity.
            boolean mine = bean.getUser_id() != null && bean.getUser_id().equals(shared.getString("uid", ""));
            intent.setClass(mContext, mine ? EditThemeNoteDetailActivity.class : ThemeNoteDetailActivity.class);
            intent.putExtra("id", bean.getTheme_id());
        } else if (tab == 2) {
            intent.setClass(mContext, ThemeShengyinDetailActivity.class);
            intent.putExtra("id", mListData3.get(p).getTheme_id());
        } else {
            intent.setClass(mContext, MyActivityDetailsActivity.class);
            intent.putExtra("id", mListData4.get(p).getActivity_id());
        }
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private void loadData(final int tab, final int page) {
        // Posts the page and a fixed size of 10 to this tab's endpoint; the callback captures tab
        // and page, so replies for different tabs go to their own lists.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(urls[tab])
                        .addParam("access_token", access_token())
                        .addParam("page", "" + page)
                        .addParam("size", "10")
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Ends the list's refresh/load state before parsing, so it ends even when
                        // parsing fails.
                        lvs[tab].onComplete();
                        try {
                            JSONObject json = new JSONObject(info.getRetDetail());
                            if ("1".equals(json.optString("code"))) {
                                JSONArray array = json.optJSONObject("data").optJSONArray("list");
                                // beans[tab] yields the element type that lists[tab] holds, which
                                // keeps the raw adds below consistent.
                                List<Object> list = (List<Object>) lists[tab];
                                // Page 1 replaces the list; later pages append.
                                if (page == 1) {
                                    list.clear();
                                }
                                // A missing list array counts as zero items.
                                int n = array == null ? 0 : array.length();
                                for (int i = 0; i < n; i++) {
                                    list.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), beans[tab]));
                                }
                                // Passes this page's item count, 0 when none came back, to the
                                // list view.
                                lvs[tab].setResultSize(n);
                                adapters[tab].notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the loading state ends and the current items stay as they
                        // are.
                        lvs[tab].onComplete();
                    }
                });
    }
}
