/* Stand-in for the Tencent IM SDK's TIMUserConfig: holds the listeners the app and the demo's
 * events set (the friendship listener here rather than on the SDK's TIMUserConfigSnsExt); TIMManager reads them. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMFriendshipProxyListener friendshipProxyListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipProxyListener = listener;
        return this;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public TIMConnListener getConnectionListener() {
        return connectionListener;
    }

    public TIMFriendshipProxyListener getFriendshipProxyListener() {
        return friendshipProxyListener;
    }
}
