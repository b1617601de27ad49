/*
 * Builds a dialog from a date picker and a 24-hour time picker, both preset from initDateTime, and
 * on confirm writes the chosen time to minute precision into the target. One Calendar carries the
 * start value into the pickers and is then reused by the confirm handler.
 */
package com.priterix.bookstore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.priterix.bookstore.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期+时间选择框，选定后把 "yyyy-MM-dd HH:mm" 写入目标 TextView
 */
public class DateTimePickDialogUtil1 {

    private final Context context;
    private final String initDateTime;

    public DateTimePickDialogUtil1(Context context, String initDateTime) {
        this.context = context;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView target) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Starts at the current time, which stays in place when initDateTime is null, empty or
        // fails to parse.
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(initDateTime)) {
            try {
                // DateFormat.parse(String) may stop before the end of the text, so trailing extra
                // text such as seconds is ignored.
                calendar.setTime(format.parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        View view = View.inflate(context, R.layout.dialog_date_time_pick, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_time_pick_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.date_time_pick_time);
        // Calendar months and DatePicker months are both zero-based, so the value passes through
        // unchanged; the null listener means no callback on date changes.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Cancel only dismisses the dialog and leaves the target text unchanged.
        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds and milliseconds keep their earlier values, but the output
                        // pattern stops at minutes, so they never show.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        target.setText(format.format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
