/*
 * Lists people as an avatar and a username, each row with a button that passes that row's bean to
 * a listener. The adapter never changes the list itself: what the button does, and any refresh
 * afterwards, is left to the code that installed the listener. setOnBtnClickListener must be
 * called before any button is tapped, because the click handler calls the listener directly. Row
 * views are cached in a ViewHolder kept in the view tag and rebound on each getView call.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.SelectPersonBean;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonAdapter extends ArrayAdapter<SelectPersonBean> {
    LayoutInflater inflater;
    OnBtnClickListener onBtnClickListener;
    private List<SelectPersonBean> list = new ArrayList<>();

    public SelectPersonAdapter(Context context, List<SelectPersonBean> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<SelectPersonBean> getList() {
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
            convertView = inflater.inflate(R.layout.item_select_person, null);
            holder.img_person = convertView.findViewById(R.id.img_person);
            holder.tv_person_name = convertView.findViewById(R.id.tv_person_name);
            holder.btn_out = convertView.findViewById(R.id.btn_out);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        L.S("==getView==" + position);
        final SelectPersonBean bean = getItem(position);
        // A null or empty avatar URL loads the bundled default picture; any other URL is loaded
        // with a fallback image used if loading fails.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            Glide.with(getContext()).load(bean.getAvatar()).error(R.drawable.bj).into(holder.img_person);
        } else {
            Glide.with(getContext()).load(R.drawable.default_touxiang).into(holder.img_person);
        }
        holder.tv_person_name.setText(bean.getUsername());
        // The listener is replaced on each bind, so a recycled row always reports the person it
        // currently shows.
        holder.btn_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnClickListener.onBtnClick(bean);
            }
        });
        return convertView;
    }


    class ViewHolder {
        CircleImageView img_person;
        TextView tv_person_name;
        Button btn_out;
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Receives the bean of the row whose button was tapped.
     */
    public interface OnBtnClickListener {
        void onBtnClick(SelectPersonBean bean);
    }
}
