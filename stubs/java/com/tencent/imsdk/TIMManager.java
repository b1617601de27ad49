/* Stand-in for the Tencent IM SDK's TIMManager: no network. A login succeeds at once, then the
 * connection listener hears onConnected and the friendship listener the friend requests waiting
 * for that user. Logging in an identifier that is signed in with another signature (another
 * terminal) forces the earlier session offline; a session's signature expires SIG_LIFETIME after
 * its login. A logout succeeds at once. Every answer comes on the main thread. */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMSNSChangeInfo;

import java.util.List;

public class TIMManager {
    /** How long a signature stays valid: the TLS default, 180 days. */
    private static final long SIG_LIFETIME = 180L * 24 * 60 * 60 * 1000;
    private static TIMManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TIMUserConfig userConfig = new TIMUserConfig();
    /** The signed-in session (all null when signed out). */
    private String loginUser;
    private String userSig;
    private TIMUserConfig session;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Login goes ahead with no SDK initialisation and no server check of the signature. The real
     * TIMManager needs init first and rejects a bad signature through onError.
     */
    public void login(final String identifier, final String userSig, final TIMCallBack callBack) {
        final TIMUserConfig kicked = identifier.equals(loginUser) && !userSig.equals(this.userSig) ? session : null;
        final TIMUserConfig config = userConfig;
        loginUser = identifier;
        this.userSig = userSig;
        session = config;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (kicked != null && kicked.getUserStatusListener() != null) {
                    kicked.getUserStatusListener().onForceOffline();
                }
                callBack.onSuccess();
                if (config.getConnectionListener() != null) {
                    config.getConnectionListener().onConnected();
                }
                List<TIMSNSChangeInfo> reqs = TIMFriendshipManagerExt.getInstance().pendencies(identifier);
                if (config.getFriendshipProxyListener() != null && !reqs.isEmpty()) {
                    config.getFriendshipProxyListener().OnAddFriendReqs(reqs);
                }
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (session == config && userSig.equals(TIMManager.this.userSig) && config.getUserStatusListener() != null) {
                    config.getUserStatusListener().onUserSigExpired();
                }
            }
        }, SIG_LIFETIME);
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = null;
        userSig = null;
        session = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }
}
