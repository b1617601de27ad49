/* Stand-in for the TIMChat demo's FriendshipEvent (the Observable for friendship events):
 * the stand-in IM SDK reports no events, so init() leaves the config as it is and no observer is ever notified. */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class FriendshipEvent extends Observable {
    private static FriendshipEvent instance;

    public static synchronized FriendshipEvent getInstance() {
        if (instance == null) {
            instance = new FriendshipEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
