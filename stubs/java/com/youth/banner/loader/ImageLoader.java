/* Stand-in for com.youth.banner.loader.ImageLoader of the youth Banner library (1.4 API): an image
 * loader whose pages are ImageViews; subclasses load the image in displayImage. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // This stub forces CENTER_CROP; the library's ImageLoader returns a plain ImageView and
        // the Banner applies its own scale type setting.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
