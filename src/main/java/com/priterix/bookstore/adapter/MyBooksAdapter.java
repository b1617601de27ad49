/*
 * Shows MyBooks.DataBean.ListBean entries in rows of my_books_xlv_item, reusing rows through a
 * ViewHolder kept in the tag. getView pulls a cover URL out of the first string of the bean's
 * cover list by trimming and splitting it, then picks a placeholder, GIF or plain Glide load. It
 * fills the name, description and counters, plus a location line whose left icon comes from
 * getCompoundDrawables. A null list counts as zero rows.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MyBooks;

import java.util.List;

/**
 * Binds MyBooks.DataBean.ListBean into my_books_xlv_item. The constructor takes the list first
 * and the context second.
 */
public class MyBooksAdapter extends BaseAdapter {
    private Context context;
    private List<MyBooks.DataBean.ListBean> list;

    public MyBooksAdapter(List<MyBooks.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    private static final String TAG = "MyBooksAdapter";

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.my_books_xlv_item, null);
            viewHolder.iv_booksphoto = (ImageView) view.findViewById(R.id.my_books_iv_item);
            viewHolder.tv_booksName = (TextView) view.findViewById(R.id.my_books_name_item);
            viewHolder.tv_booksacademy = (TextView) view.findViewById(R.id.my_books_Academy_item);
            viewHolder.tv_booksbj = (TextView) view.findViewById(R.id.my_books_bj_item);
            viewHolder.tv_booksds = (TextView) view.findViewById(R.id.my_books_ds_item);
            viewHolder.tv_bookspl = (TextView) view.findViewById(R.id.my_books_pl_item);
            viewHolder.tv_bookshz = (TextView) view.findViewById(R.id.my_books_Receive_item);
            viewHolder.tv_booksdw = (TextView) view.findViewById(R.id.my_books_dw_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Read outside the try, so an index past the end of the list is not caught by the handler
        // below.
        MyBooks.DataBean.ListBean booksBean = list.get(i);


        try {
            // Needs the cover list to hold at least one element; the catch below handles only
            // string index errors.
            String coverImage = booksBean.getCover_image().get(0);
            // Strips the first and last character. For example, ["a.gif","b.jpg"] loses its
            // brackets and becomes "a.gif","b.jpg", while any value shorter than 2 becomes empty.
            coverImage = coverImage.length() < 2 ? "" : coverImage.substring(1, coverImage.length() - 1);
            // Keeps the text before the first comma and drops every backslash, which gives "a.gif"
            // with its quotes in the example above.
            coverImage = coverImage.split(",")[0].replaceAll("\\\\", "");
            // An element of [] or an empty element ends up as an empty string at this point and
            // shows the placeholder.
            if (coverImage.equals("")) {
                Glide.with(context)
                        .load(R.drawable.default_fang)
                        .placeholder(R.drawable.default_fang)
                        .error(R.drawable.default_fang)
                        .into(viewHolder.iv_booksphoto);
            } else {
                // Drops one more character at each end, the quotes in the example, so the URL
                // tested and loaded is a.gif. A one-character value makes substring throw here,
                // and the catch then skips the text updates for this row.
                if (coverImage.substring(1, coverImage.length() - 1).endsWith("gif")) {
                    // A loop count of 1 lets an animated cover play a single time.
                    Glide.with(context)
                            .load(coverImage.substring(1, coverImage.length() - 1))
                            .placeholder(R.drawable.default_fang)
                            .error(R.drawable.default_fang)
                            .into(new GlideDrawableImageViewTarget(viewHolder.iv_booksphoto, 1));
                } else {
                    Glide.with(context)
                            .load(coverImage.substring(1, coverImage.length() - 1))
                            .placeholder(R.drawable.default_fang)
                            .error(R.drawable.default_fang)
                            .into(viewHolder.iv_booksphoto);
                }
            }

            viewHolder.tv_booksName.setText(booksBean.getBook_name());
            viewHolder.tv_booksacademy.setText(booksBean.getDescription());
            System.out.println("testtest"+booksBean.getDescription());
            viewHolder.tv_booksbj.setText("笔记" + booksBean.getNoteNum());
            viewHolder.tv_booksds.setText("已打赏" + booksBean.getDeadline());
            viewHolder.tv_bookspl.setText("评论" + booksBean.getComment_num());
            Log.i(TAG, "getView: " + booksBean.getComment_num());
            // The cooperation text is always cleared and the location line is fixed text, so
            // neither depends on the bean.
            viewHolder.tv_bookshz.setText("");
            // Only the left slot gets an icon; the null arguments leave top, right and bottom
            // empty.
            viewHolder.tv_booksdw.setCompoundDrawables(getCompoundDrawables(R.drawable.icon_dw), null, null, null);
            viewHolder.tv_booksdw.setText("位置：示例园区");
        } catch (StringIndexOutOfBoundsException e) {
            // Fields not yet set when the exception hit keep whatever the recycled row showed
            // before.
            e.printStackTrace();
            Log.i(TAG, "getView: " + e.getMessage());
        }
        return view;
    }

    /**
     * 设置指定图片
     */
    public Drawable getCompoundDrawables(int drawableID) {
        // Sized to its own minimum width and height, e.g. a 24x24 icon gets bounds (0,0,24,24).
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws using the bounds
        // exactly as set.
        Drawable drawable = context.getResources().getDrawable(drawableID);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    class ViewHolder {
        TextView tv_booksName;//名字

        ImageView iv_booksphoto;//图片

        TextView tv_bookspl;//评论

        TextView tv_booksds;//打赏数

        TextView tv_bookshz;//合作

        TextView tv_booksacademy;//书院

        TextView tv_booksbj;//笔记

        TextView tv_booksdw;//定位
    }
}
