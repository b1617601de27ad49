/*
 * Binds book beans to list rows showing a cover, the book name, a description and an academy line,
 * and recycles rows through a ViewHolder in the view tag. The cover URL is sliced from the first
 * cover_image element, as in the academy adapters. default_gao serves as the placeholder, the
 * error image and the empty-cover image. GIF covers play once through a Glide target with a loop
 * count of one.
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
import com.priterix.bookstore.bean.MyBooks;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseAdapter {

    private static final String TAG = "BookListAdapter";
    Context context;
    LayoutInflater inflater;
    private List<MyBooks.DataBean.ListBean> list = new ArrayList<>();

    public BookListAdapter(Context context, List<MyBooks.DataBean.ListBean> list) {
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
     * Both item methods return fixed values, so rows cannot be read back through the adapter.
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
        // Child views are looked up once per inflated row; a recycled row reads the holder back
        // from its tag.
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
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        MyBooks.DataBean.ListBean bean = list.get(i);
        // A null bean leaves the recycled row unchanged.
        if (bean != null){
            try {
                // There is no empty-list check, so each bean needs at least one cover_image
                // element. For the element ["\/a.gif"], the outer brackets are cut, the first
                // comma piece is kept and backslashes are removed, giving /a.gif still in quotes.
                String urls = bean.getCover_image().get(0).substring(1, bean.getCover_image().get(0).length() - 1).split(",")[0].replaceAll("\\\\", "");
                if (!(urls.equals(""))){
                    // Cutting one character from each end removes those quotes before the gif test
                    // and the load.
                    if (urls.substring(1, urls.length() - 1).endsWith("gif")) {
                        Glide.with(context)
                                .load(urls.substring(1, urls.length() - 1))
                                .placeholder(R.drawable.default_gao)
                                .error(R.drawable.default_gao)
                                .into(new GlideDrawableImageViewTarget(holder.ivCaver, 1));
                    }else {
                        Glide.with(context)
                                .load(urls.substring(1, urls.length() - 1))
                                .placeholder(R.drawable.default_gao)
                                .error(R.drawable.default_gao)
                                .into(holder.ivCaver);
                    }
                }else {
                    // An empty urls shows default_gao through Glide, which also replaces any load
                    // still pending on a recycled view.
                    Glide.with(context)
                            .load(R.drawable.default_gao)
                            .placeholder(R.drawable.default_gao)
                            .error(R.drawable.default_gao)
                            .into(holder.ivCaver);
                }
                if (bean.getBook_name() != null){
                    holder.bookname.setText(bean.getBook_name());
                }
                if (bean.getDescription() != null){
                    holder.describe.setText(bean.getDescription());
                }
                // A null academy name shows a single space, which replaces whatever text the
                // recycled row showed before.
                if (bean.getAcademy_name() != null){
                    holder.mainHuodongTx.setText(bean.getAcademy_name());
                }else if ((bean.getAcademy_name() == null)){
                    holder.mainHuodongTx.setText(" ");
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
