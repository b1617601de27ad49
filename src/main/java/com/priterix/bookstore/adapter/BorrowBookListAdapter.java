/*
 * Shows BorrowBookListBean items as rows with a cover image, a book name and an applicant count. A
 * row is inflated only when no convertView is passed in, and its child views are then cached in a
 * ViewHolder stored as the view tag. Every call rebinds all three views from the bean at that
 * position, so a reused row never keeps an earlier item's content.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BorrowBookListBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.List;

/**
 * 有借阅（或赠书）申请的我的图书：封面、书名、申请人数
 */
public class BorrowBookListAdapter extends BaseAdapter {
    private Context context;
    private List<BorrowBookListBean> list;

    public BorrowBookListAdapter(Context context, List<BorrowBookListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView img_book;
        TextView tv_book_name;
        TextView tv_num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_borrow_book_request, null);
            holder = new ViewHolder();
            holder.img_book = (ImageView) convertView.findViewById(R.id.img_request_book);
            holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_request_book_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_request_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BorrowBookListBean bean = list.get(position);
        // The cover goes through ImageUrlFormatUtils, with default_gao passed as the default
        // drawable.
        ImageUrlFormatUtils.showImageView(context, bean.getBook_image(), holder.img_book, R.drawable.default_gao);
        holder.tv_book_name.setText(bean.getBook_name());
        // TextUtils.isEmpty is true for both null and "", so such a count clears the text instead
        // of showing the suffix alone. A count of "3" shows "3人申请".
        holder.tv_num.setText(TextUtils.isEmpty(bean.getNum()) ? "" : bean.getNum() + "人申请");
        return convertView;
    }
}
