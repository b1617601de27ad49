/*
 * Offers a single-choice list of books, where currBean holds the one chosen book or null. Each
 * getView call checks a row's radio button only when that row's id equals currBean's id. A user
 * check stores the row's bean, tells the listener given to the constructor and redraws, so the
 * previous choice is unchecked. The caller reads the choice through getCurrBean and clears it with
 * setCurrBeanNull.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.SelectTushuBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;
import com.priterix.bookstore.util.L;

import java.util.ArrayList;
import java.util.List;

public class SelectTushuAdapter extends ArrayAdapter<SelectTushuBean> {
    LayoutInflater inflater;
    private List<SelectTushuBean> list = new ArrayList<>();
    SelectTushuBean currBean;
    /**
     * Passed in through the constructor and called on every new choice, after currBean has been
     * updated.
     */
    OnItemCheckListener mOnItemCheckListener;

    public SelectTushuAdapter(Context context, List<SelectTushuBean> list, OnItemCheckListener mOnItemCheckListener) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.mOnItemCheckListener=mOnItemCheckListener;
    }

    public List<SelectTushuBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public SelectTushuBean getCurrBean(){
        return currBean;
    }

    /**
     * The redraw is needed so the row that was checked shows as unchecked.
     */
    public void setCurrBeanNull(){
        currBean=null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_tushu, null);
            holder.img_face = convertView.findViewById(R.id.img_face);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.rb_check = convertView.findViewById(R.id.rb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        L.S("getView===========================" + position);
        final SelectTushuBean bean = list.get(position);
        holder.tv_name.setText(bean.getBook_name());
        ImageUrlFormatUtils.showImageView(getContext(),bean.getBook_image(),holder.img_face,R.drawable.default_touxiang);

        // no listener while the row shows its state, so only the user's check reports
        holder.rb_check.setOnCheckedChangeListener(null);
        // Every row starts unchecked and is rechecked only when it is the chosen book, so a
        // recycled row never shows another book's choice.
        holder.rb_check.setChecked(false);
        if(currBean!=null){
            // Matching is by id and not by object, so the choice still shows when the list is
            // refilled with new bean objects that have the same ids.
            if(currBean.getId().equals(bean.getId())){
                holder.rb_check.setChecked(true);
            }
        }
        holder.rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Events that report unchecked are ignored; only a new check replaces currBean.
                if(isChecked){
                    currBean=bean;
                    mOnItemCheckListener.onCheck();
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }



    class ViewHolder {
        ImageView img_face;
        TextView tv_name;
        RadioButton rb_check;
    }

    /**
     * Takes no arguments; the receiver reads the new choice with getCurrBean.
     */
    public interface OnItemCheckListener{
        void onCheck();
    }
}
