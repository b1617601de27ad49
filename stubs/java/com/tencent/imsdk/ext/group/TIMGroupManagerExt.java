/* Stand-in for the Tencent IM SDK's group manager: no network, and nothing in-process creates or
 * joins a group, so every group answers (on the main thread) with an empty member list. */
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static TIMGroupManagerExt instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized TIMGroupManagerExt getInstance() {
        if (instance == null) {
            instance = new TIMGroupManagerExt();
        }
        return instance;
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new ArrayList<TIMGroupMemberInfo>());
            }
        });
    }
}
