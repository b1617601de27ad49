/*
 * Builds selectable rows, each showing a coloured type label, a name, badges that depend on the
 * item's state, a check marker and a price line. Tapping the row flips the item's checked flag.
 * Tapping the price opens a dialog that writes the entered text into the item's price. Both edits
 * change the bean objects in the list the constructor received and are followed by
 * notifyDataSetChanged, so the next getView pass, and any caller reading getList, sees the new
 * values. Row views are found once per inflated row and kept in a ViewHolder stored as the view's
 * tag.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.SelectShuyuanShuyuanBean;
import com.priterix.bookstore.util.L;

import java.util.ArrayList;
import java.util.List;

public class SelectShuyuanAdapter extends ArrayAdapter<SelectShuyuanShuyuanBean> {
    LayoutInflater inflater;
    private List<SelectShuyuanShuyuanBean> list = new ArrayList<>();

    public SelectShuyuanAdapter(Context context, List<SelectShuyuanShuyuanBean> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<SelectShuyuanShuyuanBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_shuyuan, null);
            holder.tv_face = convertView.findViewById(R.id.tv_face);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.rb_check = convertView.findViewById(R.id.rb_check);
            holder.llayout_my = convertView.findViewById(R.id.llayout_my);
            holder.llayout_join = convertView.findViewById(R.id.llayout_join);
            holder.llayout_content = convertView.findViewById(R.id.llayout_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        L.S("getView===========================" + position);
        final SelectShuyuanShuyuanBean bean = list.get(position);
        holder.tv_name.setText(bean.getAcademy_name());
        holder.tv_face.setText(bean.getType_name());
        // The colour is stored without the hash, so "FF8800" becomes "#FF8800" before
        // Color.parseColor; an empty or null value leaves the background unchanged.
        if(!TextUtils.isEmpty(bean.getType_rgb())){
            holder.tv_face.setBackgroundColor(Color.parseColor("#"+bean.getType_rgb()));
        }
        // The comparisons start from the string literal, so a null state is not dereferenced.
        // State "1" shows only llayout_my, "2" shows only llayout_join, and any other value, null
        // included, hides both.
        if("1".equals(bean.getState())){
            holder.llayout_my.setVisibility(View.VISIBLE);
            holder.llayout_join.setVisibility(View.GONE);
        }else if("2".equals(bean.getState())){
            holder.llayout_my.setVisibility(View.GONE);
            holder.llayout_join.setVisibility(View.VISIBLE);
        }else{
            holder.llayout_my.setVisibility(View.GONE);
            holder.llayout_join.setVisibility(View.GONE);
        }

        // Both branches set a background, so a recycled row never keeps the previous item's
        // marker.
        if(bean.isChecked()){
            holder.rb_check.setBackgroundResource(R.drawable.icon_radio_xz);
        }else{
            holder.rb_check.setBackgroundResource(R.drawable.icon_radio_wx);
        }

        holder.llayout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips only this item; any number of items can be checked together, and the
                // redraw updates every marker from its flag.
                if(bean.isChecked()){
                    list.get(position).setChecked(false);
                }else{
                    list.get(position).setChecked(true);
                }
                notifyDataSetChanged();
            }
        });

        // Only a null, empty or exactly "0" price gets the free label; any other text, such as
        // "0.0" or "12", is shown after "¥", giving "¥0.0" or "¥12".
        if(TextUtils.isEmpty(bean.getPrice())||"0".equals(bean.getPrice())){
            holder.tv_price.setText("免费(设置收取费用请点击此处)");
        }else{
            holder.tv_price.setText("¥"+bean.getPrice());
        }
        // Captures this row's position so the dialog writes the price into the item currently
        // shown in the row.
        holder.tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNormalDialog(position);
            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView tv_name;
        TextView tv_face;
        TextView tv_price;
        View rb_check;
        LinearLayout llayout_my;
        LinearLayout llayout_join;
        LinearLayout llayout_content;
    }

    /**
     * The number-and-decimal input type limits what the keyboard offers; the raw text, even when
     * empty, is stored as the price, and closing the dialog without the positive button changes
     * nothing.
     */
    private void showNormalDialog(final int position) {
        final EditText et = new EditText(getContext());
        et.setHint("请输入价格");
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("价格");//头部标题
        builder.setView(et);//edittext
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.get(position).setPrice(et.getText().toString());
                notifyDataSetChanged();
            }
        });//确定按钮
        builder.show();
    }
}
