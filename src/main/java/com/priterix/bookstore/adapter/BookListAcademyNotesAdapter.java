/*
 * Binds note entries to the same row layout the book adapters use, showing a cover, the note name,
 * a description, the poster's avatar and a text line. The cover URL is sliced out of the first
 * cover_image element. GIFs play once through a Glide target with a loop count of one, while other
 * images load straight into their views. All binding runs inside one try block, so a string-index
 * error stops the row at that step and is logged under TAG.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.GetNotesList;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookListAcademyNotesAdapter extends BaseAdapter {

    private static final String TAG = "BookListNotesAdapter";
    Context context;
    LayoutInflater inflater;
    private List<GetNotesList.DataBean.ListBean> list = new ArrayList<>();

    public BookListAcademyNotesAdapter(Context context, List<GetNotesList.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        int count;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        return count;
    }

    /**
     * Both item methods return fixed values, so neither an id nor a bean can be read back through
     * the adapter.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag for later binds of
        // the recycled row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item, null);
            holder.bookname = (TextView) view
                    .findViewById(R.id.bookname);
            holder.ivCaver = (ImageView) view
                    .findViewById(R.id.iv_caver);
            holder.describe = (TextView) view
                    .findViewById(R.id.describe);
            holder.mainHuodongTx = (TextView) view.findViewById(R.id.main_huodong_tx);
            holder.mainHuodongPersonalHeadportrait = (CircleImageView) view.findViewById(R.id.main_huodong_personal_headportrait);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only StringIndexOutOfBoundsException is caught. Once it is caught, every later step of
        // this row is skipped, and the recycled row keeps its earlier values for those views.
        try {
            GetNotesList.DataBean.ListBean bean = list.get(i);
            // Parses the cover the same way as the other book adapters. For ["\/a.gif","\/b.png"]
            // urls is "/a.gif" still in quotes, and it is loaded as /a.gif. A cover string under
            // two characters throws here; an empty list gives "" and the default cover.
            String urls = bean.getCover_image().isEmpty() ? "" : bean.getCover_image().get(0).substring(1, bean.getCover_image().get(0).length() - 1).split(",")[0].replaceAll("\\\\", "");
            if (bean != null) {
                if (!(urls.equals(""))) {
                    // Dropping the first and last characters removes the quotes the parse keeps.
                    // This test then picks between the one-loop GIF target and a direct load.
                    if (urls.substring(1, urls.length() - 1).endsWith("gif")) {
                        Glide.with(context)
                                .load(urls.substring(1, urls.length() - 1))
                                .placeholder(R.drawable.default_fang)
                                .error(R.drawable.default_fang)
                                .into(new GlideDrawableImageViewTarget(holder.ivCaver, 1));
                    } else {
                        Glide.with(context)
                                .load(urls.substring(1, urls.length() - 1))
                                .placeholder(R.drawable.default_fang)
                                .error(R.drawable.default_fang)
                                .into(holder.ivCaver);
                    }
                } else {
                    // Loading the default cover through Glide also replaces any request still
                    // pending on a recycled view.
                    Glide.with(context)
                            .load(R.drawable.default_fang)
                            .placeholder(R.drawable.default_fang)
                            .error(R.drawable.default_fang)
                            .into(holder.ivCaver);
                }
                // A null note name or description leaves the recycled row's earlier text in place.
                if (bean.getNote_name() != null) {
                    holder.bookname.setText(bean.getNote_name());
                }
                if (bean.getDescription() != null) {
                    holder.describe.setText(bean.getDescription());
                }

                // The count set here stays only when the username is null or empty. Otherwise the
                // username below replaces it.
                holder.mainHuodongTx.setText(bean.getExceptional_num() + "");

                // A null avatar leaves the avatar view untouched. An avatar ending in gif plays
                // once through the GIF target.
                if (bean.getAvatar() != null) {
                    if (bean.getAvatar().endsWith("gif")) {
                        Glide.with(context)
                                .load(bean.getAvatar())
                                .placeholder(R.drawable.default_fang)
                                .error(R.drawable.default_fang)
                                .into(new GlideDrawableImageViewTarget(holder.mainHuodongPersonalHeadportrait, 1));
                    } else {
                        Glide.with(context)
                                .load(bean.getAvatar())
                                .placeholder(R.drawable.default_fang)
                                .error(R.drawable.default_fang)
                                .into(holder.mainHuodongPersonalHeadportrait);
                    }
                }

                if (bean.getUsername() != null && !bean.getUsername().equals("")) {
                    holder.mainHuodongTx.setText(bean.getUsername() + "");
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            // The message is also logged at info level under TAG, next to the printed stack trace.
            Log.i(TAG, "getView: " + e.getMessage());
        }
        return view;
    }

    /**
     * Holds the child views found once per inflated row, reused while the list view recycles that
     * row.
     */
    static class ViewHolder {
        TextView bookname;
        TextView describe;
        ImageView ivCaver;
        CircleImageView mainHuodongPersonalHeadportrait;
        TextView mainHuodongTx;
        LinearLayout templinear;
    }
}
