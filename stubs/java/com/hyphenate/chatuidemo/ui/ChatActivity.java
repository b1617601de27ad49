/* Stand-in for the Hyphenate demo's chat screen: the IM stand-in's chat screen (shared
 * conversations, in memory) with the user of extra "userId", whose IM identifier is "user_" + id. */
package com.hyphenate.chatuidemo.ui;

public class ChatActivity extends com.tencent.qcloud.timchat.ui.ChatActivity {

    @Override
    protected String peer() {
        return "user_" + getIntent().getStringExtra("userId");
    }
}
