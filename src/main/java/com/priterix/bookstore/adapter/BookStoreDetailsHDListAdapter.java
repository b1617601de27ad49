/*
 * Lists activities on a book store details page, with a cover, name, description and join count
 * per row. A new row is inflated from layout_bookstore_details_hd only when there is none to
 * reuse. The ViewHolder constructor then has ButterKnife bind its annotated fields to that row's
 * views, and the holder travels with the row as its tag. getView sets the cover through Glide and
 * sets each text that is not null.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BookStoreHuodongBean;

import java.util.ArrayList;
import java.util.List;

public class BookStoreDetailsHDListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List<BookStoreHuodongBean> list=new ArrayList<>();


    public BookStoreDetailsHDListAdapter(Context context, List<BookStoreHuodongBean> list) {
        this.context = context;
        this.list = list;

    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is represented by its position, while getItemId returns 0 for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookStoreDetailsHDListAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bookstore_details_hd, null);
            viewHolder = new BookStoreDetailsHDListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookStoreDetailsHDListAdapter.ViewHolder) convertView.getTag();
        }
    try {
        BookStoreHuodongBean  item = list.get(position);
        if (item != null) {
            // get(0) on an empty cover list throws IndexOutOfBoundsException, which is caught
            // below, so the texts of that row are left as they were.
            if (item.getCover_image().get(0) != null) {
                Glide.with(context).load(item.getCover_image().get(0)).placeholder(R.drawable.default_gao).error(R.drawable.default_gao).into(viewHolder.iv_caver);
            }
            if (item.getName() != null) {
                viewHolder.mybookstoreName.setText(item.getName());
            }
            if (item.getDescription() != null) {
                viewHolder.mybookstoreContext.setText(item.getDescription());
            }
            if (item.getJoinnum() != null) {
                viewHolder.bookstoredetailsYbm.setText(item.getJoinnum());
            }
        }
    } catch (IndexOutOfBoundsException e) {
        e.printStackTrace();
    }

        return convertView;
    }

    /**
     * The fields must not be private, since ButterKnife assigns them from another class in this
     * package.
     */
    class ViewHolder {
        @InjectView(R.id.iv_caver)
        ImageView iv_caver;
        @InjectView(R.id.mybookstore_name)
        TextView mybookstoreName;
        @InjectView(R.id.listensay_price)
        TextView listensayPrice;
        @InjectView(R.id.mybookstore_context)
        TextView mybookstoreContext;
        @InjectView(R.id.bookstoredetails_ybm)
        TextView bookstoredetailsYbm;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
