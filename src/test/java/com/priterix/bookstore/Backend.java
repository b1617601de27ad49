package com.priterix.bookstore;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.util.HttpPostUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The tests' requests to the backend replacement, sent as the app sends them (HttpPostUtils), once it is started. */
final class Backend {
    static JSONObject post(String path, String... kv) throws Exception {
        BackendServer.start();
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpPostUtils.submitPostData("http://www.bookstore.example:80/api/" + path, m, "utf-8"));
    }

    /** Signs the phone number in (its first login makes the account) and answers the access token. */
    static String login(String phone) throws Exception {
        return post("user/login", "phone", phone, "password", "secret").getJSONObject("data").getString("access_token");
    }

    private Backend() {
    }
}
