/*
 * Writes info-level log lines under one fixed tag, turning a null message into the text "null".
 */
package com.priterix.bookstore.util;

import android.util.Log;

/**
 * 调试日志
 */
public class L {

    public static void S(String msg) {
        Log.i("bookstore", String.valueOf(msg));
    }
}
