/* Stand-in for the Tencent IM SDK's TIMUserStatusListener: the same interface; with no server the
 * stand-in never forces the user offline nor lets the signature expire, so it is never called. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
