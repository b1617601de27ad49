/*
 * Fills event rows from a flat list of myActivity items, one event per row, showing cover image,
 * name, description, user id and location. The cover arrives as text wrapped in brackets and
 * quotes and is trimmed down to one image address before Glide loads it, with default_gao as
 * placeholder and error picture. Rows are recycled through a ButterKnife ViewHolder kept as the
 * view tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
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
import com.priterix.bookstore.bean.myActivity;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AcademyActivityAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List<myActivity.DataBean.ListBean> list = new ArrayList<>();
    private static final String TAG = "AcademyActivityAdapter";

    /**
     * Keeps the caller's list object; a null list gives zero rows.
     */
    public AcademyActivityAdapter(Context context, List<myActivity.DataBean.ListBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_academy_activity_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // An empty cover list makes get(0) throw IndexOutOfBoundsException, which the catch
        // absorbs, so the row is returned without new text.
        try{
            myActivity.DataBean.ListBean event=list.get(position);

            if (event!=null) {
                    // strips the surrounding brackets and quotes from the first cover image entry
                    String cover=event.getCover_image().get(0).substring(1, event.getCover_image().get(0).length() - 1).split(",")[0].replaceAll("\\\\","");
                // For example the entry [\"a.gif\",\"b.jpg\"] becomes \"a.gif\" after the bracket
                // strip and split, "a.gif" once backslashes are removed, and a.gif after cutting
                // its first and last character here, which then matches the gif ending.
                if (cover.substring(1,cover.length()-1).endsWith("gif")){
                    // A gif target with maximum loop count 1 plays the animation once.
                    Glide.with(context).load(cover.substring(1,cover.length()-1)).placeholder(R.drawable.default_gao).error(R.drawable.default_gao)
                            .into(new GlideDrawableImageViewTarget(holder.ivCaver, 1));
                }else {
                    Glide.with(context).load(cover.substring(1,cover.length()-1)).placeholder(R.drawable.default_gao).error(R.drawable.default_gao)
                            .into(holder.ivCaver);
                }


                    if (event.getName() != null)
                    holder.tvActivityName.setText(event.getName());


                    if (event.getDescription() != null)
                    holder.describe.setText(event.getDescription());

                    // The user name view shows the raw user_id value.
                    if (event.getUser_id() != null) {
                        holder.tvUserName.setText(event.getUser_id());
                    }
                    // The location goes into the address view; null leaves the previous text.
                    if (event.getLocation()!=null)
                        holder.tvAddress.setText(event.getLocation());
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        return convertView;
    }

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
