/* Stand-in for the TIMChat demo's FriendshipManagerPresenter: answers friend requests through the
 * stand-in IM SDK (accepting makes both users friends), on the main thread. */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

public class FriendshipManagerPresenter {

    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManagerExt.getInstance().addFriendResponse(identify, true, callBack);
    }

    public static void refuseFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManagerExt.getInstance().addFriendResponse(identify, false, callBack);
    }
}
