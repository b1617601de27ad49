/* Stand-in for the TIMChat demo's FileUtil: cache files go to the app's own cache folder. */
package com.tencent.qcloud.timchat.utils;

import android.app.ActivityThread;

import java.io.File;

public class FileUtil {

    public static String getCacheFilePath(String fileName) {
        return new File(ActivityThread.currentApplication().getCacheDir(), fileName).getAbsolutePath();
    }
}
