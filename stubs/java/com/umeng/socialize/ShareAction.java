/* Stand-in for the Umeng share SDK's ShareAction: no network and no other apps; open() shows a
 * small dialog listing the platforms, and picking one counts as shared at once: the listener hears
 * onStart then onResult on the main thread. Closing the dialog shares nothing. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] platforms = displayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = name(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(web == null || web.getTitle() == null ? "分享到" : "分享“" + web.getTitle() + "”到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // This stub never calls onError or onCancel, so picking a platform always
                        // reports success, while the Umeng SDK reports failures through onError
                        // and cancellations through onCancel.
                        final UMShareListener listener = callback;
                        if (listener == null) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStart(platforms[which]);
                                listener.onResult(platforms[which]);
                            }
                        });
                    }
                })
                .show();
    }

    private static String name(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            default:
                return "微信朋友圈";
        }
    }
}
