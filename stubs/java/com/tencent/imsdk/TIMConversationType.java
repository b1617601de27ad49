/* Stand-in for the Tencent IM SDK's conversation types: only the one-to-one type the app opens. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
