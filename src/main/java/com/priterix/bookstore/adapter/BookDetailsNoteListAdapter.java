/*
 * Binds note beans to list rows, one row per bean. Each row shows a cover image only when the bean
 * has one, the author's avatar and name, and comment, like and reward counts. getView recycles
 * rows through a ViewHolder kept in the view's tag. Each row's reward button starts
 * ChongzhiActivity with that note's ids. The constructor keeps the caller's list itself and reads
 * it on every call, so a caller that changes the list must notify the adapter before the list view
 * redraws.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.activity.chongzhi.ChongzhiActivity;
import com.priterix.bookstore.bean.NoteListBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookDetailsNoteListAdapter extends BaseAdapter {

    private static final String TAG = "BookStoreDetailsBJListA";
    Context context;
    LayoutInflater inflater;
    private List<NoteListBean> list = new ArrayList<NoteListBean>();

    public BookDetailsNoteListAdapter(Context context, List<NoteListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null list counts as zero rows, so the adapter can be attached before any data arrives.
     */
    @Override
    public int getCount() {
        int count;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the boxed position, not the bean; a row's bean is reached only through list.get
     * inside getView.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row gets them
        // back from the tag set below, which avoids a findViewById on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_detail_note, null);
            holder.img_avatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            holder.img_note = (ImageView) convertView.findViewById(R.id.img_note);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
            holder.tv_zhan = (TextView) convertView.findViewById(R.id.tv_zhan);
            holder.tv_dashang = (TextView) convertView.findViewById(R.id.tv_dashang);
            holder.btn_dashang = (Button) convertView.findViewById(R.id.btn_dashang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NoteListBean bean = list.get(position);

        // Visibility is set in both branches because a recycled row may still carry the visibility
        // chosen for an earlier bean.
        if (!TextUtils.isEmpty(bean.getCover_image())) {
            holder.img_note.setVisibility(View.VISIBLE);
            ImageUrlFormatUtils.showImageView(context, bean.getCover_image(), holder.img_note, R.drawable.default_fang);
        } else {
            holder.img_note.setVisibility(View.GONE);
        }
        holder.tv_content.setText(bean.getDescription());

        Glide.with(context)
                .load(bean.getAvatar())
                .error(R.drawable.default_touxiang)
                .into(holder.img_avatar);
        holder.tv_name.setText(bean.getUsername());
        // Each count is appended straight after its label with no space, so a comment count of 5
        // shows as the comment label followed by 5.
        holder.tv_pinglun.setText("评论" + bean.getComment_num());
        holder.tv_zhan.setText("赞" + bean.getLikeNum());
        holder.tv_dashang.setText("打赏" + bean.getExceptional_num());

        // A new listener is set on each bind, so a recycled button opens the screen for the bean
        // shown now. The bean is final so the anonymous class can read it.
        holder.btn_dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChongzhiActivity.class);
                intent.putExtra("from_id", bean.getId());
                // from_type is the fixed string 3 for every row of this adapter, while the other
                // extras come from the bean.
                intent.putExtra("from_type", "3");
                intent.putExtra("name", bean.getUsername());
                intent.putExtra("avatar", bean.getAvatar());
                intent.putExtra("reward_user_id", bean.getUser_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_dashang;
        TextView tv_zhan;
        TextView tv_pinglun;
        TextView tv_content;
        TextView tv_name;
        Button btn_dashang;
        ImageView img_note;
        CircleImageView img_avatar;

    }
}
