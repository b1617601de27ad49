/* Stand-in for the Tencent IM SDK's TIMFriendshipProxyListener: only the friend-request notice the
 * demo's FriendshipEvent passes on; the stand-in calls it on the main thread after each login. */
package com.tencent.imsdk.ext.sns;

import java.util.List;

public interface TIMFriendshipProxyListener {
    void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs);
}
