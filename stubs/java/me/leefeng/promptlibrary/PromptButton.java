/* Stand-in for me.leefeng.promptlibrary.PromptButton of the PromptDialog library: one entry of an
 * alert sheet, with its text, text colour and listener (may be null). */
package me.leefeng.promptlibrary;

public class PromptButton {

    private final String text;
    private final PromptButtonListener listener;
    private int textColor = 0xFF333333;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    PromptButtonListener getListener() {
        return listener;
    }
}
