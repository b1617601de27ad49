/* Stand-in for the TLS login module's TLSService: no network; a password login succeeds at once
 * on the main thread and issues a random user signature kept in memory for that identifier. */
package com.tencent.qcloud.tlslibrary.service;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class TLSService {
    private static TLSService instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> userSigs = new HashMap<>();
    private int lastErrno;

    public static synchronized TLSService getInstance() {
        if (instance == null) {
            instance = new TLSService();
        }
        return instance;
    }

    public void setLastErrno(int errno) {
        lastErrno = errno;
    }

    public String getUserSig(String identifier) {
        return userSigs.get(identifier);
    }

    public int TLSPwdLogin(final String identifier, String password, final TLSPwdLoginListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The password is never checked, so any password signs in, while a real TLS
                // password login is verified by the server.
                userSigs.put(identifier, UUID.randomUUID().toString());
                listener.OnPwdLoginSuccess(new TLSUserInfo(identifier));
            }
        });
        return 0;
    }
}
