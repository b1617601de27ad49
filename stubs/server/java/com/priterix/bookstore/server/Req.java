package com.priterix.bookstore.server;

import java.util.HashMap;
import java.util.Map;

/** One request: its parameters (query string and form or multipart body), files and caller. */
final class Req {
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Store store;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    Req(Store store) {
        this.store = store;
    }

    /** The parameter's value, "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    boolean has(String name) {
        return params.containsKey(name);
    }

    /** The user the access_token belongs to, or null. */
    Map<String, Object> userOrNull() {
        String uid = store.tokens.get(p("access_token"));
        return uid == null ? null : store.get("users", uid);
    }

    /** The user the access_token belongs to; answers code -2 when there is none. */
    Map<String, Object> user() {
        Map<String, Object> u = userOrNull();
        if (u == null) throw Api.fail("-2", "请先登录");
        return u;
    }

    /** The caller's user id, "" when not signed in. */
    String uid() {
        return Store.s(userOrNull(), "id");
    }

    /** 1-based page number: page or p. */
    int page() {
        return Math.max(1, number(p("page").isEmpty() ? p("p") : p("page"), 1));
    }

    /** Rows per page: size, pagesize or num. */
    int size() {
        for (String k : new String[]{"size", "pagesize", "num"}) if (!p(k).isEmpty()) return Math.max(1, number(p(k), 10));
        return 10;
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
