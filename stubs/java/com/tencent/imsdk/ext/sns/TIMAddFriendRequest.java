/* Stand-in for the Tencent IM SDK's TIMAddFriendRequest: the user to add (the remark and wording are taken and not kept). */
package com.tencent.imsdk.ext.sns;

public class TIMAddFriendRequest {
    private final String identifier;

    public TIMAddFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAddWording(String addWording) {
    }

    public void setRemark(String remark) {
    }
}
