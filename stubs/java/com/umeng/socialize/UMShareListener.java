/* Stand-in for the Umeng share SDK's UMShareListener: the same interface; the stand-in ShareAction
 * calls onStart then onResult on the main thread when a platform is picked. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
