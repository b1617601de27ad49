/* Stand-in for EaseUI's EaseCommonUtils: voice files go to the app's own storage, so storage counts
 * as present when external storage is mounted or that folder is writable. */
package com.hyphenate.easeui.utils;

import android.os.Environment;

import com.hyphenate.util.PathUtil;

public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || PathUtil.getInstance().getVoicePath().canWrite();
    }
}
