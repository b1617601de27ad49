/* Stand-in for the Tencent IM SDK's TIMSNSChangeInfo: who a friend request came from. */
package com.tencent.imsdk.ext.sns;

public class TIMSNSChangeInfo {
    private final String identifier;

    public TIMSNSChangeInfo(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
