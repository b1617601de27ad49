/* Stand-in for the Tencent IM SDK's TIMValueCallBack: the same interface; the stand-in SDK calls it on the main thread. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
