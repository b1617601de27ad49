/* Stand-in for com.okhttplib.annotation.RequestType of the okhttplib OkHttp3 wrapper: the request
 * type codes that HttpInfo.Builder.setRequestType takes. */
package com.okhttplib.annotation;

public @interface RequestType {
    int POST = 1;
    int GET = 2;
}
