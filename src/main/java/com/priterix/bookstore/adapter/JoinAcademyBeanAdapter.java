/*
 * Lists the academies a user has joined, each showing a cover image, the academy name, and counts
 * of members, books, audio and notes. Rows are recycled through a ViewHolder stored as the view
 * tag. The cover is loaded in one of three ways: an empty path loads the local default_gao
 * drawable, a path ending in "gif" uses an animated Glide target, and any other URL loads normally
 * with default_gao as the error image.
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
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.JoinAcademyBean;

import java.util.List;

public class JoinAcademyBeanAdapter extends BaseAdapter {
    private Context context;
    /**
     * This may be null; getCount then reports zero rows.
     */
    List<JoinAcademyBean.DataBean.ListBean> list;

    public JoinAcademyBeanAdapter(List<JoinAcademyBean.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getItemId, which returns the position, this returns the actual ListBean.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_join_bookstore_item, null);
            holder = new ViewHolder();
            holder.iv_cover_image = (ImageView) view.findViewById(R.id.mybookstore_img);
            holder.tvAcademy_name = (TextView) view.findViewById(R.id.mybookstore_name);
            holder.tvdescription = (TextView) view.findViewById(R.id.mybookstore_context);
            holder.tvjoinNum = (TextView) view.findViewById(R.id.mybookstore_ren);
            holder.tvbookNum = (TextView) view.findViewById(R.id.mybookstore_shu);
            holder.tvaudioNum = (TextView) view.findViewById(R.id.mybookstore_biji);
            holder.tvnoteNum = (TextView) view.findViewById(R.id.mybookstore_shengyin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            JoinAcademyBean.DataBean.ListBean listBean = list.get(i);
            // An empty cover path skips the network and shows the bundled default_gao image.
            if ("".equals(listBean.getCover_image()))    //没头像路径
            {
                Glide.with(context)
                        .load(R.drawable.default_gao)
                        .error(R.drawable.mydialogshape)
                        .into(holder.iv_cover_image);
            } else if (listBean.getCover_image().endsWith("gif")) {
                // GlideDrawableImageViewTarget with a loop count of 1 plays a GIF cover once
                // rather than looping it.
                Glide.with(context)
                        .load(listBean.getCover_image())
                        .error(R.drawable.default_gao)
                        .into(new GlideDrawableImageViewTarget(holder.iv_cover_image, 1));
            } else {
                Glide.with(context)
                        .load(listBean.getCover_image())
                        .error(R.drawable.default_gao)
                        .into(holder.iv_cover_image);
            }
            holder.tvAcademy_name.setText(listBean.getAcademy_name());
            // INVISIBLE hides the description but keeps its space, so the row layout does not
            // shift.
            holder.tvdescription.setVisibility(View.INVISIBLE);
            // For example, a joinNum of 12 displays as "人数：12人".
            holder.tvjoinNum.setText("人数：" + listBean.getJoinNum() + "人");
            holder.tvaudioNum.setText("声音：" + listBean.getAudioNum() + "个");
            holder.tvbookNum.setText("图书：" + listBean.getBookNum() + "本");
            holder.tvnoteNum.setText("笔记：" + listBean.getNoteNum() + "条");
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        ImageView iv_cover_image;
        TextView tvAcademy_name;
        TextView tvdescription;
        TextView tvjoinNum;
        TextView tvaudioNum;
        TextView tvbookNum;
        TextView tvnoteNum;
    }
}
