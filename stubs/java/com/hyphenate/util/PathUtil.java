/* Stand-in for Hyphenate's PathUtil: the voice folder is "voice" under the app's files folder, created on first use. */
package com.hyphenate.util;

import android.app.ActivityThread;

import java.io.File;

public class PathUtil {
    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public File getVoicePath() {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "voice");
        dir.mkdirs();
        return dir;
    }
}
