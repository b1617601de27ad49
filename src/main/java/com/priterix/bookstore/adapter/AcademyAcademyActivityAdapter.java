/*
 * Fills event rows with a cover image, name, description, user name and avatar. Each list element
 * is a whole Academyactivities response, and getView picks the row's event out of that response's
 * data list. Images load through Glide with default_fang as both placeholder and error picture,
 * and animated gifs play through a one-loop target. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.Academyactivities;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AcademyAcademyActivityAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List<Academyactivities> list = new ArrayList<>();
    private static final String TAG = "AcademyActivityAdapter";

    /**
     * Keeps the caller's list object, so rows follow later changes to it once notifyDataSetChanged
     * is called; a null list gives zero rows.
     */
    public AcademyAcademyActivityAdapter(Context context, List<Academyactivities> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder binds its views once and is kept in the tag so
            // recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_academy_activity_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // An index beyond a response's own events throws IndexOutOfBoundsException, caught below,
        // and the row is returned without new data.
        try{
            // the screen adds each response once per event it holds, so the row's event is its place among those copies
            Academyactivities.DataBean.ListBean event=list.get(position).getData().getList().get(position - list.indexOf(list.get(position)));

            // For example, if the same response R holding three events fills positions 0 to 2,
            // indexOf returns 0 for each, so position 2 reads event 2 of R.
            if (event!=null) {

                    // first image of the comma separated cover list, with escaping backslashes removed;
                    // an event without pictures loads nothing and shows the default picture
                    String cover=event.getCover_image().isEmpty() ? "" : event.getCover_image().get(0).split(",")[0].replaceAll("\\\\","");
                    Log.i(TAG, "getView: "+cover);
                    // Gifs go through GlideDrawableImageViewTarget with a maximum loop count of 1,
                    // so the animation plays once; other images load straight into the view.
                    if (cover.endsWith("gif")){
                        Glide.with(context).load(cover).placeholder(R.drawable.default_fang).error(R.drawable.default_fang)
                                .into(new GlideDrawableImageViewTarget(holder.ivCaver, 1));
                    }else {
                        Glide.with(context).load(cover).placeholder(R.drawable.default_fang).error(R.drawable.default_fang)
                                .into(holder.ivCaver);
                    }


                    // A null name or description leaves the row's previous text, which on a
                    // recycled view belongs to another event.
                    if (event.getName() != null)
                    holder.tvActivityName.setText(event.getName());


                    if (event.getDescription() != null)
                    holder.describe.setText(event.getDescription());

                    if (!TextUtils.isEmpty(event.getUsername())) {
                        holder.tvUserName.setText(event.getUsername());
                    }

                    // The avatar is loaded only when present; otherwise the avatar view keeps its
                    // current image.
                    if (!TextUtils.isEmpty(event.getAvatar())){
                        if (event.getAvatar().endsWith("gif")){
                            Glide.with(context).load(event.getAvatar()).placeholder(R.drawable.default_fang).error(R.drawable.default_fang)
                                    .into(new GlideDrawableImageViewTarget(holder.mainHuodongPersonalHeadportrait, 1));
                        }else{
                            Glide.with(context).load(event.getAvatar()).placeholder(R.drawable.default_fang).error(R.drawable.default_fang)
                                    .into(holder.mainHuodongPersonalHeadportrait);
                        }
                    }
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Holds the row's views; ButterKnife.inject fills each annotated field from the inflated view
     * by its id.
     */
    class ViewHolder {
        @InjectView(R.id.iv_caver)
        ImageView ivCaver;
        @InjectView(R.id.tv_activityName)
        TextView tvActivityName;
        @InjectView(R.id.main_huodong_personal_headportrait)
        CircleImageView mainHuodongPersonalHeadportrait;
        @InjectView(R.id.tv_userName)
        TextView tvUserName;
        @InjectView(R.id.templinear)
        LinearLayout templinear;
        @InjectView(R.id.describe)
        TextView describe;
        @InjectView(R.id.tv_address)
        TextView tvAddress;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
