/*
 * Home-screen fragment that shows four short lists (hot academies, hot activities, hot
 * subscriptions and the first three recommended books) plus shortcuts to the "more" and entry
 * screens. loadData fires four independent requests through loadList. On each success, that
 * request's ListReader replaces one backing list, and then showLists rebuilds all four adapters,
 * so the last response to arrive leaves every list current. Data is fetched when the view is
 * created and again whenever the fragment is shown after being hidden.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.activity.home.MoreGongyiActivity;
import com.priterix.bookstore.activity.home.MoreHuodongActivity;
import com.priterix.bookstore.activity.home.MoreShengyinActivity;
import com.priterix.bookstore.activity.home.MoreShuyuanActivity;
import com.priterix.bookstore.adapter.MainBookListAdapter;
import com.priterix.bookstore.adapter.MainHuodongListAdapter;
import com.priterix.bookstore.adapter.MainShuyuanListAdapter;
import com.priterix.bookstore.bean.MainBookBean;
import com.priterix.bookstore.bean.MainHuodongBean;
import com.priterix.bookstore.bean.MainShuyuanBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//首页
public class IndexActivity extends Fragment {

    View view;
    ListView lv_index_shuyuan, lv_index_huodong, lv_index_shengyin, lv_index_gongyi;

    private List<MainShuyuanBean> mShuyuanList = new ArrayList<>();
    private List<MainHuodongBean> mHuodongList = new ArrayList<>();
    /**
     * Subscriptions reuse the academy bean type and adapter, told apart by the adapter's last
     * argument.
     */
    private List<MainShuyuanBean> mShengyinList = new ArrayList<>();
    private List<MainBookBean> mBookList = new ArrayList<>();

    /**
     * Reads the saved token from the host activity's preferences on every call, returning an empty
     * string when none is stored; getActivity is used, so the fragment must be attached.
     */
    public String access_token() {
        SharedPreferences shared = getActivity().getSharedPreferences(
                "USER_INFOMATION", Context.MODE_PRIVATE);
        return shared.getString("access_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index, container, false);
        lv_index_shuyuan = (ListView) view.findViewById(R.id.lv_index_shuyuan);
        lv_index_huodong = (ListView) view.findViewById(R.id.lv_index_huodong);
        lv_index_shengyin = (ListView) view.findViewById(R.id.lv_index_shengyin);
        lv_index_gongyi = (ListView) view.findViewById(R.id.lv_index_gongyi);

        // 更多
        setStart(R.id.tv_more_shuyuan, MoreShuyuanActivity.class);
        setStart(R.id.tv_more_huodong, MoreHuodongActivity.class);
        setStart(R.id.tv_more_shengyin, MoreShengyinActivity.class);
        setStart(R.id.tv_more_gongyi, MoreGongyiActivity.class);
        // 入口
        setStart(R.id.tv_entry_huodong, MainHuodongListActivity.class);
        setStart(R.id.tv_entry_note, MainNoteListActivity.class);
        setStart(R.id.tv_entry_borrow, BorrowActivity.class);
        setStart(R.id.tv_entry_more_content, MoreContentActivity.class);

        lv_index_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the backing list directly, with no header offset; taps beyond
                // the data are ignored.
                if (position < mHuodongList.size()) {
                    Intent intent = new Intent(getActivity(), MyActivityDetailsActivity.class);
                    intent.putExtra("id", mHuodongList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        lv_index_gongyi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mBookList holds at most three books, so valid positions run from 0 to 2.
                if (position < mBookList.size()) {
                    Intent intent = new Intent(getActivity(), BorrowdetailsActivity.class);
                    intent.putExtra("id", mBookList.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        // Empty adapters are attached before any data arrives, then the first load starts.
        showLists();
        loadData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, all four lists are refetched; hiding it triggers
        // nothing.
        if (!hidden) {
            loadData();
        }
    }

    private void setStart(int id, final Class<?> cls) {
        // Each id must exist in fragment_index, since the lookup result is used without a null
        // check.
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), cls));
            }
        });
    }

    // 每次换新适配器，首页适配器复用行时不会重置空数据的样式
    private void showLists() {
        // With no host activity, for example when a response arrives after detaching, the rebuild
        // is skipped.
        if (getActivity() == null) {
            return;
        }
        lv_index_shuyuan.setAdapter(new MainShuyuanListAdapter(true, getActivity(), mShuyuanList, 0));
        lv_index_huodong.setAdapter(new MainHuodongListAdapter(true, getActivity(), mHuodongList));
        lv_index_shengyin.setAdapter(new MainShuyuanListAdapter(true, getActivity(), mShengyinList, 1));
        lv_index_gongyi.setAdapter(new MainBookListAdapter(getActivity(), mBookList, true, getChildFragmentManager()));
        // The no-books label is updated here, so it is refreshed whenever any of the four lists
        // loads.
        view.findViewById(R.id.tv_no_gongyi).setVisibility(mBookList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadData() {
        /*热门书院*/
        loadList("https://www.bookstore.example/api/academy/hotAcademy", true, new ListReader() {
            @Override
            public void read(JSONArray array) throws Exception {
                // Each reader clears its list before filling it, so repeated loads replace items
                // rather than duplicating them.
                mShuyuanList.clear();
                for (int i = 0; i < array.length(); i++) {
                    mShuyuanList.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), MainShuyuanBean.class));
                }
            }
        });
        /*热门活动*/
        loadList("https://www.bookstore-api.example/api/activity/hotActivity", false, new ListReader() {
            @Override
            public void read(JSONArray array) throws Exception {
                mHuodongList.clear();
                for (int i = 0; i < array.length(); i++) {
                    mHuodongList.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), MainHuodongBean.class));
                }
            }
        });
        /*热门订阅*/
        loadList("https://www.bookapp.example/api/books/more_hotscription", true, new ListReader() {
            @Override
            public void read(JSONArray array) throws Exception {
                mShengyinList.clear();
                for (int i = 0; i < array.length(); i++) {
                    mShengyinList.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), MainShuyuanBean.class));
                }
            }
        });
        /*推荐图书，首页只显示前三本*/
        loadList("https://api.readinghub.example/api/books/getList", true, new ListReader() {
            @Override
            public void read(JSONArray array) throws Exception {
                mBookList.clear();
                // The request asks for 10 books but only the first three are kept; e.g. a 10-item
                // response fills indexes 0 to 2.
                for (int i = 0; i < array.length() && i < 3; i++) {
                    mBookList.add(JSONUtil.fromJsonToJava(array.optJSONObject(i), MainBookBean.class));
                }
            }
        });
    }

    interface ListReader {
        void read(JSONArray array) throws Exception;
    }

    /**
     * 取第一页，data.list 交给 reader，然后刷新列表
     */
    private void loadList(String url, boolean recommended, final ListReader reader) {
        HttpInfo.Builder builder = HttpInfo.Builder().setUrl(url)
                .addParam("access_token", access_token());
        // The hot-activity request is the only one sent without the academyId and orderBy
        // parameters.
        if (recommended) {
            builder.addParam("academyId", "0").addParam("orderBy", "recommended");
        }
        // Always page 1 with size 10; the home lists are never paged.
        builder.addParam("page", "1").addParam("size", "10");
        OkHttpUtil.getDefault(this).doPostAsync(builder.build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        // A missing data object throws here, and the catch swallows the exception,
                        // so nothing changes.
                        JSONArray array = json.optJSONObject("data").optJSONArray("list");
                        // A missing list skips both the reader and the rebuild, so the previous
                        // items stay on screen.
                        if (array != null) {
                            reader.read(array);
                            // All four adapters are rebuilt, not just the one whose data changed.
                            showLists();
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
}
