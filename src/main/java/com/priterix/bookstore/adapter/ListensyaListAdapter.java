/*
 * Shows book entries held as raw JSONObjects, each with a name, description, chapter count and
 * cover image. Every getView call inflates a fresh layout_listensay_item, ignoring the recycled
 * view. The text fields use getString, which throws JSONException for a missing key. When that
 * happens, the fields set before that key keep their values, the rest stay as inflated, and the
 * cover is not loaded.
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
import com.priterix.bookstore.util.ImageUrlFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListensyaListAdapter extends ArrayAdapter<JSONObject> {

    private List<JSONObject> list = new ArrayList<>();
    LayoutInflater inflater;

    public ListensyaListAdapter(Context context, List<JSONObject> list) {
        super(context, 0, list);
        this.list = list;
    }

    public List<JSONObject> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // For example, {"book_name":"A","description":"B","chapters_num":3} shows "A", "B" and
            // "3", since getString converts the number to text.
            JSONObject jo = list.get(position);
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_listensay_item, null);
            TextView listensay_name = (TextView) convertView.findViewById(R.id.listensay_name);     //书名
            listensay_name.setText(jo.getString("book_name"));
            TextView listensay_describe = (TextView) convertView.findViewById(R.id.listensay_describe);     //描述
            listensay_describe.setText(jo.getString("description"));
            TextView listensay_number = (TextView) convertView.findViewById(R.id.listensay_number);     //章节数
            listensay_number.setText(jo.getString("chapters_num"));
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_activity);
            // The cover uses optString, so a missing cover_image key gives an empty string instead
            // of throwing. R.drawable.default_gao is passed as the fallback image.
            ImageUrlFormatUtils.showImageView(getContext(), jo.optString("cover_image"), img, R.drawable.default_gao);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
