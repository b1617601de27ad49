/*
 * Binds a list of GuanzhuBean entries to R.layout.item_guanzhu rows, showing an avatar, the user
 * name and the academy name. Each row also has a button whose click goes to a listener the host
 * registers, along with that row's bean. Rows are recycled through a ViewHolder kept as the view
 * tag, so each findViewById lookup happens once per inflated view.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.GuanzhuBean;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GuanzhuAdapter extends ArrayAdapter<GuanzhuBean> {

    /**
     * The constructor replaces this ArrayList with the caller's list reference, and the same list
     * also backs ArrayAdapter. getCount, getItem and getList therefore all read one set of
     * entries, and later changes the caller makes to that list show up here.
     */
    private List<GuanzhuBean> list = new ArrayList<>();
    LayoutInflater inflater;

    public GuanzhuAdapter(Context context, List<GuanzhuBean> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<GuanzhuBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing can be recycled, so the row is inflated and its views
        // are looked up once. Otherwise the holder stored on the recycled view is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_guanzhu, null);
            holder.img_person = (CircleImageView) convertView.findViewById(R.id.img_person);
            holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.btn_out = (Button) convertView.findViewById(R.id.btn_out);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GuanzhuBean bean = getItem(position);
        // A load is started only for a non-empty avatar URL. If that load fails, the bj drawable
        // is shown instead.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            Glide.with(getContext())
                    .load(bean.getAvatar())
                    .error(R.drawable.bj)
                    .into(holder.img_person);
        }
        holder.tv_person_name.setText(bean.getUsername());
        holder.tv_desc.setText(bean.getAcademy_name());
        // The listener is replaced on every bind so it captures the bean for this position rather
        // than one from an earlier use of the recycled row.
        holder.btn_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until setOnBtnClickListener has been called with a non-null
                // listener.
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(bean);
                }
            }
        });
        return convertView;
    }

    OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onBtnClick(GuanzhuBean bean);
    }

    class ViewHolder {
        CircleImageView img_person;
        TextView tv_person_name;
        TextView tv_desc;
        Button btn_out;
    }
}
