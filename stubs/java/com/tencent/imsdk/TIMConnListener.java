/* Stand-in for the Tencent IM SDK's TIMConnListener: the same interface; the stand-in calls
 * onConnected on the main thread after each login and never loses the (in-process) connection. */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
