/*
 * Wraps a list of JysqBean entries as an ArrayAdapter, with getCount and getList reading the list
 * passed to the constructor. getView returns the convertView it receives unchanged, and no code in
 * this class fills the ViewHolder fields.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.bookstore.bean.JysqBean;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeShuyuanListAdapter extends ArrayAdapter<JysqBean> {

    private List<JysqBean> list = new ArrayList<>();
    LayoutInflater inflater;

    public HomeShuyuanListAdapter(Context context, List<JysqBean> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<JysqBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    class ViewHolder {
        CircleImageView img_person;
        TextView tv_shuyuan_name;
        TextView tv_content;
        ImageView img_shuyuan;
        TextView tv_add;
        TextView tv_count;
    }
}
