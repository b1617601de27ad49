/*
 * Untitled dialog with one text and two buttons. The views are looked up once in the constructor,
 * and the setters only pass text or click listeners on to them.
 */
package com.priterix.bookstore.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priterix.bookstore.R;

/**
 * 确认对话框：一段内容，确定 / 取消 两个按钮
 */
public class MyDialog extends Dialog {

    private final TextView tv_content;
    private final Button btn_ok;
    private final Button btn_cancel;

    public MyDialog(Context context) {
        super(context);
        // Must come before setContentView, which is why the layout is set only after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);
        tv_content = (TextView) findViewById(R.id.my_dialog_content);
        btn_ok = (Button) findViewById(R.id.my_dialog_ok);
        btn_cancel = (Button) findViewById(R.id.my_dialog_cancel);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * The listener replaces the button's click handling, so dismissing the dialog is its job. With
     * no listener set, the button does nothing.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        btn_ok.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        btn_cancel.setOnClickListener(listener);
    }
}
