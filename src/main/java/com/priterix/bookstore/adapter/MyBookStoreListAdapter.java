/*
 * Shows myAcademyBean.DataBean.ListBean entries in rows of layout_my_bookstore_item, using the
 * same row layout and holder fields as the MoreShuyuanBean list. getView reuses rows through a
 * ViewHolder in the tag and chooses one of three Glide loads depending on the cover string. It
 * then fills the name, the description and four counters. getCount treats a null list as empty.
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
import com.priterix.bookstore.bean.myAcademyBean;

import java.util.List;

public class MyBookStoreListAdapter extends BaseAdapter {

    private Context context;
    private List<myAcademyBean.DataBean.ListBean> list;
    LayoutInflater inflater;

    public MyBookStoreListAdapter(Context context, List<myAcademyBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the bean, so callers that need the item
        // must index the list themselves.
        return i;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the layout's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_bookstore_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_cover_image = (ImageView) convertView.findViewById(R.id.mybookstore_img);
            viewHolder.tvAcademy_name = (TextView) convertView.findViewById(R.id.mybookstore_name);
            viewHolder.tvdescription = (TextView) convertView.findViewById(R.id.mybookstore_context);
            viewHolder.tvjoinNum = (TextView) convertView.findViewById(R.id.mybookstore_ren);
            viewHolder.tvbookNum = (TextView) convertView.findViewById(R.id.mybookstore_shu);
            viewHolder.tvaudioNum = (TextView) convertView.findViewById(R.id.mybookstore_biji);
            viewHolder.tvnoteNum = (TextView) convertView.findViewById(R.id.mybookstore_shengyin);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // An index outside the list throws here and is caught below, and the row is returned
            // without rebinding.
            myAcademyBean.DataBean.ListBean bean = list.get(i);
            // Three cases. An empty cover string loads the bundled default_fang. A URL ending in
            // gif, such as "x.gif", loads into a GlideDrawableImageViewTarget with a loop count of
            // 1, so the animation plays once and falls back to grsy on error. Any other URL loads
            // normally with default_fang on error.
            if ("".equals(bean.getCover_image())) {
                Glide.with(context)
                        .load(R.drawable.default_fang)
                        .error(R.drawable.default_fang)
                        .into(viewHolder.iv_cover_image);
            } else {
                if (bean.getCover_image().endsWith("gif")) {
                    Glide.with(context)
                            .load(bean.getCover_image())
                            .error(R.drawable.grsy)
                            .into(new GlideDrawableImageViewTarget(viewHolder.iv_cover_image,1));
                }else{
                    Glide.with(context)
                            .load(bean.getCover_image())
                            .error(R.drawable.default_fang)
                            .into(viewHolder.iv_cover_image);
                }
            }
            viewHolder.tvAcademy_name.setText(bean.getAcademy_name());
            viewHolder.tvdescription.setText(bean.getDescription());
            // For example, a joinNum of 3 gives "人数：3人"; the audio, book and note counters use the
            // same label, number, unit form.
            viewHolder.tvjoinNum.setText("人数：" + bean.getJoinNum() + "人");
            viewHolder.tvaudioNum.setText("声音：" + bean.getAudioNum() + "个");
            viewHolder.tvbookNum.setText("图书：" + bean.getBookNum() + "本");
            viewHolder.tvnoteNum.setText("笔记：" + bean.getNoteNum() + "条");

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        ImageView iv_cover_image;
        TextView tvAcademy_name;
        TextView tvdescription;
        TextView tvjoinNum;
        TextView tvbookNum;
        TextView tvaudioNum;
        TextView tvnoteNum;
    }
}
