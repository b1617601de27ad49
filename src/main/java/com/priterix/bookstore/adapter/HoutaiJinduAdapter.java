/*
 * Shows HoutaiBean items as status rows with a name, a status label decoded from a string code, an
 * optional rejection reason and an optional time. Rows are reused through a ViewHolder. A recycled
 * row may still show a previous item's reason, so the remark is hidden first and shown again only
 * for rejected items that have a reason. showTime is fixed at construction and decides the time
 * view's visibility for every row alike.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.HoutaiBean;

import java.util.List;

/**
 * 申请开通后台的进度：书院名、状态（0 审核中，1 已开通，2 未通过及原因）
 */
public class HoutaiJinduAdapter extends BaseAdapter {
    private Context context;
    private List<HoutaiBean> list;
    /** 是否显示申请时间 */
    private boolean showTime;

    public HoutaiJinduAdapter(Context context, List<HoutaiBean> list, boolean showTime) {
        this.context = context;
        this.list = list;
        this.showTime = showTime;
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
        TextView tv_status;
        TextView tv_remark;
        TextView tv_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_houtai_jindu, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_houtai_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_houtai_status);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_houtai_remark);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_houtai_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HoutaiBean bean = list.get(position);
        holder.tv_name.setText(bean.getAcademy_name());
        // This reset must come before the branches, or a recycled row from a rejected item would
        // keep its reason on an approved or pending item.
        holder.tv_remark.setVisibility(View.GONE);
        // The status is compared as a string. "1" shows 已开通, "2" shows 未通过, and any other value,
        // including null, falls through to 审核中.
        if ("1".equals(bean.getStatus())) {
            holder.tv_status.setText("已开通");
        } else if ("2".equals(bean.getStatus())) {
            holder.tv_status.setText("未通过");
            // A rejection with a null or empty remark shows only the status and leaves the remark
            // hidden. A remark "X" shows as "原因：X".
            if (!TextUtils.isEmpty(bean.getRemark())) {
                holder.tv_remark.setText("原因：" + bean.getRemark());
                holder.tv_remark.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_status.setText("审核中");
        }
        holder.tv_time.setText(bean.getCreate_time());
        // The time text is set even when hidden, so toggling visibility alone would reveal the
        // correct value.
        holder.tv_time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
