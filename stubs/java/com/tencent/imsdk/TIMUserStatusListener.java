/* Stand-in for the Tencent IM SDK's TIMUserStatusListener: the same interface; the stand-in calls
 * onForceOffline when the signed-in identifier logs in again with another signature (another
 * terminal), and onUserSigExpired when the signature's lifetime runs out while signed in. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
