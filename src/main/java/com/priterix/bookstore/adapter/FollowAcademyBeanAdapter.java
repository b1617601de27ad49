/*
 * Flattens several responses, each carrying its own list of academies, into one run of rows.
 * getCount adds up the sizes of every response's inner list. getView maps a row position back to a
 * response index and an offset inside it, then binds the cover image, name and counts. Rows follow
 * the order of the responses, then the order within each one.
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
import com.priterix.bookstore.bean.myFollowAcademy;

import java.util.List;

/**
 * Both getCount and getView walk the same outer list, so they must see it unchanged between the
 * count and the bind.
 */
public class FollowAcademyBeanAdapter extends BaseAdapter {
    private Context context;
    List<myFollowAcademy> list;
    class ViewHolder {
        ImageView iv_cover_image;
        TextView tvAcademy_name;
        TextView  tvdescription;
        TextView tvjoinNum; //加入人数
        TextView tvbookNum;//图书数量
        TextView tvaudioNum;//音频课数量
        TextView tvnoteNum; //笔记数量

    }

    public FollowAcademyBeanAdapter(List<myFollowAcademy> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list. Each response gives one row per academy it holds.
        if (list == null) {
            return 0;
        }
        // Example: inner lists of sizes 3, 0 and 2 give 5 rows. Every response needs non-null data
        // and list here.
        int count = 0;
        for (myFollowAcademy follow : list) {
            count += follow.getData().getList().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the flat position, not the academy entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // A fresh row is inflated and tagged with its holder, while a recycled one reuses the
        // holder from its tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_my_bookstore_item, null);
            holder = new ViewHolder();
            holder.iv_cover_image = (ImageView) view.findViewById(R.id.mybookstore_img);
            holder.tvAcademy_name = (TextView) view.findViewById(R.id.mybookstore_name);
            holder.tvdescription = (TextView) view.findViewById(R.id.mybookstore_context);
            holder.tvjoinNum = (TextView)view.findViewById(R.id.mybookstore_ren);
            holder.tvbookNum = (TextView)view.findViewById(R.id.mybookstore_shu);
            holder.tvaudioNum = (TextView)view.findViewById(R.id.mybookstore_biji);
            holder.tvnoteNum = (TextView)view.findViewById(R.id.mybookstore_shengyin);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        try {
            //数据解析并设置TextView
            // Walks the responses in order to the one holding this row's academy.
            int index = 0;
            int inner = position;
            // Example with sizes 3, 0, 2 and position 4: 4 ≥ 3 makes inner 1 and index 1; 1 ≥ 0
            // leaves inner 1 and makes index 2; 1 < 2 stops, giving item 1 of response 2. Empty
            // responses are stepped over this way.
            while (inner >= list.get(index).getData().getList().size()) {
                inner -= list.get(index++).getData().getList().size();
            }
            myFollowAcademy.DataBean.ListBean listBean=list.get(index).getData().getList().get(inner);
            // An empty cover shows default_gao; a URL ending in "gif" loads into an animated
            // target with a loop count of 1; any other URL loads plainly.
            if( "".equals(listBean.getCover_image())){
                Glide.with(context).load(R.drawable.default_gao).error(R.drawable.mydialogshape)
                        .into(holder.iv_cover_image);
            }else{
                if( listBean.getCover_image().endsWith("gif")){
                    Glide.with(context).load(listBean.getCover_image()).error(R.drawable.default_gao)
                            .into(new GlideDrawableImageViewTarget(holder.iv_cover_image, 1));
                }else{
                    Glide.with(context).    load(listBean.getCover_image()).error(R.drawable.default_gao)
                            .into(holder.iv_cover_image);
                }
            }
            holder.tvAcademy_name.setText(listBean.getAcademy_name());
            // The description is always hidden in these rows.
            holder.tvdescription.setVisibility(View.GONE);
            holder.  tvjoinNum.setText(listBean.getJoinNum());
            holder.  tvaudioNum.setText(listBean.getAudioNum());
            holder.  tvbookNum.setText(listBean.getBookNum());
            holder.tvnoteNum.setText(listBean.getNoteNum());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

}
