/*
 * Forwards to DateTimePickDialogUtil1, passing the Activity as its Context and the EditText as its
 * TextView target.
 */
package com.priterix.bookstore.util;

import android.app.Activity;
import android.widget.EditText;

/**
 * 日期+时间选择框，选定后把 "yyyy-MM-dd HH:mm" 写入目标输入框
 */
public class DateTimePickDialogUtil {

    private final Activity activity;
    private final String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(EditText inputDate) {
        // Builds a new helper on each call, so every dialog parses initDateTime again.
        new DateTimePickDialogUtil1(activity, initDateTime).dateTimePicKDialog(inputDate);
    }
}
