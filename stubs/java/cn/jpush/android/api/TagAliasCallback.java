/* Stand-in for the JPush SDK's TagAliasCallback: the same interface; the stand-in calls it on the main thread. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
