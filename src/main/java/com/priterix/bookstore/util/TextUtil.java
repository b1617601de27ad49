/*
 * Formats second counts as Chinese duration text or as mm:ss clock text, and sets TextView text
 * with null and "null" shown as empty.
 */
package com.priterix.bookstore.util;

import android.widget.TextView;

import java.util.Locale;

public class TextUtil {

    /** 时长文字，如 "3分05秒"、"45秒" */
    public static String getTimeStrBySecond(int seconds) {
        // For example, 185 gives minute 3 and second 5, printed with the seconds padded to two
        // digits.
        int minute = seconds / 60;
        int second = seconds % 60;
        if (minute > 0) {
            return String.format(Locale.CHINA, "%d分%02d秒", minute, second);
        }
        return second + "秒";
    }

    /** 播放器时间，如 "03:05" */
    public static String getClockStrBySecond(int seconds) {
        // Negative input is clamped, so the clock never shows a minus sign.
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not wrapped into hours, so 3725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void setTextView(TextView tv, String text) {
        tv.setText(text == null || "null".equals(text) ? "" : text);
    }
}
