/*
 * Shows comment rows drawn from a list of responses and flattens their inner lists the same way
 * the note adapter does. For each comment, getView loads the avatar, works out the time elapsed
 * since the comment's added time, and picks a relative label in days, hours or minutes. It also
 * sets the name, the content and a like handler. Row views are recycled through a holder kept in
 * the view's tag.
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
import com.priterix.bookstore.bean.CommentgetList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotesDetialCommentAdapter extends BaseAdapter {
    private static final String TAG = "NotesDetialCommentAdapt";
    /**
     * Responses in display order. getCount counts a null list as zero rows.
     */
    private List<CommentgetList> list;
    private Context context;

    public NotesDetialCommentAdapter(List<CommentgetList> list, Context context) {
        this.list = list;
        // The application context is used for inflation, Glide and toasts, so no activity
        // reference is held.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // Each response gives one row per comment it holds.
        int count = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            count += list.get(i).getData().getList().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer rather than a comment.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class CommentViewHolder {
        @InjectView(R.id.cir_view)
        CircleImageView cirView;
        @InjectView(R.id.tv_notes_userName)
        TextView tvNotesUserName;
        @InjectView(R.id.tv_zan)
        TextView tvZan;
        @InjectView(R.id.tv_time)
        TextView tvTime;
        @InjectView(R.id.tv_notes_desc)
        TextView tvNotesDesc;


        public CommentViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_notes_details_comment_item, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        try {

            // Walks the responses in order to the one holding this row's comment. No exception
            // type other than an out-of-range lookup is caught below.
            int index = 0;
            int inner = position;
            // Example: inner sizes 2 and 4, position 5. Since 5 >= 2, inner becomes 3 and index
            // becomes 1. Then 3 < 4 stops the loop, so the row is comment 3 of the second
            // response.
            while (inner >= list.get(index).getData().getList().size()) {
                inner -= list.get(index++).getData().getList().size();
            }
            CommentgetList.DataBean.ListBean comment = list.get(index).getData().getList().get(inner);

            Log.i(TAG, "onBindViewHolder: " + comment.getAvatar());
            if (comment.getAvatar() != null) {
                // A gif avatar plays once through GlideDrawableImageViewTarget. The URL is loaded
                // as given, and default_gao is shown on failure.
                if (comment.getAvatar().endsWith("gif")) {
                    Glide.with(context).load(comment.getAvatar()).error(R.drawable.default_gao)
                            .into(new GlideDrawableImageViewTarget(holder.cirView, 1));
                } else {
                    Glide.with(context).load(comment.getAvatar()).error(R.drawable.default_gao).into(holder.cirView);
                }
            }

            // All parts start at zero, so if parsing fails the labels below see day, hour and min
            // as 0 and show "0分钟前更新".
            long day = 0;
            long hour = 0;
            long min = 0;
            long sec = 0;
            long diff = 0;

            // The pattern must match added_time exactly. A string that does not match throws, and
            // the outer catch below handles it. The format is built on every bind and uses the
            // device's default time zone.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(comment.getAdded_time());
                Date curDate = new Date(System.currentTimeMillis());

                diff = curDate.getTime() - date.getTime();
                // Example: diff = 90,061,000 ms. day = 1, hour = 25 - 24 = 1, and min = 1501 -
                // 1440 - 60 = 1. sec = 90061 is the total number of seconds, not a remainder.
                day = diff / (24 * 60 * 60 * 1000);
                hour = (diff / (60 * 60 * 1000) - day * 24);
                min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
                sec = diff / 1000;

                System.out.println("" + day + "天" + hour + "小时" + min + "分" + sec);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "onBindViewHolder: " + comment.getAdded_time());


            // The branches are tried in order. One day or more shows days. Exactly 1 hour and 0
            // minutes shows "1小时前更新". 2 hours and 0 minutes reaches the third branch and shows
            // "2小时0分钟前更新". 0 hours and 5 minutes shows "5分钟前更新". Under a minute gives min 0, which
            // the fifth branch shows as "0分钟前更新".
            if (day >= 1) {
                holder.tvTime.setText(day + "天前更新");
            } else if (day == 0 && hour == 1 && min == 0) {
                holder.tvTime.setText(hour + "小时前更新");
            } else if (day == 0 && hour >= 1 && min < 60) {
                holder.tvTime.setText(hour + "小时" + min + "分钟前更新");
            } else if (day == 0 && hour > 1 && min == 0) {
                holder.tvTime.setText(hour + "小时前更新");
            } else if (day == 0 && hour == 0 && min < 60) {
                holder.tvTime.setText(min + "分钟前更新");
            } else if (day == 0 && hour == 0 && min < 1) {
                holder.tvTime.setText("刚刚更新");
            }

            holder.tvNotesUserName.setText(comment.getUser_name());
            holder.tvNotesDesc.setText(comment.getContent());
            holder.tvZan.setText("545");

            // The handler is set again on each bind, so the toast carries this row's current
            // position.
            holder.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点赞成功" + position, Toast.LENGTH_LONG).show();
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        }

        return convertView;
    }
}
