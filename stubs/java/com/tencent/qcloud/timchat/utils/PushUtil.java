/* Stand-in for the TIMChat demo's PushUtil (message notifications): the stand-in IM SDK receives
 * no messages, so there is nothing to notify; getInstance() only creates the singleton. */
package com.tencent.qcloud.timchat.utils;

public class PushUtil {
    private static PushUtil instance;

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }
}
