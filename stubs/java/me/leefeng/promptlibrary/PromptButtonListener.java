/* Stand-in for me.leefeng.promptlibrary.PromptButtonListener of the PromptDialog library: a tap
 * on a PromptButton. */
package me.leefeng.promptlibrary;

public interface PromptButtonListener {

    void onClick(PromptButton button);
}
