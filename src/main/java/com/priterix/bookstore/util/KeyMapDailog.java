/*
 * Shows a bottom-anchored input dialog with the keyboard open and passes trimmed, non-empty text
 * to a SendBackListener. On send, the button is hidden and a progress bar shown until the caller
 * calls hideProgressdialog. The dialog stays open until the caller dismisses it. Hint and button
 * label come from the constructors, so an instance made with the empty constructor has an empty
 * hint and the default label.
 */
package com.priterix.bookstore.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priterix.bookstore.R;

/**
 * 底部输入框：输入后点按钮，显示进度并回调 sendBack，调用方处理完后 hideProgressdialog() 和 dismiss()
 */
public class KeyMapDailog extends DialogFragment {

    public interface SendBackListener {
        void sendBack(String inputText);
    }

    private String hintText = "";
    private String buttonText = "发送";
    /**
     * May be null, in which case sending only switches to the progress state.
     */
    private SendBackListener sendBackListener;
    /**
     * Assigned in onCreateDialog and null before then, which hideProgressdialog checks.
     */
    private ProgressBar progressBar;
    private TextView btnSend;

    public KeyMapDailog() {
    }

    public KeyMapDailog(String hintText, SendBackListener sendBackListener) {
        this.hintText = hintText;
        this.sendBackListener = sendBackListener;
    }

    public KeyMapDailog(String hintText, SendBackListener sendBackListener, String buttonText) {
        this(hintText, sendBackListener);
        this.buttonText = buttonText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_key_map, null);
        dialog.setContentView(view);
        // Tapping outside closes the dialog and discards the typed text.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Makes the dialog full width at the bottom of the screen, with the soft keyboard shown
        // whenever the window appears.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        final EditText etInput = (EditText) view.findViewById(R.id.key_map_input);
        progressBar = (ProgressBar) view.findViewById(R.id.key_map_progress);
        btnSend = (TextView) view.findViewById(R.id.key_map_send);
        etInput.setHint(hintText);
        btnSend.setText(buttonText);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and is refused
                // with a toast.
                String text = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space so the row does not shift. The hidden button
                // cannot be tapped again until hideProgressdialog restores it.
                btnSend.setVisibility(View.INVISIBLE);
                if (sendBackListener != null) {
                    sendBackListener.sendBack(text);
                }
            }
        });
        return dialog;
    }

    public void hideProgressdialog() {
        // Does nothing before onCreateDialog has created the views.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }
    }
}
