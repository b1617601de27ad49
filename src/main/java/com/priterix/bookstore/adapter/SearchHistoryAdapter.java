/*
 * Shows saved search keys, one per row, each with a delete area. Tapping the key text hands that
 * row's bean to onSelect, and tapping the delete area hands it to onDelete. The caller decides
 * what each action does and must supply the listener when constructing the adapter.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.SearchKeyBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<SearchKeyBean> {
    private List<SearchKeyBean> list = new ArrayList<>();
    LayoutInflater inflater;
    OnChildClickListener mOnChildClickListener;
    public SearchHistoryAdapter(Context context, List<SearchKeyBean> list, OnChildClickListener mOnChildClickListener) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
        // The listener is called without a null check, so it must be non-null before any row is
        // clicked.
        this.mOnChildClickListener = mOnChildClickListener;
    }
    public List<SearchKeyBean> getList() {
        return list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_history, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.rlayout_delete = convertView.findViewById(R.id.rlayout_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads from the same list object given to super, so it matches what getItem would return.
        final SearchKeyBean bean=list.get(position);
        holder.tv_name.setText(bean.getKey());
        // Both handlers are replaced on each bind, so a recycled row passes its current key and
        // not an earlier one.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onSelect(bean);
            }
        });
        holder.rlayout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChildClickListener.onDelete(bean);
            }
        });
        return convertView;
    }
    public interface OnChildClickListener{
        void onSelect(SearchKeyBean key);
        void onDelete(SearchKeyBean key);
    }
    class ViewHolder {
        TextView tv_name;
        RelativeLayout rlayout_delete;
    }
}
