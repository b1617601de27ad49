/*
 * Lists books on a book store details page, with a cover, a name, note, comment and exceptional
 * counts, and a borrow label for books whose status is "1". Rows are inflated from
 * layout_bookstore_details_tsh only when none is recycled, and their views are kept in a public
 * ViewHolder stored as the row tag. Each count is parsed by num, so zero shows a 暂无 text and a
 * positive count shows the raw string. A tap on the borrow label goes to the AdapterInterface
 * given to the constructor, together with the row's holder and position, so the borrow action is
 * left to the caller.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BookStoreBookListBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class BookStoreDetailsTSHListAdapter extends BaseAdapter {
    private static final String TAG = "BookStoreDetailsTSHList";
    private List<BookStoreBookListBean> list=new ArrayList<>();
    private Context context;
    public SharedPreferences sp;
    public AdapterInterface clickListener;

    public BookStoreDetailsTSHListAdapter(Context context, List<BookStoreBookListBean> list,AdapterInterface clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;


    }
    /**
     * The owner of the list implements this to act on a tap on the borrow label; it receives the
     * tapped row's holder and its position.
     */
    public interface AdapterInterface {
        public void setTextOnClickListener(BookStoreDetailsTSHListAdapter.ViewHolder holder, int position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, boxed, and getItemId returns it too, so callers map an index back
        // to their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bookstore_details_tsh, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_books_caver);
            holder.textViewName = (TextView) convertView.findViewById(R.id.mybookstore_name);
            holder.textViewnotesnum = (TextView) convertView.findViewById(R.id.tv_notesnum);
            holder.textViewNotes = (TextView) convertView.findViewById(R.id.bookstoredetails_biji);
            holder.textViewComments = (TextView) convertView.findViewById(R.id.bookstoredetails_ypl);
            holder.textViewExceptional = (TextView) convertView.findViewById(R.id.bookstoredetails_ydsh);
            holder.textViewStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final BookStoreBookListBean item = list.get(position);

        try {
            if (list != null && list.size() > 0) {

                // The cover string, the target view and the fallback drawable are handed to
                // ImageUrlFormatUtils.showImageView.
                ImageUrlFormatUtils.showImageView(context, item.getCover_image(), holder.iv, R.drawable.default_gao);
                holder.textViewName.setText(item.getBook_name());
                // Counts arrive as numeric strings. Example: "0" shows 暂无笔记 and "3" shows 3条笔记.
                // num reads a null, empty or non-numeric count as 0.
                if (num(item.getNoteNum()) == 0) {
                    holder.textViewnotesnum.setText("暂无笔记");
                } else if (num(item.getNoteNum()) > 0) {
                    // textViewnotesnum gets the count with a 条笔记 suffix, while textViewNotes below
                    // gets the bare count string.
                    holder.textViewnotesnum.setText(item.getNoteNum() + "条笔记");
                }
                if (num(item.getNoteNum()) == 0) {
                    holder.textViewNotes.setText("暂无");
                } else if (num(item.getNoteNum()) > 0) {
                    holder.textViewNotes.setText(item.getNoteNum());
                }
                if (num(item.getComment_num()) == 0) {
                    holder.textViewComments.setText("暂无");
                } else if (num(item.getComment_num()) > 0) {
                    holder.textViewComments.setText(item.getComment_num());
                }
                // For each count, a negative value matches neither branch, so the view keeps the
                // text it had when the row was last bound.
                if (num(item.getExceptional_num()) == 0) {
                    holder.textViewExceptional.setText("暂无");
                } else if (num(item.getExceptional_num()) > 0) {
                    holder.textViewExceptional.setText(item.getExceptional_num() + "");
                }
                // A new listener is set on every bind because the anonymous class captures
                // position, and a recycled row must report the position it now shows.
                if ("1".equals(item.getStatus())) {
                    holder.textViewStatus.setVisibility(View.VISIBLE);
                    holder.textViewStatus.setText("借阅");
                    holder.textViewStatus.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickListener.setTextOnClickListener(holder, position);
                        }
                    });

                } else {
                    // Hiding the label leaves its earlier listener attached, but a GONE view takes
                    // no taps.
                    holder.textViewStatus.setVisibility(View.GONE);
                }

            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.i(TAG, "getView: "+e.getMessage());
        }
        return convertView;
    }

    /**
     * Example: "12" gives 12, while "abc", "" and " 3" with a leading space all give 0, since
     * parseInt does not trim; Integer.parseInt(null) also throws NumberFormatException.
     */
    private static int num(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Public and static so that AdapterInterface implementations outside the adapter can read and
     * change the row's views.
     */
    public static class ViewHolder {
        public ImageView iv;
        public TextView textViewName;
        public TextView textViewnotesnum;
        public TextView textViewNotes;
        public TextView textViewComments;
        public TextView textViewExceptional;
        public TextView textViewStatus;
    }

}
