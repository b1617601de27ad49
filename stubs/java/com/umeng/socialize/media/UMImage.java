/* Stand-in for the Umeng share SDK's UMImage: a thumbnail from a drawable resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    /**
     * The context is ignored and no image is loaded; only the resource id is kept.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
