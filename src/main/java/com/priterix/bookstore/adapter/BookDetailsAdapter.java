/*
 * Shows book entries of type getList.DataBean.ListBean as rows with a cover, a name, note, comment
 * and reward counts, and an optional borrow label. The cover URL is taken from the first
 * cover_image string: the outer characters are trimmed, the string is cut at the first comma,
 * backslashes are removed, and the URL is then loaded with Glide. The adapter does not handle
 * label taps itself. It passes each tap, with the row's ViewHolder and position, to the
 * AdapterInterface given to the constructor.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.getList;

import java.util.ArrayList;
import java.util.List;

public class BookDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default is replaced by the constructor's argument, which may be null; getCount
     * treats null as no rows.
     */
    private List<getList.DataBean.ListBean> list = new ArrayList<>();
    public SharedPreferences sp;
    public AdapterInterface clickListener;
    private static final String TAG = "BookStoreDetailsTSHList";

    /**
     * The adapter's owner implements this; it receives the holder so it can change that row's
     * views directly.
     */
    public interface AdapterInterface {
        void setTextOnClickListener(ViewHolder vh, int position);
    }

    public BookDetailsAdapter(Context context, List<getList.DataBean.ListBean> list, AdapterInterface clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Public and static so that AdapterInterface implementations outside this class can reach its
     * fields.
     */
    public static class ViewHolder {
        public ImageView iv;
        public TextView textViewName, textViewnotesnum, textViewNotes, textViewComments, textViewExceptional, textViewStatus;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_bookstore_details_tsh, null);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv_books_caver);
            vh.textViewName = (TextView) convertView.findViewById(R.id.mybookstore_name);
            vh.textViewnotesnum = (TextView) convertView.findViewById(R.id.tv_notesnum);
            vh.textViewNotes = (TextView) convertView.findViewById(R.id.bookstoredetails_biji);
            vh.textViewComments = (TextView) convertView.findViewById(R.id.bookstoredetails_ypl);
            vh.textViewExceptional = (TextView) convertView.findViewById(R.id.bookstoredetails_ydsh);
            vh.textViewStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final getList.DataBean.ListBean bean = list.get(position);

        try {
            if (list !=null && list.size()>0){
                // For a first element ["a\/b.gif","c"], trimming the outer characters gives
                // "a\/b.gif","c"; the part before the first comma is "a\/b.gif"; removing
                // backslashes gives "a/b.gif"; trimming its outer characters gives a/b.gif.
                String entries =bean.getCover_image().get(0).substring(1,bean.getCover_image().get(0).length()-1);
                String firstEntry = entries.split(",")[0];
                String quotedUrl = firstEntry.replaceAll("\\\\", "");
                // An empty URL loads the default cover. A URL ending in gif goes into a
                // GlideDrawableImageViewTarget with a loop count of 1, so the animation plays
                // once. Any other URL loads as a still image, with the default cover on error.
                if (quotedUrl.substring(1,quotedUrl.length()-1).equals("")){
                    Glide.with(context).load(R.drawable.default_gao).error(R.drawable.default_gao).into(vh.iv);
                } else if (quotedUrl.substring(1,quotedUrl.length()-1).endsWith("gif")){
                    Glide.with(context).load(quotedUrl.substring(1,quotedUrl.length()-1)).error(R.drawable.default_gao).into(new GlideDrawableImageViewTarget(vh.iv,1));
                } else {
                    Glide.with(context).load(quotedUrl.substring(1,quotedUrl.length()-1)).error(R.drawable.default_gao).into(vh.iv);
                }
                vh.textViewName.setText(bean.getBook_name());
                // Counts arrive as strings and are parsed on every bind. A count of 0 shows 暂无, a
                // positive count shows the number, and a negative one leaves the view's old text.
                if (Integer.parseInt(bean.getNoteNum()) == 0) {
                    vh.textViewnotesnum.setText("暂无笔记");
                }else if (Integer.parseInt(bean.getNoteNum()) > 0){
                    vh.textViewnotesnum.setText(bean.getNoteNum() + "条笔记");
                }
                if (bean.getNoteNum().equals("0")) {
                    vh.textViewNotes.setText("暂无");
                }else if (Integer.parseInt(bean.getNoteNum()) > 0){
                    vh.textViewNotes.setText(bean.getNoteNum());
                }

                if (bean.getComment_num().equals("0")) {
                    vh.textViewComments.setText("暂无");
                }else if (Integer.parseInt(bean.getComment_num()) > 0){
                    vh.textViewComments.setText(bean.getComment_num());
                }
                // The reward count is already an int, so it is compared without parsing.
                if (bean.getExceptional_num() == 0) {
                    vh.textViewExceptional.setText("暂无");
                }else if (bean.getExceptional_num() > 0){
                    vh.textViewExceptional.setText("" + bean.getExceptional_num());
                }
                int enterprise = bean.getEnterprise();
                int is_borrow = bean.getIs_borrow();
                Log.i(TAG, "getView: 1= " + enterprise);
                Log.i(TAG, "getView: 2= " + is_borrow);
                // Enterprise 0 hides the status label and 1 shows it; any other value leaves its
                // visibility as the recycled view had it.
                if (bean.getEnterprise() == 0) {
                    vh.textViewStatus.setVisibility(View.GONE);
                } else if (bean.getEnterprise() == 1) {
                    vh.textViewStatus.setVisibility(View.VISIBLE);
                    // is_borrow 1 shows 取消借阅 and 2 shows 借阅. In both cases the tap goes to
                    // clickListener with this row's holder and position, so the implementer knows
                    // which entry was tapped.
                    if (bean.getIs_borrow() == 1) {
                        vh.textViewStatus.setText("取消借阅");
                        vh.textViewStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickListener.setTextOnClickListener(vh, position);
                            }
                        });
                    } else if (bean.getIs_borrow() == 2) {
                        vh.textViewStatus.setText("借阅");
                        vh.textViewStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickListener.setTextOnClickListener(vh, position);
                            }
                        });
                    }

                }
            }

        } catch (StringIndexOutOfBoundsException e) {
            // A cover string too short for the substring steps throws here. Every step after the
            // one that threw, including the name and counts, is then skipped for that row.
            e.printStackTrace();
            Log.i(TAG, "getView: "+e.getMessage());
        }
        return convertView;
    }
}
