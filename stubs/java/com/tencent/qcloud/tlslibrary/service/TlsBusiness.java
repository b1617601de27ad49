/* Stand-in for the TLS login module's TlsBusiness: the stand-in TLSService needs no setup, so init() does nothing. */
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {

    public static void init(Context context) {
    }
}
