/* Stand-in for the Tencent IM SDK's friend deletion types: only the two-way deletion the app uses. */
package com.tencent.imsdk.ext.sns;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_BOTH
}
