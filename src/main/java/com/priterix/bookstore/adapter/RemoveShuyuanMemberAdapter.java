/*
 * Shows ShuyuanMemberBean rows with a selection icon, a round avatar and a name. The adapter only
 * reads each bean's ischecked flag and never changes it, so the icon changes only when getView
 * runs again. After toggling a bean, the caller needs a rebind, for example notifyDataSetChanged,
 * before the icon updates. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ShuyuanMemberBean;
import com.priterix.bookstore.views.CircleImageView;

import java.util.List;

/**
 * 选择要移除的成员：勾选标记（随 isIschecked）、头像、昵称。勾选由调用方在条目点击时切换
 */
public class RemoveShuyuanMemberAdapter extends BaseAdapter {
    private Context context;
    private List<ShuyuanMemberBean> list;
    String access_token;

    public RemoveShuyuanMemberAdapter(Context context, List<ShuyuanMemberBean> list, String access_token) {
        this.context = context;
        this.list = list;
        this.access_token = access_token;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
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
        ImageView iv_check;
        CircleImageView iv_avatar;
        TextView tv_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remove_member, null);
            holder = new ViewHolder();
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_member_check);
            holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_member_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShuyuanMemberBean bean = list.get(position);
        // The icon is set on every bind, so a recycled row never keeps the previous member's
        // selected state. icon_radio_xz marks a checked member and icon_radio_wx an unchecked one.
        holder.iv_check.setImageResource(bean.isIschecked() ? R.drawable.icon_radio_xz : R.drawable.icon_radio_wx);
        // Glide shows default_touxiang while loading and on failure, and it replaces any earlier
        // request on this recycled ImageView.
        Glide.with(context).load(bean.getAvatar()).placeholder(R.drawable.default_touxiang)
                .error(R.drawable.default_touxiang).into(holder.iv_avatar);
        holder.tv_name.setText(bean.getUsername());
        return convertView;
    }
}
