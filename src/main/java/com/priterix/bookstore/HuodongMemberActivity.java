/*
 * Lists the members of one activity, identified by the "id" intent extra, in a paged,
 * pull-to-refresh list, and opens a member's detail page on tap. loadData1 fetches ten members per
 * page. A page-1 response replaces mListData, while later pages append, and the raw JSON objects
 * are stored unchanged. MemberAdapter holds the same list instance, so calling
 * notifyDataSetChanged after each change is what shows the new rows. The base onCreate calls
 * initData before setEvent, so the first request goes out before the refresh and load listeners
 * are attached.
 */
package com.priterix.bookstore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.priterix.bookstore.bean.ShuyuanMemberBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.views.AutoListView;
import com.priterix.bookstore.views.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动成员：extra "id" = activity_id，列出参加者及报名留言，点击查看成员详情
 */
public class HuodongMemberActivity extends IBaseActivity {
    AutoListView lv_member;
    TextView tv_no_member;
    List<JSONObject> mListData = new ArrayList<>();
    MemberAdapter mAdapter;
    /**
     * Last requested page: it starts at 1, a refresh resets it and a load-more advances it.
     */
    int page1 = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_huodong_member;
    }

    @Override
    public void initView() {
        setSubTitle(true, "活动成员");
        lv_member = (AutoListView) findViewById(R.id.lv_member);
        tv_no_member = (TextView) findViewById(R.id.tv_no_member);
    }

    @Override
    public void initData() {
        mAdapter = new MemberAdapter(this, mListData);
        lv_member.setAdapter(mAdapter);
        loadData1(page1);
    }

    @Override
    public void setEvent() {
        lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Accepts only positions that land on data rows after the header rows; e.g. with
                // one header and 5 members, positions 1 to 5 map to indexes 0 to 4, and anything
                // else is ignored.
                if (position >= lv_member.getHeaderViewsCount() && position < mListData.size() + lv_member.getHeaderViewsCount()) {
                    JSONObject item = mListData.get(position - lv_member.getHeaderViewsCount());
                    // Only user_id, username and avatar are copied into the bean passed to
                    // MemberDetailActivity; the comment and other fields are not carried over.
                    ShuyuanMemberBean bean = new ShuyuanMemberBean();
                    bean.setUser_id(item.optString("user_id"));
                    bean.setUsername(item.optString("username"));
                    bean.setAvatar(item.optString("avatar"));
                    Intent intent = new Intent(mContext, MemberDetailActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });
        lv_member.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advanced before the request, so loadData1 receives the next page number.
                page1++;
                loadData1(page1);
            }
        });
        lv_member.setOnRefreshListener(new AutoListView.OnRefreshListener() {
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

    /**
     * Uses the page parameter rather than page1, so the callback checks the page it actually
     * requested even if page1 changes before the response returns.
     */
    private void loadData1(final int page) {
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.readclub.example/api/activity/memberList")
                        .addParam("access_token", access_token())
                        .addParam("activity_id", getIntent().getStringExtra("id"))
                        .addParam("page", "" + page)
                        .addParam("size", "10")
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Ends the list's loading state for both outcomes, before parsing.
                        lv_member.onComplete();
                        try {
                            JSONObject object = new JSONObject(info.getRetDetail());
                            if ("1".equals(object.optString("code"))) {
                                // A missing data object throws here; the catch swallows the
                                // exception and the list stays as it was.
                                JSONArray array = object.optJSONObject("data").optJSONArray("list");
                                if (page == 1) {
                                    mListData.clear();
                                }
                                // A missing list counts as zero members.
                                int size = array == null ? 0 : array.length();
                                for (int i = 0; i < size; i++) {
                                    mListData.add(array.optJSONObject(i));
                                }
                                lv_member.setResultSize(size);
                                // The empty label depends on all loaded members; e.g. an empty
                                // second page after 10 members keeps it hidden.
                                tv_no_member.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A non-success code shows the server's message and leaves the
                                // list untouched.
                                showToast(object.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        lv_member.onComplete();
                    }
                });
    }

    /**
     * Holds a reference to the activity's list rather than a copy, so rows change only after the
     * activity calls notifyDataSetChanged.
     */
    static class MemberAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> list;

        MemberAdapter(Context context, List<JSONObject> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its views looked up only once; recycled rows get their holder
            // back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_huodong_member, parent, false);
                holder = new ViewHolder();
                holder.img_member_avatar = (CircleImageView) convertView.findViewById(R.id.img_member_avatar);
                holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
                holder.tv_member_comment = (TextView) convertView.findViewById(R.id.tv_member_comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject item = list.get(position);
            ImageUrlFormatUtils.showImageView(context, item.optString("avatar"), holder.img_member_avatar, R.drawable.default_touxiang);
            holder.tv_member_name.setText(item.optString("username"));
            String comment = item.optString("comment");
            holder.tv_member_comment.setText(comment);
            // Visibility is set on every bind, because a recycled row may still be GONE from an
            // earlier member who had no comment.
            holder.tv_member_comment.setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            CircleImageView img_member_avatar;
            TextView tv_member_name;
            TextView tv_member_comment;
        }
    }
}
