/*
 * Shows each URL in a JSON array as an image row, and tapping an image opens ImageZoom at that
 * position over all the URLs. The constructor copies the array entries into imgList once because
 * the zoom viewer takes a List, while getCount and getView keep reading the JSONArray.
 */
package com.priterix.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.priterix.bookstore.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ImagerAdapter  extends BaseAdapter {
    Context context;
    JSONArray listfile;
    List<String> imgList = new ArrayList<>();

    public ImagerAdapter(JSONArray listfile, Context context) {
        this.listfile = listfile;
        this.context = context;
        // A null entry is copied as whatever optString returns for it, so imgList keeps the same
        // indices as listfile.
        for (int i = 0; i < listfile.length(); i++) {
            imgList.add(listfile.optString(i));
        }
    }

    @Override
    public int getCount() {
        return listfile.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh item_image view is inflated on every call, and the recycled view passed in is
        // discarded.
        view= LayoutInflater.from(context).inflate(R.layout.item_image,null);
        ImageView iv=(ImageView)view.findViewById(R.id.img_content);
        Glide.with(context)
                .load(listfile.optString(position))
                .error(R.drawable.default_fang)
                .into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the row position makes the viewer open on the tapped image within the
                // full imgList.
                ImageZoom.show(context, position, imgList);
            }
        });
        return view;
    }
}
