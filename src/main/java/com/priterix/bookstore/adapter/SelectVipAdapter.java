/*
 * Shows VipBean items as rows with a name and a discount text. getView inflates a row only when no
 * recycled view is supplied and caches both TextViews in a ViewHolder held as the tag. Every call
 * rebinds both texts from the bean at that position.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.VipBean;

import java.util.List;

/**
 * 会员等级列表：名称和折扣说明。点击由 SelectVipActivity 处理
 */
public class SelectVipAdapter extends BaseAdapter {
    private Context context;
    private List<VipBean> list;
    String access_token;

    public SelectVipAdapter(Context context, List<VipBean> list, String access_token) {
        this.context = context;
        this.list = list;
        this.access_token = access_token;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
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
        TextView tv_name;
        TextView tv_discount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_vip_row, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_select_vip_name);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_select_vip_discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VipBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // The discount text is shown as the bean supplies it; nothing here computes a discount.
        holder.tv_discount.setText(bean.getDiscount_txt());
        return convertView;
    }
}
