/*
 * Binds CommentBean items into comment rows showing a round avatar, a user name, a time and the
 * content. Rows are recycled through a ViewHolder cached as the view tag, so findViewById runs
 * only when a row is first inflated. Each call then overwrites every field from the bean at the
 * given position. Glide loads the avatar and shows default_touxiang both while loading and when
 * the load fails.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.CommentBean;
import com.priterix.bookstore.views.CircleImageView;

import java.util.List;

/**
 * 评论列表：头像、昵称、时间、内容
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentBean> list;

    public CommentAdapter(Context context, List<CommentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        CircleImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_row, null);
            holder = new ViewHolder();
            holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_comment_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentBean bean = list.get(position);
        // Loading into the same ImageView replaces that view's earlier Glide request, so a
        // recycled row does not end up showing the previous comment's avatar.
        Glide.with(context).load(bean.getAvatar()).placeholder(R.drawable.default_touxiang)
                .error(R.drawable.default_touxiang).into(holder.iv_avatar);
        holder.tv_name.setText(bean.getUser_name());
        // The time string is shown exactly as the bean holds it, with no parsing or formatting.
        holder.tv_time.setText(bean.getAdded_time());
        holder.tv_content.setText(bean.getContent());
        return convertView;
    }
}
