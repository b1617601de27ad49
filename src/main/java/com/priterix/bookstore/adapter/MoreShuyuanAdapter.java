/*
 * Shows MoreShuyuanBean items in rows of layout_my_bookstore_item. getView inflates a row once,
 * caches its seven child views in a ViewHolder stored as the row's tag, and on every call rebinds
 * the cover image and six texts from the bean at that position. The constructor's context is used
 * both to inflate rows and to start Glide loads. The list is held by reference, so getCount
 * follows any changes the caller makes to it.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MoreShuyuanBean;

import java.util.List;

public class MoreShuyuanAdapter extends BaseAdapter {

    private Context context;
    private List<MoreShuyuanBean> list;
    LayoutInflater inflater;

    public MoreShuyuanAdapter(Context context, List<MoreShuyuanBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean itself, while getItemId uses the position as the id.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            // Inflated without a parent, so layout params declared on the layout's root are not
            // applied.
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_my_bookstore_item,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_cover_image= (ImageView) convertView.findViewById(R.id.mybookstore_img);
            viewHolder.tvAcademy_name= (TextView) convertView.findViewById(R.id.mybookstore_name);
            viewHolder.tvdescription= (TextView) convertView.findViewById(R.id.mybookstore_context);
            viewHolder.tvjoinNum= (TextView) convertView.findViewById(R.id.mybookstore_ren);
            viewHolder.tvbookNum= (TextView) convertView.findViewById(R.id.mybookstore_shu);
            viewHolder.tvaudioNum= (TextView) convertView.findViewById(R.id.mybookstore_biji);
            viewHolder.tvnoteNum= (TextView) convertView.findViewById(R.id.mybookstore_shengyin);
            convertView.setTag(viewHolder);

        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // If i is past the end of the list, the catch below returns the row without rebinding it,
        // so a recycled row keeps the texts and image of an earlier item.
        try {
            MoreShuyuanBean bean = list.get(i);
                Glide.with(context)
                        .load(bean.getCover_image())
                        .error(R.drawable.default_kuan)
                        .into(viewHolder.iv_cover_image);
                viewHolder.tvAcademy_name.setText(bean.getAcademy_name());
                viewHolder.tvdescription.setText(bean.getDescription());
                // For example, a joinnum of 8 gives "人数：8人"; the other three counters follow the
                // same label, number, unit pattern.
                viewHolder.tvjoinNum.setText("人数："+bean.getJoinnum()+"人");
                viewHolder.tvaudioNum.setText("声音："+bean.getAudioNum()+"个");
                viewHolder.tvbookNum.setText("图书："+bean.getBookNum()+"本");
                viewHolder.tvnoteNum.setText("笔记："+bean.getNoteNum()+"条");

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    class ViewHolder{
        ImageView iv_cover_image;
        TextView tvAcademy_name;
        TextView tvdescription;
        TextView tvjoinNum;
        TextView tvbookNum;
        TextView tvaudioNum;
        TextView tvnoteNum;
    }
}
