/* Stand-in for com.okhttplib.callback.Callback of the okhttplib OkHttp3 wrapper: the answer of an
 * asynchronous request, delivered on the main thread. */
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

public interface Callback {

    void onSuccess(HttpInfo info) throws IOException;

    void onFailure(HttpInfo info) throws IOException;
}
