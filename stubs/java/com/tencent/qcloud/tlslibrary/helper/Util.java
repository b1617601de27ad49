/* Stand-in for the TLS login module's Util: shows a TLS error as a toast. */
package com.tencent.qcloud.tlslibrary.helper;

import android.content.Context;
import android.widget.Toast;

import tencent.tls.platform.TLSErrInfo;

public class Util {

    public static void notOK(Context context, TLSErrInfo errInfo) {
        Toast.makeText(context, errInfo.Msg, Toast.LENGTH_SHORT).show();
    }
}
