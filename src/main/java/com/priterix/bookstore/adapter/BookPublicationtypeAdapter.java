/*
 * Shows a list of strings, each normally a JSON object, as one-line rows. Each row shows the value
 * stored under a chosen key, and the public constructor uses "name" as that key. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It then parses the row's string and
 * shows the raw string when the string is not valid JSON.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priterix.bookstore.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布类型列表：每行是一个 JSON 字符串 {"id","name",...}，显示 name
 */
public class BookPublicationtypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private String key;

    public BookPublicationtypeAdapter(Context context, List<String> list) {
        this(context, list, "name");
    }

    /** 显示每行 JSON 中 key 对应的文字 */
    protected BookPublicationtypeAdapter(Context context, List<String> list, String key) {
        this.context = context;
        this.list = list;
        this.key = key;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publication_type, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_publication_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = list.get(position);
        try {
            // optString returns an empty string when the key is missing, so {"id":"3"} read with
            // key "name" shows a blank row.
            holder.tv_name.setText(new JSONObject(item).optString(key));
        } catch (JSONException e) {
            // A string that is not JSON makes the JSONObject constructor throw, so the row shows
            // that string unchanged.
            holder.tv_name.setText(item);
        }
        return convertView;
    }
}
