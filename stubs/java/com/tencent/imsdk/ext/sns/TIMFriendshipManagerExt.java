/* Stand-in for the Tencent IM SDK's friendship manager: no network; the friend list lives in memory
 * for the life of the process (empty at start). Adding a friend takes effect at once, as if every
 * user let anyone add them; answering a friend request adds the friend when accepted. Every
 * answer comes on the main thread. */
package com.tencent.imsdk.ext.sns;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManagerExt {
    private static TIMFriendshipManagerExt instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, TIMUserProfile> friends = new LinkedHashMap<>();

    public static synchronized TIMFriendshipManagerExt getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipManagerExt();
        }
        return instance;
    }

    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new ArrayList<>(friends.values()));
            }
        });
    }

    public void addFriend(final List<TIMAddFriendRequest> requests, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<TIMFriendResult> results = new ArrayList<>();
                for (TIMAddFriendRequest r : requests) {
                    friends.put(r.getIdentifier(), new TIMUserProfile(r.getIdentifier(), "", r.getRemark()));
                    results.add(new TIMFriendResult(r.getIdentifier()));
                }
                cb.onSuccess(results);
            }
        });
    }

    public void delFriend(final DeleteFriendParam param, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<TIMFriendResult> results = new ArrayList<>();
                for (String user : param.users) {
                    friends.remove(user);
                    results.add(new TIMFriendResult(user));
                }
                cb.onSuccess(results);
            }
        });
    }

    /** Answers a friend request from identifier: accepting makes them a friend, refusing changes nothing. */
    public void addFriendResponse(final String identifier, final boolean accept, final TIMValueCallBack<TIMFriendResult> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (accept && !friends.containsKey(identifier)) {
                    friends.put(identifier, new TIMUserProfile(identifier, "", ""));
                }
                cb.onSuccess(new TIMFriendResult(identifier));
            }
        });
    }

    public static class DeleteFriendParam {
        private TIMDelFriendType type;
        private List<String> users = new ArrayList<>();

        public DeleteFriendParam() {
        }

        public DeleteFriendParam setType(TIMDelFriendType type) {
            this.type = type;
            return this;
        }

        public DeleteFriendParam setUsers(List<String> users) {
            this.users = users;
            return this;
        }
    }
}
