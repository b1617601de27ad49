/* Stand-in for me.leefeng.promptlibrary.PromptDialog of the PromptDialog library: only the alert
 * sheet, a bottom dialog with the title and the buttons (the first one, the cancel button, last);
 * a tap dismisses it and calls the button's listener. onBackPressed closes a showing sheet and
 * returns false, or returns true when nothing is showing. */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub opens the sheet as its own android Dialog window, while the library draws its prompts
 * in a view laid over the activity's content.
 */
public class PromptDialog {

    /** The prompt settings; only round (the corner radius in dp) concerns the alert sheet. */
    public static class Builder {
        /**
         * touchAble and loadingDuration are kept but never read in this stub, which has no loading
         * or result prompts; in the library they shape those prompts.
         */
        private boolean touchAble = true;
        private float round = 6;
        private long loadingDuration = 1000;

        public Builder touchAble(boolean touchAble) {
            this.touchAble = touchAble;
            return this;
        }

        public Builder round(float round) {
            this.round = round;
            return this;
        }

        public Builder loadingDuration(long loadingDuration) {
            this.loadingDuration = loadingDuration;
            return this;
        }
    }

    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog sheet;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getDefaultBuilder() {
        return builder;
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
        float dp = activity.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * dp);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackground(rounded(dp));
        if (!TextUtils.isEmpty(title)) {
            group.addView(item(title, Color.GRAY, dp));
        }
        // the choices and the cancel button carry the platform's dialog button ids (button1, button3, button2), so they can be named
        int[] ids = {android.R.id.button1, android.R.id.button3};
        for (int i = 1; i < buttons.length; i++) {
            TextView choice = button(dialog, buttons[i], dp);
            if (i <= ids.length) choice.setId(ids[i - 1]);
            group.addView(choice);
        }
        if (group.getChildCount() > 0) {
            root.addView(group);
        }
        if (buttons.length > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad;
            TextView cancel = button(dialog, buttons[0], dp);
            cancel.setId(android.R.id.button2);
            cancel.setBackground(rounded(dp));
            root.addView(cancel, lp);
        }

        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        sheet = dialog;
        dialog.show();
    }

    public boolean onBackPressed() {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
            return false;
        }
        return true;
    }

    private TextView button(final Dialog dialog, final PromptButton button, float dp) {
        TextView tv = item(button.getText(), button.getTextColor(), dp);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (button.getListener() != null) {
                    button.getListener().onClick(button);
                }
            }
        });
        return tv;
    }

    private TextView item(String text, int color, float dp) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * dp);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private GradientDrawable rounded(float dp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(builder.round * dp);
        return bg;
    }
}
