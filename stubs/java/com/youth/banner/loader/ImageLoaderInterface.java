/* Stand-in for com.youth.banner.loader.ImageLoaderInterface of the youth Banner library (1.4 API):
 * makes the view of a banner page and shows one image in it. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Unlike the library's interface, this one does not extend Serializable.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
