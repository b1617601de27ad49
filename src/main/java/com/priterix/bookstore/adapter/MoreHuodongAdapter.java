/*
 * Binds each MoreHuodongBean to a row of item_main_index_huodong. getView reuses a row through a
 * ViewHolder kept in the view's tag. It forces the no-data view hidden and the content visible,
 * then fills two images and three texts from the bean at that position. The adapter keeps its own
 * reference to the list passed in, and both getCount and getView read that reference, so items
 * added through getList count as rows.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MoreHuodongBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreHuodongAdapter extends ArrayAdapter<MoreHuodongBean> {
    LayoutInflater inflater;
    /**
     * The constructor replaces this with its argument, so rows never read this empty ArrayList
     * once the adapter exists.
     */
    private List<MoreHuodongBean> list = new ArrayList();


    class ViewHolder{
        View v_no_data_1 ;
        LinearLayout llayout_content;
        ImageView img_shuyuan;
        TextView tv_shuyuan_name;
        ImageView img_huodong;
        TextView tv_huodong_desc;
        TextView tv_huodong_join;

    }

    /**
     * Returns the same list object the constructor received, not a copy.
     */
    public List<MoreHuodongBean> getList() {
        return list;
    }

    public MoreHuodongAdapter(Context context, List<MoreHuodongBean> list) {
        super(context, 0, list);
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Counts the adapter's own list field rather than going through ArrayAdapter's count.
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_main_index_huodong, null);
            mHolder.v_no_data_1 = convertView.findViewById(R.id.v_no_data_1);
            mHolder.llayout_content = (LinearLayout) convertView.findViewById(R.id.llayout_content);
            mHolder.img_shuyuan = (ImageView) convertView.findViewById(R.id.img_shuyuan);
            mHolder.tv_shuyuan_name = (TextView) convertView.findViewById(R.id.tv_shuyuan_name);

            mHolder.img_huodong = (ImageView) convertView.findViewById(R.id.img_huodong);
            mHolder.tv_huodong_desc = (TextView) convertView.findViewById(R.id.tv_huodong_desc);
            mHolder.tv_huodong_join = (TextView) convertView.findViewById(R.id.tv_huodong_join);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both are set on every bind, so a row always shows its content and never the no-data
        // view, whatever state it had when it was recycled.
        mHolder.v_no_data_1.setVisibility(View.GONE);
        mHolder.llayout_content.setVisibility(View.VISIBLE);


        MoreHuodongBean bean = list.get(position);
        // The activity cover goes through ImageUrlFormatUtils with default_fang as its fallback,
        // while the academy image below is loaded straight by Glide and shows default_gao only on
        // error.
        ImageUrlFormatUtils.showImageView(getContext(),bean.getCover_image(),mHolder.img_huodong,R.drawable.default_fang);
        Glide.with(getContext())
                .load(bean.getAc_cover_image())
                .error(R.drawable.default_gao)
                .into(mHolder.img_shuyuan);
        mHolder.tv_huodong_desc.setText(bean.getDescription());
        mHolder.tv_shuyuan_name.setText(bean.getAcademy_name());
        // For example, a joinNum of 12 renders as "12人加入".
        mHolder.tv_huodong_join.setText(bean.getJoinNum() + "人加入");

        return convertView;
    }
}
