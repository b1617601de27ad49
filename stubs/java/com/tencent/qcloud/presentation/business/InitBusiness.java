/* Stand-in for the TIMChat demo's InitBusiness: the stand-in IM SDK needs no setup and writes no log, so start() does nothing. */
package com.tencent.qcloud.presentation.business;

import android.content.Context;

public class InitBusiness {

    public static void start(Context context, int logLevel) {
    }
}
