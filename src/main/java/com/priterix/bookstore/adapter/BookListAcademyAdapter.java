/*
 * Binds book list entries to rows that show a cover image, the book name, a description, a poster
 * avatar and a text line. The cover URL is cut out of the first cover_image element by string
 * slicing. GIF covers and avatars play through a Glide target with a loop count of one, while
 * other images load directly into their views. Rows are recycled through a ViewHolder kept in the
 * view tag. A string-index error while binding is caught, and the row keeps whatever it already
 * showed from that step onward.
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
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.getList;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookListAcademyAdapter extends BaseAdapter {

    private static final String TAG = "BookListAdapter";
    Context context;
    LayoutInflater inflater;
    private List<getList.DataBean.ListBean> list = new ArrayList<>();

    public BookListAcademyAdapter(Context context, List<getList.DataBean.ListBean> list) {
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
     * Both item methods return fixed values, so row ids and items cannot be read back through the
     * adapter.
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
        // Child views are looked up once per inflated row, and the holder is stored in the tag and
        // read back when the list view passes in a recycled row.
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

        getList.DataBean.ListBean bean = list.get(i);
        // A null bean leaves the recycled row exactly as it was.
        if (bean != null) {
            try {
                // The first cover_image element is parsed as text. The outer characters are cut,
                // the first comma-separated piece is kept, and backslashes are removed. For
                // ["\/a.gif","\/b.png"] this gives "/a.gif" still in quotes, and the loads below
                // cut the quotes to /a.gif. A missing or empty list gives "" and the default cover.
                String urls = bean.getCover_image() == null || bean.getCover_image().isEmpty() ? "" : bean.getCover_image().get(0).substring(1, bean.getCover_image().get(0).length() - 1).split(",")[0].replaceAll("\\\\", "");
                if (!(urls.equals(""))) {
                    // substring(1, length - 1) drops the quote at each end, so the quoted "/a.gif"
                    // becomes /a.gif. That ends with gif and goes to the one-loop GIF target. A
                    // urls value one character long throws here, and the catch skips the rest of
                    // the row.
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
                    // Loading the default cover through Glide, rather than setting it on the view
                    // directly, also replaces any request still pending on a recycled view.
                    Glide.with(context)
                            .load(R.drawable.default_fang)
                            .placeholder(R.drawable.default_fang)
                            .error(R.drawable.default_fang)
                            .into(holder.ivCaver);
                }
                if (bean.getBook_name() != null) {
                    holder.bookname.setText(bean.getBook_name());
                }
                if (bean.getDescription() != null) {
                    holder.describe.setText(bean.getDescription());
                }
                // This text is always replaced by the username step below, which sets either the
                // username or an empty string.
                if (bean.getBook_name() != null) {
                    holder.mainHuodongTx.setText(bean.getBook_name());
                } else if (bean.getBook_name() == null) {
                    holder.mainHuodongTx.setText(" ");
                }

                // An empty avatar string leaves the avatar view showing whatever it had. Both
                // placeholder and error use default_fang.
                if (!(bean.getAvatar().equals(""))) {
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
                // This is the last write to the text line: it shows the username, or is blank when
                // the username is empty.
                if (bean.getUsername().equals("")) {
                    holder.mainHuodongTx.setText("");
                } else {
                    holder.mainHuodongTx.setText(bean.getUsername());
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    static class ViewHolder {
        TextView bookname;
        TextView describe;
        ImageView ivCaver;
        CircleImageView mainHuodongPersonalHeadportrait;
        TextView mainHuodongTx;
        LinearLayout templinear;
    }
}
