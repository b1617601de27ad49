/* Stand-in for the Tencent IM SDK's TIMUserProfile: a friend as the in-memory friend list keeps it. */
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String remark;

    public TIMUserProfile(String identifier, String nickName, String remark) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.remark = remark;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }
}
