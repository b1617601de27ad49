/* Stand-in for the TIMChat demo's MessageEvent (the Observable for new message events):
 * the stand-in IM SDK reports no events, so init() leaves the config as it is and no observer is ever notified. */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class MessageEvent extends Observable {
    private static MessageEvent instance;

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
