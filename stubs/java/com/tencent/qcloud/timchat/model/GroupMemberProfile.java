/* Stand-in for the TIMChat demo's GroupMemberProfile: wraps a group member of the stand-in IM SDK. */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMGroupMemberInfo;

public class GroupMemberProfile {
    private final TIMGroupMemberInfo info;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        this.info = info;
    }

    public String getIdentify() {
        return info.getUser();
    }
}
