/*
 * A single-choice grid over ShuyuanTypeBean items in which the adapter itself holds the selection
 * as one id string. Each cell's click listener calls setCheckedId, which stores the id and calls
 * notifyDataSetChanged so every visible cell is rebound and recolored. The selection is matched by
 * id, not by position. checkedId starts as null, so no cell is highlighted until one is clicked or
 * setCheckedId is called.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ShuyuanTypeBean;

import java.util.List;

/**
 * 单选网格（书院类型、加入权限）：点击一项即选中它，选中项以橙色显示
 */
public class ShuyuanTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ShuyuanTypeBean> list;
    /**
     * Holding a single id makes choosing a new cell deselect the old one. getCheckedId returns
     * null before any choice.
     */
    private String checkedId;

    public ShuyuanTypeAdapter(Context context, List<ShuyuanTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    public String getCheckedId() {
        return checkedId;
    }

    /**
     * Passing null clears the highlight, because no bean id equals null in getView's check.
     * Passing the current id still rebinds every cell.
     */
    public void setCheckedId(String checkedId) {
        this.checkedId = checkedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shuyuan_type_grid, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shuyuan_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShuyuanTypeBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // A bean with a null id is never shown as checked, and two beans sharing an id would both
        // be highlighted.
        boolean checked = bean.getId() != null && bean.getId().equals(checkedId);
        holder.tv_name.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        holder.tv_name.setBackgroundColor(checked ? Color.parseColor("#FF8C00") : Color.parseColor("#F2F2F2"));
        // A new listener replaces the previous one on every bind, so a recycled cell selects its
        // current bean. Declaring the bean final lets the listener capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedId(bean.getId());
            }
        });
        return convertView;
    }
}
