/*
 * Shows a list of WalletBean records as rows of the item_wallet_log layout. The constructor keeps
 * the caller's own list, not a copy, so edits the host makes to it appear once
 * notifyDataSetChanged is called. getView inflates a row only when no recycled view is passed in,
 * and keeps its three TextViews in a ViewHolder set as the view's tag for reuse.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.WalletBean;

import java.util.List;

/**
 * 钱包明细：说明、时间、金额（带正负号）
 */
public class WalletAdapter extends BaseAdapter {
    private Context context;
    private List<WalletBean> list;

    public WalletAdapter(Context context, List<WalletBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is shown; getItem and getView index the list
        // directly and rely on being asked only for positions below this count.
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
        TextView tv_remark;
        TextView tv_time;
        TextView tv_money;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_log, null);
            holder = new ViewHolder();
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_wallet_remark);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_wallet_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_wallet_money);
            convertView.setTag(holder);
        } else {
            // A recycled row was always built by the branch above, so its tag is a ViewHolder and
            // this cast holds.
            holder = (ViewHolder) convertView.getTag();
        }
        WalletBean bean = list.get(position);
        holder.tv_remark.setText(bean.getRemark());
        holder.tv_time.setText(bean.getCreate_time());
        holder.tv_money.setText(bean.getMoney());
        return convertView;
    }
}
