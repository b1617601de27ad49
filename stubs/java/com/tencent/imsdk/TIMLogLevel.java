/* Stand-in for the Tencent IM SDK's log levels, in the SDK's order (the app stores an ordinal); the stand-in writes no log. */
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
