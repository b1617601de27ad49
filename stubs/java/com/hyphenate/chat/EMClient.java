/* Stand-in for the Hyphenate (环信) chat client: no network and no session, so a logout succeeds at once (0 = no error). */
package com.hyphenate.chat;

public class EMClient {
    private static EMClient instance;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public int logout(boolean unbindToken) {
        return 0;
    }
}
