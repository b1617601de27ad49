/*
 * Feeds a list view with note rows, each showing a cover picture, a note name, a description and a
 * count. getView inflates layout_book_store_item only when no recycled row is passed in. It caches
 * that row's views in a ViewHolder stored as the row's tag, then fills them from the item at that
 * position. The cover URL is cut out of the first string in the item's cover list and loaded with
 * Glide, with default_gao as the fallback.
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
import com.priterix.bookstore.bean.MyNotes;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookListNotesAdapter extends BaseAdapter {

    private static final String TAG = "BookListNotesAdapter";
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this with its argument, which may be null; getCount treats a null
     * list as having no rows.
     */
    private List<MyNotes.DataBean.ListBean> list=new ArrayList<>();

    public BookListNotesAdapter(Context context, List<MyNotes.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;

    }


    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot fetch items through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means no row can be reused, so a new one is inflated and its views
        // are looked up once; a reused row brings its holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item, null);
            holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
            holder.ivCaver = (ImageView) convertView.findViewById(R.id.iv_caver);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.mainHuodongTx = (TextView) convertView.findViewById(R.id.main_huodong_tx);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Only StringIndexOutOfBoundsException is caught; when it is thrown, the rest of the
        // binding is skipped and a reused row keeps whatever it displayed before.
        try {
        final MyNotes.DataBean.ListBean item = list.get(position);
        // the cover is stored as an array string: drop the brackets, take the first entry and strip backslashes;
        // an empty list gives an empty s and the default cover
       String s1= item.getCover_image().isEmpty() ? "" : item.getCover_image().get(0).substring(1, item.getCover_image().get(0).length() - 1);
        // With an empty s1 the split yields one empty element, so split[0] is "" rather than an
        // index error.
        String[] split = (s1).split(",");
        String s = split[0].replaceAll("\\\\", "");
        if(item!=null){
            if(!s.equals("")){
                if(s.endsWith("gif")){

                    // GlideDrawableImageViewTarget with 1 as its loop count plays an animated GIF
                    // through once instead of looping.
                    Glide.with(context).load(s.substring(1,s.length()-1)).placeholder(R.drawable.default_gao).error(R.drawable.default_gao).into(new GlideDrawableImageViewTarget(holder.ivCaver, 1));
                }else{

                    // The substring drops the quotes around the URL. Example: entry
                    // ["img\/a.jpg","b.jpg"] gives s1 "img\/a.jpg","b.jpg", then s "img/a.jpg"
                    // with its quotes, and the loaded path img/a.jpg.
                    Glide.with(context).load(s.substring(1,s.length()-1)).placeholder(R.drawable.default_gao).error(R.drawable.default_gao).into(holder.ivCaver);
                }
            }else{

                Glide.with(context).load(R.drawable.default_gao).placeholder(R.drawable.default_gao).error(R.drawable.default_gao).into(holder.ivCaver);
            }
            // A null field is skipped without clearing its view, so a reused row keeps the earlier
            // item's text there.
            if(item.getNote_name()!=null){
                holder.bookname.setText(item.getNote_name());
            }
            if(item.getDescription()!=null){
                holder.describe.setText(item.getDescription());
            }
            if(item.getExceptional_num()!=null){
                holder.mainHuodongTx.setText(item.getExceptional_num());
            }
        }
    } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.i(TAG, "getView: "+e.getMessage());
        }

        return convertView;
    }

    static class ViewHolder {
        CircleImageView mainHuodongPersonalHeadportrait;

        TextView bookname;


        ImageView ivCaver;
        LinearLayout  templinear;
        TextView mainHuodongTx;
        TextView describe;

    }

}
