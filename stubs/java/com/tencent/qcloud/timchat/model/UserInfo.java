/* Stand-in for the TIMChat demo's UserInfo: the logged-in IM user's id and signature, in memory. */
package com.tencent.qcloud.timchat.model;

public class UserInfo {
    private static UserInfo instance;
    private String id;
    private String userSig;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
