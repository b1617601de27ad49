/*
 * Binds comment entries to list rows, each showing a round avatar, a user name, the comment text
 * and a label for how long ago the comment was added. getView reuses a row through a ViewHolder
 * kept in the view's tag and loads the avatar with Glide. It builds the time label by parsing the
 * entry's added time, subtracting it from the current clock and splitting the difference into
 * whole days, hours and minutes.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.CommentgetList;
import com.priterix.bookstore.views.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BorrowdetailsCommentAdapter extends BaseAdapter {
    private static final String TAG = "BorrowdetailsCommentAda";
    Context context;
    List<CommentgetList.DataBean.ListBean> list;

    /**
     * Caches the four child views found once per inflated row, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        CircleImageView  circleImageView;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        ViewHolder() {
        }
    }

    /**
     * The list is kept by reference, so entries the caller adds or removes are seen on the next
     * getCount and getView.
     */
    public BorrowdetailsCommentAdapter(List<CommentgetList.DataBean.ListBean> list, Context context) {
        this. list= list ;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one, giving zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the comment entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
       ViewHolder holder;
        // A null convertView means a fresh row: inflate it and store its holder as the tag;
        // otherwise take the holder back from the recycled row's tag.
        if( convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_comment_list, null);
            holder.   circleImageView   =(CircleImageView) view.findViewById(R.id.iv_avatar_item);
            holder.  tv_name =(TextView) view.findViewById(R.id.tv_user_name_item);
            holder. tv_time=(TextView) view. findViewById(R.id.tv_time_item);
            holder.  tv_content =(TextView) view.findViewById(R.id.tv_content_item);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        try {
            //数据解析并设置TextView
            CommentgetList.DataBean.ListBean listBean = list.get(position);
                if(list.size()>0 &&list != null){

                    // An empty avatar string shows the default picture; a URL ending in "gif" goes
                    // to an animated target with a loop count of 1; any other URL loads normally,
                    // with default_fang on error.
                    if((!listBean.getAvatar().equals(""))){
                        if( listBean.getAvatar().endsWith("gif")){
                            Glide.with(context)    .load(listBean.getAvatar()).error(R.drawable.default_fang)
                                    .into(new GlideDrawableImageViewTarget(holder.circleImageView, 1));
                        }else{
                            Glide.with(context)  .load(listBean.getAvatar()).error(R.drawable.default_fang)
                                    .into(holder.circleImageView);
                        }
                    }else{
                        Glide.with(context).load(R.drawable.default_touxiang).into(holder.circleImageView);
                    }
                    // A null name is set to empty text so a recycled row does not keep the
                    // previous user's name.
                    if(listBean.getUser_name()!=null){
                        holder. tv_name. setText(listBean.getUser_name());
                    }else{
                        holder. tv_name. setText("");
                    }
holder. tv_content.setText( listBean.getContent());

            //把字符串转换为日期类型
            String addedTime= listBean.getAdded_time();
            // The added time must match this pattern; if parsing fails, days, hours and minutes
            // stay 0.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long days = 0;
            long hours = 0;
            long minutes = 0;
            try {
                Date addedDate = df.parse(addedTime);
                //获得系统当前时间比较
                Date now = new Date(System.currentTimeMillis());
                long diff= (now.getTime() - addedDate.getTime());
                // Example: a difference of 93,780,000 ms gives days = 1 (86,400,000 ms), hours =
                // 7,380,000 / 3,600,000 = 2 and minutes = 180,000 / 60,000 = 3.
                days = diff / (1000 * 60 * 60 * 24);
                hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
                minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
                long second = diff / 1000;
                System.out.println(""+days+"天"+hours+"小时"+minutes+"分"+second);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

                Log.i(TAG, "onBindViewHolder: " + listBean.getAdded_time());
                // The branches are tried in order and the first match wins: 0 days, 1 hour, 0
                // minutes gives "1小时前更新"; 0 days, 2 hours, 5 minutes gives "2小时5分钟前更新"; 0 days, 0
                // hours, 7 minutes gives "7分钟前更新"; 1 day or more gives the day count.
                if (days == 0 && hours==1 &&  minutes == 0) {
                    holder.  tv_time.setText(hours + "小时前更新");
                } else if (days == 0 && hours >=1
                        && minutes < 60) {
                    holder. tv_time.setText(hours +"小时" +  minutes + "分钟前更新");
                } else if (days == 0 && hours>1&& minutes == 0) {
                    holder. tv_time.setText(hours +"小时前更新");
                }else if (days == 0 && hours==0 && minutes < 60) {
                    holder. tv_time.setText(minutes + "分钟前更新");
                } else if (days == 0 && hours==0 && minutes < 1) {
                    holder. tv_time.setText("刚刚更新" );
                }else {
                    holder. tv_time.  setText( days + "天前更新" );
                }
        }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return view;
    }

}
