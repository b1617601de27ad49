/* Stand-in for the Tencent IM SDK's TIMFriendResult: the user a friend operation was about (the SDK's spelling "Identifer"). */
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifer() {
        return identifier;
    }
}
