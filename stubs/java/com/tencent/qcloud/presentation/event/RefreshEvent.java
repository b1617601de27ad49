/* Stand-in for the TIMChat demo's RefreshEvent (the Observable for conversation refresh events):
 * the stand-in IM SDK reports no events, so init() leaves the config as it is and no observer is ever notified. */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class RefreshEvent extends Observable {
    private static RefreshEvent instance;

    public static synchronized RefreshEvent getInstance() {
        if (instance == null) {
            instance = new RefreshEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
