/* Stand-in for the Tencent IM SDK's TIMManager: no network; a login succeeds at once (then the
 * connection listener hears onConnected), a logout too, both answered on the main thread. */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public class TIMManager {
    private static TIMManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TIMUserConfig userConfig = new TIMUserConfig();

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
                if (userConfig.getConnectionListener() != null) {
                    userConfig.getConnectionListener().onConnected();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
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
