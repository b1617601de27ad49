/*
 * Shows CultureBean items as rows with an image, a title, a description and a time. getView
 * inflates a row only when no recycled view is supplied and caches the four child views in a
 * ViewHolder stored as the tag. Later calls fetch that holder and rebind every field from the bean
 * at the requested position. The image goes through ImageUrlFormatUtils with a wide default
 * drawable.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.CultureBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.List;

/**
 * 文化文章列表：图片、标题、简介、时间
 */
public class CultureAdapter extends BaseAdapter {
    private Context context;
    private List<CultureBean> list;

    public CultureAdapter(Context context, List<CultureBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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
        ImageView img_culture;
        TextView tv_title;
        TextView tv_desc;
        TextView tv_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_culture_row, null);
            holder = new ViewHolder();
            holder.img_culture = (ImageView) convertView.findViewById(R.id.img_culture);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_culture_title);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_culture_desc);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_culture_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CultureBean bean = list.get(position);
        // default_kuan is passed as the default drawable for this image.
        ImageUrlFormatUtils.showImageView(context, bean.getImage(), holder.img_culture, R.drawable.default_kuan);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_desc.setText(bean.getDescription());
        // create_time is shown as the raw string from the bean, with no formatting.
        holder.tv_time.setText(bean.getCreate_time());
        return convertView;
    }
}
