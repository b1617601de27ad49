/* Stand-in for the Hyphenate demo's chat screen: no chat service, so it only shows a line saying
 * what it stands in for and whom the chat is with (extra "userId"). */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("聊天（环信聊天页的替身，不收发消息）\n对方：" + getIntent().getStringExtra("userId"));
        setContentView(tv);
    }
}
