/* Stand-in for the TIMChat demo's FriendshipEvent (the Observable for friendship events): init()
 * makes it the config's friendship listener, and it passes each friend-request notice on to its
 * observers as a NotifyCmd of type ADD_REQ whose data is the List<TIMSNSChangeInfo>. */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMSNSChangeInfo;

import java.util.List;
import java.util.Observable;

public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {
    private static FriendshipEvent instance;

    public static synchronized FriendshipEvent getInstance() {
        if (instance == null) {
            instance = new FriendshipEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config.setFriendshipProxyListener(this);
    }

    @Override
    public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ADD_REQ, reqs));
    }

    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public enum NotifyType {
        ADD_REQ
    }
}
