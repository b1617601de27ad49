/*
 * Shows a server-supplied image address in an ImageView after formatUrl normalises it. A
 * JSON-array string yields its first element. A null address, a blank address or the text "null"
 * shows the placeholder resource without starting a Glide request. GIFs are bound to a target that
 * plays them once.
 */
package com.priterix.bookstore.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import org.json.JSONArray;

/**
 * 显示服务器给的图片地址：地址可能是 JSON 数组字符串(如 ["img\/a.jpg"])，取第一张；
 * 空地址显示默认图，GIF 只播放一次。
 */
public class ImageUrlFormatUtils {

    public static void showImageView(Context context, String url, ImageView imageView, int placeholderResId) {
        String path = formatUrl(url);
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        // The check ignores case, so ".GIF" also plays once. The 1 is the maximum loop count given
        // to GlideDrawableImageViewTarget.
        if (path.toLowerCase().endsWith(".gif")) {
            Glide.with(context).load(path).placeholder(placeholderResId).error(placeholderResId)
                    .into(new GlideDrawableImageViewTarget(imageView, 1));
        } else {
            Glide.with(context).load(path).placeholder(placeholderResId).error(placeholderResId).into(imageView);
        }
    }

    /**
     * Returns "" for a null address, so callers only need an emptiness check.
     */
    private static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url.trim();
        if (path.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(path);
                path = array.length() > 0 ? array.optString(0) : "";
            } catch (Exception e) {
                // For malformed array text, brackets, quotes and backslashes are stripped and the
                // first comma-separated piece is kept. For example, ["img\/a.jpg","b.jpg" becomes
                // img/a.jpg.
                path = path.replaceAll("[\\[\\]\"\\\\]", "").split(",")[0];
            }
        }
        path = path.trim();
        return "null".equals(path) ? "" : path;
    }
}
