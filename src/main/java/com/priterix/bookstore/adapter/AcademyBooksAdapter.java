/*
 * Fills book rows from a list of MyBooks items, showing the first cover image, book name,
 * description and academy name. Views are looked up by hand on first inflation and kept in a
 * ViewHolder set as the view tag, so recycled rows reuse them.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MyBooks;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AcademyBooksAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List<MyBooks.DataBean.ListBean> list = new ArrayList<>();

    /**
     * Keeps the caller's list object; a null list gives zero rows.
     */
    public AcademyBooksAdapter(Context context, List<MyBooks.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Only a newly inflated row runs the findViewById lookups; a recycled one reads them back
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item, null);
            holder.bookname = (TextView) view.findViewById(R.id.bookname);
            holder.ivCaver = (ImageView) view.findViewById(R.id.iv_caver);
            holder.describe = (TextView) view.findViewById(R.id.describe);
            holder.mainHuodongTx = (TextView) view.findViewById(R.id.main_huodong_tx);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
       MyBooks.DataBean.ListBean book= list.get(position);
        if (book!=null) {
                // Each book needs at least one cover entry, since get(0) on an empty list throws
                // and nothing here catches it; default_touxiang shows while loading and
                // default_gao if the load fails.
                Glide.with(context).load(book.getCover_image().get(0)).placeholder(R.drawable.default_touxiang).error(R.drawable.default_gao)
                        .into(holder.ivCaver);


                // Null fields leave the row's previous text, which on a recycled view belongs to
                // another book.
                if (book.getBook_name() != null)
                holder.bookname.setText(book.getBook_name());


                if (book.getDescription() != null)
                holder.describe.setText(book.getDescription());

                if (book.getAcademy_name() != null) {
                    holder.mainHuodongTx.setText(book.getAcademy_name());
                }
        }


        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView ivCaver;
        TextView bookname;
        TextView describe;
        CircleImageView mainHuodongPersonalHeadportrait;
        TextView mainHuodongTx;
        LinearLayout templinear;
    }
}
