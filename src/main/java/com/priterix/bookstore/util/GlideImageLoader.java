/*
 * Supplies the banner's image loader, which loads each item through Glide and shows the same
 * drawable while loading and on failure.
 */
package com.priterix.bookstore.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 图片加载
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Every path object is passed to Glide in its string form.
        Glide.with(context).load(String.valueOf(path)).placeholder(R.drawable.default_fang)
                .error(R.drawable.default_fang).into(imageView);
    }
}
