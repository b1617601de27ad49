/*
 * RecyclerView adapter that shows MyNotes.DataBean.ListBean entries as wallet rows inflated from
 * my_wallet_item. onCreateViewHolder inflates a row, and the ViewHolder has ButterKnife fill its
 * views. onBindViewHolder writes the bean's name and description, picks the row background by
 * position, and sends taps on ll_wallet to the listener given through setOnItemClickListener. The
 * constructor keeps the caller's list reference, and a null list counts as zero rows.
 */
package com.priterix.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MyNotes;

import java.util.List;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.ViewHolder> {
    private List<MyNotes.DataBean.ListBean> list;
    /**
     * onClick in onBindViewHolder calls this directly, so it has to be set before any row is
     * tapped.
     */
    public OnItemClickListener mOnItemClickListener;
    public MyWalletAdapter(List< MyNotes.DataBean.ListBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the row's layout params are resolved against it, and
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_wallet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MyNotes.DataBean.ListBean bean = list.get(position);
            holder.myWalletNovicePacks.setText("aaaa");
        // Replaces the text written just above, so the row ends up showing the note name.
        holder.myWalletNovicePacks.setText(bean.getNote_name());
        holder.myWalletFirst.setText("ccc");
        // Rows at positions 2, 5 and 8 get icon_no plus the icon_ylq badge. Every other row gets
        // dj_have and no badge.
        if(position==2){
            holder.myWalletBg.setBackgroundResource(R.drawable.icon_no);
            holder.myWalletAlreadyReceived.setBackgroundResource(R.drawable.icon_ylq);
        }else if(position==5){
            holder.myWalletBg.setBackgroundResource(R.drawable.icon_no);
            holder.myWalletAlreadyReceived.setBackgroundResource(R.drawable.icon_ylq);
        }else if(position==8){
            holder.myWalletBg.setBackgroundResource(R.drawable.icon_no);
            holder.myWalletAlreadyReceived.setBackgroundResource(R.drawable.icon_ylq);
        } else {
            holder.myWalletBg.setBackgroundResource(R.drawable.dj_have);
            // Clearing with 0 matters for recycled holders: a holder last bound at position 2, 5
            // or 8 would otherwise keep the icon_ylq badge.
            holder.myWalletAlreadyReceived.setBackgroundResource(0);
        }
        holder.myWalletValidDate.setText(bean.getDescription());

            // A new listener is set on every bind, so a recycled holder reports the position it
            // was bound to most recently.
            holder.ll_wallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

    }

    /**
     * Returns whatever listener is currently set, which is null until setOnItemClickListener runs.
     */
    public OnItemClickListener OnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.mywallet_Gift_coupon)
        TextView mywalletGiftCoupon;
        @InjectView(R.id.my_wallet_Novice_packs)
        TextView myWalletNovicePacks;
        @InjectView(R.id.my_wallet_first)
        TextView myWalletFirst;
        @InjectView(R.id.my_wallet_Already_received)
        ImageView myWalletAlreadyReceived;
        @InjectView(R.id.my_wallet_bg)
        RelativeLayout myWalletBg;
        @InjectView(R.id.my_wallet_Valid_date)
        TextView myWalletValidDate;
        @InjectView(R.id.ll_wallet)
        LinearLayout ll_wallet;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
    /**
     * Receives the tapped ll_wallet view and the position that was captured when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
