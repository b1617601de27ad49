/* Stand-in for the TIMChat demo's chat screen: no IM service, so the messages of each conversation
 * (a pair of identifiers) live in memory for the life of the process, shared by the users who sign
 * in one after another. It shows whom the chat is with, the messages ("sender：text"), a field
 * (android:id/edit) and a send button (android:id/button1), and sends as TIMManager's signed-in user. */
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity {
    private static final Map<String, List<String>> CONVERSATIONS = new HashMap<>();

    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The identifier of the other side. */
    protected String peer() {
        return getIntent().getStringExtra("identify");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String me = String.valueOf(TIMManager.getInstance().getLoginUser());
        String peer = peer();
        String key = me.compareTo(peer) < 0 ? me + "," + peer : peer + "," + me;
        if (!CONVERSATIONS.containsKey(key)) {
            CONVERSATIONS.put(key, new ArrayList<String>());
        }
        final List<String> messages = CONVERSATIONS.get(key);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("聊天（即时通信聊天页的替身）\n对方：" + peer);
        root.addView(title);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setHint("输入消息");
        root.addView(input);
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(input.getText().toString().trim())) {
                    Toast.makeText(ChatActivity.this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                    return;
                }
                messages.add(me + "：" + input.getText());
                adapter.notifyDataSetChanged();
                input.setText("");
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
