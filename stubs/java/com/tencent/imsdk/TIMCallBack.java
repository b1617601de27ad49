/* Stand-in for the Tencent IM SDK's TIMCallBack: the same interface; the stand-in SDK calls it on the main thread. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
