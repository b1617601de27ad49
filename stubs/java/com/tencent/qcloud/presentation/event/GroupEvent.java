/* Stand-in for the TIMChat demo's GroupEvent (the Observable for group events):
 * the stand-in IM SDK reports no events, so init() leaves the config as it is and no observer is ever notified. */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class GroupEvent extends Observable {
    private static GroupEvent instance;

    public static synchronized GroupEvent getInstance() {
        if (instance == null) {
            instance = new GroupEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
