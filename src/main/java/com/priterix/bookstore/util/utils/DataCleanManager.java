/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * the external cache directory as well. Sizes are summed recursively over all files and shown in
 * KB, MB or GB. Clearing deletes everything inside each directory but keeps the cache directories
 * themselves.
 */
package com.priterix.bookstore.util.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除（内部和外部 cache 目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null; getFolderSize counts that as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static boolean clearAllCache(Context context) {
        boolean success = deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // &= does not short-circuit, so the external directory is always attempted. Any single
            // failure makes the result false.
            success &= deleteContents(context.getExternalCacheDir());
        }
        return success;
    }

    private static boolean deleteContents(File dir) {
        boolean success = true;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A subdirectory is emptied first because File.delete fails on a non-empty
                    // directory.
                    success &= deleteContents(child);
                }
                // A failed delete is recorded, and the loop still goes on to the remaining
                // children.
                success &= child.delete();
            }
        }
        return success;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Anything under 1024 bytes reports 0KB. For example, 1536000 bytes is 1500 KB, which is
        // shown as 1.46MB.
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0KB";
        }
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024);
    }
}
