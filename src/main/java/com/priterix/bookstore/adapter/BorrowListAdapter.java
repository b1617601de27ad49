/*
 * Shows borrowed books with a cover, a name, a return time or description, and a summary line of
 * note, comment and exceptional counts. moreType is fixed at construction and decides whether the
 * description or the return time is visible. Rows are inflated from item_borrow_list only when
 * none is recycled, and their views are cached in a ViewHolder held in the row's tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.BorrowBean;
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class BorrowListAdapter extends ArrayAdapter<BorrowBean> {
    LayoutInflater inflater;
    private List<BorrowBean> list=new ArrayList<>();
    String moreType;

    public BorrowListAdapter(Context context, List<BorrowBean> list,String moreType) {
        super(context, 0, list);
        // The inflater is created once here and reused for every new row.
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.moreType=moreType;

    }

    /**
     * Returns the same list that ArrayAdapter holds as its backing list.
     */
    public List<BorrowBean> getList(){
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.item_borrow_list,null);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_bellow=(TextView)convertView.findViewById(R.id.tv_bellow);
            holder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
            holder.img_book=(ImageView)convertView.findViewById(R.id.img_book);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // "1" shows the description and hides the time, while "2" and "3" do the opposite; any
        // other value leaves both views as the layout or the recycled row had them. Visibility is
        // set on every bind because a row may be reused.
        if("1".equals(moreType)){
            holder.tv_desc.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.GONE);
        }else if("2".equals(moreType)){
            holder.tv_desc.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
        }else if("3".equals(moreType)){
            holder.tv_desc.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        BorrowBean item = list.get(position);
        holder.tv_name.setText(item.getBook_name());
        holder.tv_time.setText("归还时间："+item.getReturn_time());
        holder.tv_desc.setText(item.getDescription());
        ImageUrlFormatUtils.showImageView(getContext(),item.getCover_image(),holder.img_book,R.drawable.default_gao);
        // Example: counts "2", "5" and "0" produce 笔记2人, 评论5人 and 打赏0人, separated by runs of
        // spaces.
        holder.tv_bellow.setText("笔记"+item.getNoteNum()+"人        "+"评论"+item.getComment_num()+"人        "+"打赏"+item.getExceptional_num()+"人        ");
        return convertView;
    }
    class ViewHolder{
        TextView tv_time;
        TextView tv_name;
        TextView tv_bellow;
        TextView tv_desc;
        ImageView img_book;
    }

}
