/*
 * Lists people with an avatar, a name, a comment and two buttons per row. The out button reports
 * the row's bean to the registered listener with type "1" and an empty reason. The refuse button
 * first opens a dialog to collect a reason, then reports type "2" with that text. With no listener
 * set, neither click reaches anything beyond the dialog.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.PersonBorrowListBean;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonBorrowListAdapter extends ArrayAdapter<PersonBorrowListBean> {
    /**
     * Holds the same list object that is passed to super. So ArrayAdapter's getItem, this getCount
     * and getList all see the same rows, and changes made through getList show in both.
     */
    private List<PersonBorrowListBean> list = new ArrayList<>();
    LayoutInflater inflater;
    OnBtnClickListener onBtnClickListener;
    public PersonBorrowListAdapter(Context context, List<PersonBorrowListBean> list) {
        // The resource id is 0 because getView inflates its own layout rather than letting
        // ArrayAdapter do it.
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    public List<PersonBorrowListBean> getList() {
        return list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View lookups run only when a row is first inflated. Recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_borrow_list, null);
            holder.img_person = convertView.findViewById(R.id.img_person);
            holder.tv_person_name = convertView.findViewById(R.id.tv_person_name);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            holder.btn_out = convertView.findViewById(R.id.btn_out);
            holder.btn_refuse = convertView.findViewById(R.id.btn_refuse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonBorrowListBean bean = getItem(position);
        // Glide is called only for a non-empty avatar URL. It shows the bj drawable if loading
        // fails.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            Glide.with(getContext()).load(bean.getAvatar()).error(R.drawable.bj).into(holder.img_person);
        }
        holder.tv_person_name.setText(bean.getUsername());
        holder.tv_desc.setText(bean.getComment());
        // bean is final so the click handlers capture this row's item. The handlers are replaced
        // on each bind.
        holder.btn_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(bean, "1", "");
                }
            }
        });
        holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNormalDialog(bean);
            }
        });
        return convertView;
    }
    /**
     * The reason is passed as typed, even if it is empty. The dialog is dismissed after the
     * listener runs, and it is dismissed even when no listener is set.
     */
    private void showNormalDialog(final PersonBorrowListBean bean) {
        View popupView = View.inflate(getContext(), R.layout.dialog_imput_content, null);
        final EditText et_content = popupView.findViewById(R.id.et_content);
        et_content.setHint("请输入拒绝理由");
        Button btn_send = popupView.findViewById(R.id.btn_send);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(popupView);
        // builder.show() creates and shows the dialog in one call. The returned instance is kept
        // so the send button can close it.
        final AlertDialog dialog = builder.show();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(bean, "2", content);
                }
                dialog.dismiss();
            }
        });
    }
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
    /**
     * type is "1" for the out button and "2" for refuse. que_desc is the reason typed in the
     * dialog, or "" for type "1".
     */
    public interface OnBtnClickListener {
        void onBtnClick(PersonBorrowListBean bean, String type, String que_desc);
    }
    class ViewHolder {
        CircleImageView img_person;
        TextView tv_person_name;
        TextView tv_desc;
        Button btn_out;
        Button btn_refuse;
    }
}
