/*
 * Shows a list of notes on a book store details page, each row with a cover image, note name,
 * description, comment count and an exceptional count. Rows are inflated from
 * layout_bookstore_details_bj only when no recycled view is given, and their views are cached in a
 * ViewHolder kept in the row's tag. The cover URL is taken from the first entry of the item's
 * cover list, unquoted and loaded with Glide. default_gao is used when that entry yields nothing.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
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
import com.priterix.bookstore.bean.GetNotesList;

import java.util.ArrayList;
import java.util.List;

public class BookStoreDetailsBJListAdapter extends BaseAdapter {
    private static final String TAG = "BookStoreDetailsBJListA";
    Context context;
    LayoutInflater inflater;
    private List<GetNotesList.DataBean.ListBean> list=new ArrayList<>();

    public BookStoreDetailsBJListAdapter(Context context, List<GetNotesList.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, and getItemId returns the same number,
        // so the list's click callbacks get only the index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bookstore_details_bj, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.textViewName = (TextView) convertView.findViewById(R.id.mybookstore_name);
            holder.textViewDescription = (TextView) convertView.findViewById(R.id.mybookstore_context);
            holder.textViewComments = (TextView) convertView.findViewById(R.id.bookstoredetails_ypl);
            holder.textViewExceptional = (TextView) convertView.findViewById(R.id.bookstoredetails_ydsh);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The lookup sits outside the try, so a position past the end throws rather than being
        // caught below.
        final GetNotesList.DataBean.ListBean item = list.get(position);
        if (item != null ) {
            try {
                // the cover is stored as an array string: drop the brackets, take the first entry and strip backslashes
                String s1 = item.getCover_image().isEmpty() ? "" : item.getCover_image().get(0).substring(1, item.getCover_image().get(0).length() - 1);
                String[] split = (s1).split(",");
                String s = split[0].replaceAll("\\\\", "");

                // Example: entry [\"\"] trims to s "" and then to an empty inner string, and entry
                // [] or an empty list to an empty s, so the default drawable is shown.
                if (s.length() < 2 || s.substring(1,s.length()-1).equals("")) {

                    Glide.with(context).load(R.drawable.default_gao).error(R.drawable.default_gao).into(holder.iv);
                } else if(s.substring(1,s.length()-1).endsWith("gif")){

                    // The unquoted inner string is what gets tested for a gif ending, so the
                    // closing quote does not hide the extension; the target's loop count of 1
                    // plays it once.
                    Glide.with(context).load(s.substring(1,s.length()-1)).error(R.drawable.default_gao).into(new GlideDrawableImageViewTarget(holder.iv, 1));
                }else {
                    Glide.with(context).load(s.substring(1,s.length()-1)).error(R.drawable.default_gao).into(holder.iv);
                }
                if(item.getNote_name()!=null){

                    holder.textViewName.setText(item.getNote_name());
                }
                if(item.getDescription()!=null){

                    holder.textViewDescription.setText(item.getDescription());
                }
                if (item.getComment_num()!=null) {
                    holder.textViewComments.setText(item.getComment_num());
                }

                // Concatenating with an empty string turns the count into text whatever type the
                // getter returns; unlike the fields above it has no null check, so a null object
                // shows as the word null.
                holder.textViewExceptional.setText(item.getExceptional_num() + "");
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.i(TAG, "getView: "+e.getMessage());
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView textViewName;
        TextView textViewDescription;
        TextView textViewComments;
        TextView textViewExceptional;
    }

}
