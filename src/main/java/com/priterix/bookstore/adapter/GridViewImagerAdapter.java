/*
 * Shows a grid of image paths followed by an add cell while fewer than three paths are held. Image
 * cells load the picture and show a delete control that removes the path from the shared list and
 * redraws the grid. Tapping an image opens ImageZoom at that position over the whole list.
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

import java.util.List;

public class GridViewImagerAdapter extends BaseAdapter {
    Context context;
    List<String> listfile;


    /**
     * The list is kept by reference, so deletes made here change the caller's list too.
     */
    public GridViewImagerAdapter(List<String> listfile, Context context) {
        this.listfile = listfile;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: 2 paths give 3 cells, the last one the add cell; 3 or more paths give no add
        // cell.
        if (listfile.size() < 3) {
            return listfile.size() + 1;
        } else {
            return listfile.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        //用于加载图片
       View view=LayoutInflater.from(context).inflate(R.layout.item_gridview_image, null);
        ImageView img_content =(ImageView) view.findViewById(R.id.img_content) ;
        View v_add = view. findViewById(R.id.v_add) ;
        View   v_delete=view.findViewById(R.id.v_delete);

        // Positions below the list size are image cells; the one position equal to the size is the
        // add cell.
        if(position<listfile.size()){
            Glide.with(context)
                    .load(listfile.get(position)).error(R.drawable.default_fang)
                    .into(img_content);
            v_add.setVisibility(View.GONE);
            v_delete.setVisibility(View.VISIBLE);
            img_content. setVisibility(View.VISIBLE);
        }else{
            v_add.setVisibility(View.VISIBLE);
            img_content. setVisibility(View.GONE);
            v_delete.setVisibility(View.GONE);
        }
        // Also attached on the add cell, where the delete control is hidden.
        v_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing shifts the later paths down one index, and notifyDataSetChanged rebinds
                // every cell so each listener gets its new position.
                listfile.remove(position);
                notifyDataSetChanged();
            }
        });
        img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击放大图
                ImageZoom.show(context, position, listfile);
            }
        });
        return view;
    }
}
