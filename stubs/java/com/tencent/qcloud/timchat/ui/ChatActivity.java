/* Stand-in for the TIMChat demo's chat screen: no IM service, so it only shows a line saying
 * what it stands in for and whom the chat is with. */
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;

public class ChatActivity extends Activity {

    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("聊天（腾讯云通信聊天页的替身，不收发消息）\n对方：" + getIntent().getStringExtra("identify"));
        setContentView(tv);
    }
}
