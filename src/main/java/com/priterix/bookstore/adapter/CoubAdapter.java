/*
 * Shows entries as rows holding a code with its name, a phone number, a time and a send button.
 * The button's label and visibility depend on a status value fixed at construction. Tapping the
 * button opens BuyedVipMaActivity, passing the row entry's coup_id as an extra.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.bookstore.BuyedVipMaActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.CoubBean;

import java.util.ArrayList;
import java.util.List;

public class CoubAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private List<CoubBean> list = new ArrayList<CoubBean>();
    /**
     * Selects the row mode in getView; the constructor always replaces this default of 1 with the
     * value passed in.
     */
    private int status = 1;

    public CoubAdapter(Context context, List<CoubBean> list, int status) {
        this.status = status;
        this.list = list;
        this.context = context;
    }

    /**
     * Holds the row's child views, found once and stored in the row's tag.
     */
    class ViewHolder {
        LinearLayout llayout_bottom;
        TextView tv_name ;
        TextView tv_desc ;
        TextView tv_time  ;
        TextView btn_send ;

    }

    @Override
    public int getCount() {
        if(list==null){
   return    0;
        }
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
       ViewHolder holder;
        // Inflates and tags a holder for a fresh row, or reuses the holder from a recycled one.
        if( convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coub, null);
            holder.llayout_bottom = (LinearLayout)view.findViewById(R.id.llayout_bottom);
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            holder.tv_desc = (TextView)view.findViewById(R.id.tv_desc);
            holder.tv_time  = (TextView)view.findViewById(R.id.tv_time) ;
            holder.btn_send = (TextView)view.findViewById(R.id.btn_send);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CoubBean coubBean = list.get(position);
        // Example: code "A1" with name "B" shows as "A1(B)".
        holder.tv_name.setText(coubBean.getCode() + "(" + coubBean.getName() + ")");

        // Status 1 hides the bottom section and labels the button "赠送"; status 2 shows both and
        // labels it "重新赠送"; status 3 shows the bottom section and hides the button. Any other
        // value changes nothing, so a recycled row keeps its previous visibility.
        switch (status) {
            case 1:
                holder.llayout_bottom.setVisibility(View.GONE);
                holder.btn_send.setText("赠送");
                holder.btn_send.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.llayout_bottom.setVisibility(View.VISIBLE);
                holder.btn_send.setText("重新赠送");
                holder.btn_send.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.llayout_bottom.setVisibility(View.VISIBLE);
                holder.btn_send.setVisibility(View.GONE);
                break;
        }

        // A new listener is attached on every bind, replacing the one a recycled row carried. The
        // entry is looked up by position when the button is tapped, so it reflects the list at
        // that moment.
        holder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyedVipMaActivity.class);
                intent.putExtra("coup_id", list.get(position).getCoup_id());
                context.startActivity(intent);
            }
        });
        // The phone number is always prefixed with "已赠送:", in every status.
        holder.tv_desc.setText("已赠送:" + coubBean.getTelphone());
        holder.tv_time. setText(coubBean.getTime());
        return view;
    }

}
