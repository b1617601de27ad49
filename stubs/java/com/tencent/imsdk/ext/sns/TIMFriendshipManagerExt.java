/* Stand-in for the Tencent IM SDK's friendship manager: no network; friends and friend requests
 * live in memory for the life of the process, shared by the users who sign in one after another,
 * each call acting for TIMManager's signed-in user. Adding a friend leaves a request that the other
 * user hears of at their next login and may accept (both become friends) or refuse; deleting
 * removes the friendship both ways. Every answer comes on the main thread. */
package com.tencent.imsdk.ext.sns;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManagerExt {
    private static TIMFriendshipManagerExt instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** user -> their friends */
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** user -> who asked to become their friend */
    private final Map<String, Set<String>> requests = new HashMap<>();

    public static synchronized TIMFriendshipManagerExt getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipManagerExt();
        }
        return instance;
    }

    private static Set<String> of(Map<String, Set<String>> m, String user) {
        Set<String> s = m.get(user);
        if (s == null) {
            m.put(user, s = new LinkedHashSet<>());
        }
        return s;
    }

    private static String me() {
        return TIMManager.getInstance().getLoginUser();
    }

    /** The requests waiting for user's answer. */
    public List<TIMSNSChangeInfo> pendencies(String user) {
        List<TIMSNSChangeInfo> l = new ArrayList<>();
        for (String from : of(requests, user)) {
            l.add(new TIMSNSChangeInfo(from));
        }
        return l;
    }

    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<TIMUserProfile> l = new ArrayList<>();
                for (String id : of(friends, me())) {
                    // Nickname and remark are always empty here, while the SDK returns the
                    // profile's stored nickname and remark.
                    l.add(new TIMUserProfile(id, "", ""));
                }
                cb.onSuccess(l);
            }
        });
    }

    public void addFriend(final List<TIMAddFriendRequest> requests, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<TIMFriendResult> results = new ArrayList<>();
                for (TIMAddFriendRequest r : requests) {
                    if (!of(friends, me()).contains(r.getIdentifier())) {
                        of(TIMFriendshipManagerExt.this.requests, r.getIdentifier()).add(me());
                    }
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
                    of(friends, me()).remove(user);
                    of(friends, user).remove(me());
                    results.add(new TIMFriendResult(user));
                }
                cb.onSuccess(results);
            }
        });
    }

    /** Answers identifier's request to the signed-in user: accepting makes them friends both ways; with no such request, an error. */
    public void addFriendResponse(final String identifier, final boolean accept, final TIMValueCallBack<TIMFriendResult> cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!of(requests, me()).remove(identifier)) {
                    cb.onError(30001, "no friend request from " + identifier);
                    return;
                }
                if (accept) {
                    of(friends, me()).add(identifier);
                    of(friends, identifier).add(me());
                }
                cb.onSuccess(new TIMFriendResult(identifier));
            }
        });
    }

    public static class DeleteFriendParam {
        private List<String> users = new ArrayList<>();

        public DeleteFriendParam() {
        }

        /**
         * The type is ignored in this stub, so deletion is always both ways, while the SDK deletes
         * as the given type says.
         */
        public DeleteFriendParam setType(TIMDelFriendType type) {
            return this;
        }

        public DeleteFriendParam setUsers(List<String> users) {
            this.users = users;
            return this;
        }
    }
}
