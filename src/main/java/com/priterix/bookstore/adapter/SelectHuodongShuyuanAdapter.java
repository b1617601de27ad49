/*
 * Shows selectable rows, each with an avatar, a name and a check marker, and lets several rows be
 * checked at once by tapping them. getView reads every row from the list the constructor was given
 * and writes checked flags back into those same bean objects, so getList hands the caller the
 * beans with their current flags. Each row's views are looked up once, cached in a ViewHolder
 * stored as the view's tag, and rebound in full on every call, so a recycled row never keeps
 * another item's image, name or marker.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.SelectHuodongShuyuanBean;
import com.priterix.bookstore.util.L;
import com.priterix.bookstore.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectHuodongShuyuanAdapter extends ArrayAdapter<SelectHuodongShuyuanBean> {
    LayoutInflater inflater;
    private List<SelectHuodongShuyuanBean> list = new ArrayList<>();

    public SelectHuodongShuyuanAdapter(Context context, List<SelectHuodongShuyuanBean> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
        // The list passed to the superclass and this field are the same reference, so getList,
        // getCount and getView all work on the caller's list.
        this.list = list;
    }

    public List<SelectHuodongShuyuanBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // The count is read from the held list on every call, so items the caller adds to or
        // removes from that list appear after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when nothing is recycled; otherwise the cached holder is
        // reused, skipping the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_huodong_shuyuan, null);
            holder.img_avatar = convertView.findViewById(R.id.img_avatar);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.rb_check = convertView.findViewById(R.id.rb_check);
            holder.llayout_content = convertView.findViewById(R.id.llayout_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        L.S("getView===========================" + position);
        final SelectHuodongShuyuanBean bean = list.get(position);
        holder.tv_name.setText(bean.getAcademy_name());
        Glide.with(getContext()).load(bean.getCover_image()).error(R.drawable.default_img).into(holder.img_avatar);
        // Both branches set the background, so a recycled row always drops the marker of the item
        // it showed before.
        if(bean.isChecked()){
            holder.rb_check.setBackgroundResource(R.drawable.icon_radio_xz);
        }else{
            holder.rb_check.setBackgroundResource(R.drawable.icon_radio_wx);
        }

        // A new listener is set on every bind, so a recycled row toggles its current item and not
        // the one it showed earlier.
        holder.llayout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips only this item's flag and leaves the others alone; notifyDataSetChanged
                // then redraws every marker from the flags.
                if(bean.isChecked()){
                    list.get(position).setChecked(false);
                }else{
                    list.get(position).setChecked(true);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class ViewHolder {
        CircleImageView img_avatar;
        TextView tv_name;
        LinearLayout llayout_content;
        View rb_check;
    }

    /**
     * Saves the text typed in a number-and-decimal field as the price of the item at position,
     * then redraws; an empty field saves an empty string, and closing the dialog without the
     * positive button changes nothing.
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
