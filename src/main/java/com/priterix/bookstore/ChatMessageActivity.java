/*
 * Fragment that lists pending contact requests, IM friends and joined academies, each with its own
 * ListView, adapter and empty-state label. Each time it resumes visible or becomes visible,
 * loadData refreshes requests from a local FinalDb table, friends from the Tencent IM friend list
 * and academies from a server. Request senders and friends are then looked up together in one
 * user-list call that fills mUserMap. The request adapter and showFriends read mUserMap to show
 * names instead of raw ids. Tapping a friend opens a chat with that id, and tapping an academy
 * opens its detail screen.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.priterix.bookstore.activity.im.SearchContactActivity;
import com.priterix.bookstore.adapter.AcceptContactAdapter;
import com.priterix.bookstore.bean.HXContactBean;
import com.priterix.bookstore.bean.MainShuyuanBean;
import com.priterix.bookstore.bean.SearchContactBean;
import com.priterix.bookstore.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

//社区
public class ChatMessageActivity extends Fragment {

    View view;
    ListView lv_contact_request, lv_friend, lv_group;
    TextView tv_no_request, tv_no_friend, tv_no_group;
    FinalDb finalDb;

    // 好友请求
    private List<HXContactBean> mRequestList = new ArrayList<>();
    /**
     * Keyed by user id; entries are added and overwritten but never removed, so names from earlier
     * loads stay available.
     */
    private Map<String, SearchContactBean> mUserMap = new HashMap<>();
    private AcceptContactAdapter mRequestAdapter;
    // 好友
    private List<String> mFriendIds = new ArrayList<>();
    /**
     * Index-aligned with mFriendIds: showFriends rebuilds the names from the ids in the same
     * order, and a click position indexes the ids.
     */
    private List<String> mFriendNames = new ArrayList<>();
    private ArrayAdapter<String> mFriendAdapter;
    // 书院群聊
    private List<MainShuyuanBean> mGroupList = new ArrayList<>();
    /**
     * Uses the same pairing as friends: each academy name sits at the same index as its bean in
     * mGroupList.
     */
    private List<String> mGroupNames = new ArrayList<>();
    private ArrayAdapter<String> mGroupAdapter;

    public String access_token() {
        // Reads the same preferences file and key as the activities and returns an empty string
        // when no token is stored. getActivity() must be non-null, so this works only while the
        // fragment is attached.
        SharedPreferences shared = getActivity().getSharedPreferences(
                "USER_INFOMATION", Context.MODE_PRIVATE);
        return shared.getString("access_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_message, container, false);
        finalDb = FinalDb.create(getActivity());
        lv_contact_request = (ListView) view.findViewById(R.id.lv_contact_request);
        lv_friend = (ListView) view.findViewById(R.id.lv_friend);
        lv_group = (ListView) view.findViewById(R.id.lv_group);
        tv_no_request = (TextView) view.findViewById(R.id.tv_no_request);
        tv_no_friend = (TextView) view.findViewById(R.id.tv_no_friend);
        tv_no_group = (TextView) view.findViewById(R.id.tv_no_group);

        view.findViewById(R.id.tv_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchContactActivity.class));
            }
        });

        // After a request button is handled, loadContacts reloads both requests and friends, so
        // the lists reflect the change.
        mRequestAdapter = new AcceptContactAdapter(getActivity(), mRequestList, mUserMap);
        mRequestAdapter.setOnBtnClickListener(new AcceptContactAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                loadContacts();
            }
        });
        lv_contact_request.setAdapter(mRequestAdapter);

        mFriendAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mFriendNames);
        lv_friend.setAdapter(mFriendAdapter);
        lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                // Friend ids have had the "user_" text stripped, so the chat screen receives the
                // bare id.
                intent.putExtra("id", mFriendIds.get(position));
                startActivity(intent);
            }
        });

        mGroupAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mGroupNames);
        lv_group.setAdapter(mGroupAdapter);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainShuyuanBean bean = mGroupList.get(position);
                Intent intent = new Intent(getActivity(), BookStoreDetailsActivity.class);
                intent.putExtra("bookStroeId", bean.getId());
                intent.putExtra("description", bean.getDescription());
                startActivity(intent);
            }
        });
        // Called before any data arrives, so all three empty labels show until the loads complete.
        showEmpty();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume skips the refresh while the fragment is hidden, and onHiddenChanged loads once
        // it is shown again, so a hidden fragment does not load.
        if (!isHidden()) {
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        loadContacts();
        loadGroups();
    }

    private void showEmpty() {
        tv_no_request.setVisibility(mRequestList.size() == 0 ? View.VISIBLE : View.GONE);
        tv_no_friend.setVisibility(mFriendIds.size() == 0 ? View.VISIBLE : View.GONE);
        tv_no_group.setVisibility(mGroupList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 好友请求（本地FinalDb）和好友列表（IM），再一起取用户名和头像
     */
    private void loadContacts() {
        mRequestList.clear();
        // Requests are listed newest first by descending id and are rebuilt from the local table
        // on every load.
        mRequestList.addAll(finalDb.findAll(HXContactBean.class, "id DESC"));
        mRequestAdapter.notifyDataSetChanged();
        showEmpty();

        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            // An IM error is ignored, and the previous friend list stays in place.
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> friends) {
                mFriendIds.clear();
                for (TIMUserProfile friend : friends) {
                    // replaceAll removes every "user_" occurrence, not only a leading one; for
                    // example, "user_42" becomes "42".
                    mFriendIds.add(friend.getIdentifier().replaceAll("user_", ""));
                }
                // Friends are shown at once with their ids as placeholders; loadUsers then fetches
                // names and showFriends runs again.
                showFriends();
                loadUsers();
            }
        });
    }

    private void showFriends() {
        mFriendNames.clear();
        for (String id : mFriendIds) {
            SearchContactBean bean = mUserMap.get(id);
            // Falls back to the raw id when the user is not yet in mUserMap or has an empty
            // username.
            mFriendNames.add(bean != null && !TextUtils.isEmpty(bean.getUsername()) ? bean.getUsername() : id);
        }
        mFriendAdapter.notifyDataSetChanged();
        showEmpty();
    }

    /**
     * Joins request sender ids and friend ids into one comma list; a request from "7" plus friends
     * "3" and "9" gives "7,3,9". Duplicates are not removed, and with no ids at all it returns
     * without sending a request.
     */
    private void loadUsers() {
        StringBuffer ids = new StringBuffer();
        for (HXContactBean bean : mRequestList) {
            ids.append(ids.length() == 0 ? "" : ",").append(bean.getHxid());
        }
        for (String id : mFriendIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        if (ids.length() == 0) {
            return;
        }
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.library.example/api/user/getUserList")
                .addParam("access_token", access_token())
                .addParam("user_ids", ids.toString())
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        JSONArray data = json.optJSONArray("data");
                        // The reply's data is expected to be an array; anything else fails here
                        // and is only logged.
                        for (int i = 0; i < data.length(); i++) {
                            SearchContactBean bean = JSONUtil.fromJsonToJava(data.optJSONObject(i), SearchContactBean.class);
                            // Each bean is stored under its own id, which must match the stripped
                            // friend ids for showFriends to find it.
                            mUserMap.put(bean.getId(), bean);
                        }
                        // Both lists are refreshed because the lookup covered request senders and
                        // friends alike.
                        mRequestAdapter.notifyDataSetChanged();
                        showFriends();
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
     * 我加入的书院（书院群聊）
     */
    private void loadGroups() {
        // Only the first page of ten academies is loaded, so any further joined academies are not
        // listed.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.bookstore.example/api/academy/myJoinAcademy")
                .addParam("access_token", access_token())
                .addParam("page", "1")
                .addParam("size", "10")
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                try {
                    JSONObject json = new JSONObject(info.getRetDetail());
                    if ("1".equals(json.optString("code"))) {
                        JSONArray list = json.optJSONObject("data").optJSONArray("list");
                        // Both group lists are cleared together and refilled in one loop, which
                        // keeps their indices aligned.
                        mGroupList.clear();
                        mGroupNames.clear();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            MainShuyuanBean bean = JSONUtil.fromJsonToJava(list.optJSONObject(i), MainShuyuanBean.class);
                            mGroupList.add(bean);
                            mGroupNames.add(bean.getAcademy_name());
                        }
                        mGroupAdapter.notifyDataSetChanged();
                        showEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures in the user and academy loads are silent, and the lists keep their previous
            // contents.
            @Override
            public void onFailure(HttpInfo info) throws IOException {
            }
        });
    }
}
