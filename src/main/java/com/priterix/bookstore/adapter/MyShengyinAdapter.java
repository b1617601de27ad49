/*
 * Shows MyShengyinBean items as rows with a cover, a name, an author and a time. A row is inflated
 * only when no convertView is given, and its views are cached in a ViewHolder held in the tag.
 * Each getView call rebinds all four views from the bean at that position, so recycled rows never
 * keep old data. The cover loads through ImageUrlFormatUtils with a square default drawable.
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
import com.priterix.bookstore.bean.MyShengyinBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.List;

/**
 * 书院的声音列表：封面、名称、作者、时间
 */
public class MyShengyinAdapter extends BaseAdapter {
    private Context context;
    private List<MyShengyinBean> list;

    public MyShengyinAdapter(Context context, List<MyShengyinBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        ImageView img_cover;
        TextView tv_name;
        TextView tv_author;
        TextView tv_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_shengyin_row, null);
            holder = new ViewHolder();
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_my_shengyin);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_my_shengyin_name);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_my_shengyin_author);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_my_shengyin_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyShengyinBean bean = list.get(position);
        // default_fang is passed as the default drawable for the cover.
        ImageUrlFormatUtils.showImageView(context, bean.getCover_image(), holder.img_cover, R.drawable.default_fang);
        holder.tv_name.setText(bean.getName());
        // The author line shows the bean's username field.
        holder.tv_author.setText(bean.getUsername());
        holder.tv_time.setText(bean.getCreate_time());
        return convertView;
    }
}
