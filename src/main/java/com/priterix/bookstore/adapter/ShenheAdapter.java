/*
 * Fills a list of join requests, one row per entry, with the applicant's avatar, username and
 * remark, and passes approve or reject taps to an outside listener. getView inflates a row or
 * reuses one, keeping its child views in a ViewHolder stored as the row's tag. showTitle then
 * binds the entry's data and rebinds both buttons. The adapter never contacts a server itself:
 * whoever registers through setmOnAdapterClickListener receives a status code and the entry's
 * verify id and must act on them.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.ShenheBean;
import com.priterix.bookstore.views.CircleImageView;

import java.util.List;

public class ShenheAdapter extends BaseAdapter {

    private Context context;

    private List<ShenheBean> list;

    LayoutInflater inflater;

    public ShenheAdapter(Context context, List<ShenheBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the bean, so callers that need the data must index
        // the list they passed in.
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView, which reads the list directly, from
        // being asked for any row.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shenhe_list, null);
            holder = new ViewHolder();
            holder.img_avatar = convertView.findViewById(R.id.img_avatar);
            holder.tv_user_name = convertView.findViewById(R.id.tv_user_name);
            holder.tv_agree = convertView.findViewById(R.id.tv_agree);
            holder.tv_refuse = convertView.findViewById(R.id.tv_refuse);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShenheBean bean = list.get(position);

        showTitle(bean, holder);

        return convertView;
    }

    private void showTitle(final ShenheBean bean, final ViewHolder holder) {
        // Falls back to the default avatar drawable when the image fails to load.
        Glide.with(context).load(bean.getAvatar()).error(R.drawable.default_touxiang).into(holder.img_avatar);
        holder.tv_user_name.setText(bean.getUsername());
        // A null or empty remark shows a fixed prompt in place of the applicant's note.
        if (TextUtils.isEmpty(bean.getRemark())) {
            holder.tv_desc.setText("申请加入书院");
        } else {
            holder.tv_desc.setText("" + bean.getRemark());
        }

        // Both listeners are reassigned on every bind; a recycled row would otherwise keep the
        // verify id of the entry it showed before.
        holder.tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAdapterClickListener != null) {
                    // "1" marks an approve tap and "2" a reject tap; the tap does nothing if no
                    // listener is registered.
                    mOnAdapterClickListener.onclick("1", bean.getVerify_id());
                }
            }
        });

        holder.tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAdapterClickListener != null) {
                    mOnAdapterClickListener.onclick("2", bean.getVerify_id());
                }
            }
        });
    }

    class ViewHolder {
        CircleImageView img_avatar;
        TextView tv_user_name;
        TextView tv_agree;
        TextView tv_refuse;
        TextView tv_desc;
    }

    OnAdapterClickListener mOnAdapterClickListener;

    public void setmOnAdapterClickListener(OnAdapterClickListener mOnAdapterClickListener) {
        this.mOnAdapterClickListener = mOnAdapterClickListener;
    }

    public interface OnAdapterClickListener {
        void onclick(String status, String verify_id);
    }

}
