/* Stand-in for the Tencent IM SDK's TIMAddFriendRequest: the user to add, with the remark and wording. */
package com.tencent.imsdk.ext.sns;

public class TIMAddFriendRequest {
    private final String identifier;
    private String addWording;
    private String remark;

    public TIMAddFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
