/*
 * Shows one string per row in tv_friend, and a tap on that row's tv_add_friend only logs the row's
 * position.
 */
package com.priterix.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterix.bookstore.R;

import java.util.ArrayList;

public class AddFriendXRecyclerViewAdapter extends RecyclerView.Adapter<AddFriendXRecyclerViewAdapter.ViewHolder>{
    private static final String TAG = "AddFriendXRecyclerViewA";
    /**
     * Public and not copied, so changes a caller makes to this list show up after
     * notifyDataSetChanged. getItemCount reads its size.
     */
    public ArrayList<String> datas = null;

    public AddFriendXRecyclerViewAdapter(ArrayList<String> datas) {
        this.datas = datas;
    }

    @Override
//创建自己定义的ViewHolder
    public AddFriendXRecyclerViewAdapter.ViewHolder onCreateViewHolder(

            ViewGroup parent, int viewType) {
//第一步：把推荐给好友的布局layout_add_friend_item布局填充
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_add_friend_item, parent, false);
//第二步：把上述布局传给ViewHolder，
//第三步：ViewHolder把layout_add_friend_item布局填充后的文本域控件返回
        ViewHolder viewHolder = new ViewHolder(view);
//第四步：返回上两步形成的布局对象
        return viewHolder;
    }
//重写Adapter的onBindViewHolder方法给文本框赋值

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        holder.mTvfriend.setText(datas.get(position));
        // The listener captures the position from bind time, so the logged index is only correct
        // while the list has not changed without a rebind.
        holder.mTvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: "+position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //定义了ViewHolder类

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once in the constructor and reused on every bind.
         */
        public TextView mTvfriend;
        public TextView mTvadd;


        public ViewHolder(View view) {
            super(view);
// 找到布局中的控件的id
            mTvfriend = (TextView) view.findViewById(R.id.tv_friend);
            mTvadd=(TextView) view.findViewById(R.id.tv_add_friend);
        }
    }

}
