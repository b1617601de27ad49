/*
 * Feeds a list view with note rows taken from a list of responses, where each response holds an
 * inner list of entries and the rows are all those entries laid end to end. getCount adds up the
 * inner sizes, and getView turns a flat position back into a response index and an offset inside
 * it. getView then binds the avatar, the cover-image banner, the texts and a click handler into a
 * view holder that is reused through the view's tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.NotesDetails;
import com.priterix.bookstore.util.GlideImageLoader;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotesDetialAdapter extends BaseAdapter {
    private static final String TAG = "NotesDetialCommentAdapt";
    /**
     * Responses in display order. getCount counts a null list as zero rows.
     */
    private List<NotesDetails> list;
    private Context context;

    public NotesDetialAdapter(List<NotesDetails> list, Context context) {
        this.list = list;
        // Keeping the application context means the adapter holds no reference to the caller's
        // activity. Inflation, Glide and the toast all use it.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // Each response gives one row per entry of its inner list.
        int count = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            count += list.get(i).getData().getList().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ButterKnife fills these fields by id once, when a row view is first inflated.
     */
    public class ViewHolder {
        @InjectView(R.id.cir_view)
        CircleImageView cirView;
        @InjectView(R.id.tv_notes_userName)
        TextView tvNotesUserName;
        @InjectView(R.id.tv_notes_desc)
        TextView tvNotesDesc;
        @InjectView(R.id.iv_item)
        Banner banner;
        @InjectView(R.id.tv_pl)
        TextView tvPl;
        @InjectView(R.id.tv_zan)
        TextView tvZan;
        @InjectView(R.id.tv_ds)
        TextView tvDs;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag is reused, so ids are not looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_notes_details_notes_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An out-of-range lookup is caught here, and the view is returned without new data bound
        // to it.
        try {

            // Walks the responses in order to the one holding this row's entry.
            int index = 0;
            int inner = position;
            // Example: inner sizes 3 and 2, position 4. Since 4 >= 3, inner becomes 1 and index
            // becomes 1. Then 1 < 2 stops the loop, so the row is entry 1 of the second response.
            while (inner >= list.get(index).getData().getList().size()) {
                inner -= list.get(index++).getData().getList().size();
            }
            NotesDetails.DataBean.ListBean listBean = list.get(index).getData().getList().get(inner);
            if (listBean != null) {

                if (listBean.getAvatar() != null) {
                    // A gif avatar goes into GlideDrawableImageViewTarget with a loop count of 1,
                    // so it plays once. Any other image loads straight into the view. replaceAll
                    // removes every backslash from the URL, so "a\/b" becomes "a/b".
                    if (listBean.getAvatar().endsWith("gif")) {
                        Glide.with(context).load(listBean.getAvatar().replaceAll("\\\\", "")).error(R.drawable.default_touxiang)
                                .into(new GlideDrawableImageViewTarget(holder.cirView, 1));
                    } else {
                        Glide.with(context).load(listBean.getAvatar().replaceAll("\\\\", "")).error(R.drawable.default_touxiang).into(holder.cirView);
                    }
                }
                Log.i(TAG, "onBindViewHolder: " + listBean.getCover_image());

                // A fresh GlideImageLoader is set on each bind, and it must be in place before the
                // images and start().
                holder.banner.setImageLoader(new GlideImageLoader());

                holder.banner.setImages(listBean.getCover_image());
                //banner设置方法全部调用完毕时最后调用
                holder.banner.start();

                holder.tvNotesUserName.setText(listBean.getUser_name());
                holder.tvNotesDesc.setText(listBean.getDescription());
                holder.tvPl.setText(listBean.getComment_num());
                holder.tvZan.setText(listBean.getFollowNum());
                //打赏
                holder.tvDs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "打赏" + position, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        }

        return convertView;
    }
}
