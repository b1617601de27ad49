package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The backend replacement's paths for the home tab's lists and the culture feed. */
final class HomeRoutes {
    /** Where an article of data/culture.tsv is served (BackendServer) and shared (WenhuaDetailActivity). */
    static final String CULTURE_PAGE = "http://www.bookclub-share.example/culture/";

    static void register() {
        route("culture/getList", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : q.store.ref("culture")) rows.add(article(c));
            rows.sort(Api.NEWEST);
            return ok(Api.page(q, rows));
        });

        route("culture/rollList", q -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : q.store.ref("culture")) {
                if ("1".equals(s(c, "roll"))) rows.add(map("image", "", "url", CULTURE_PAGE + s(c, "id"), "description", s(c, "title")));
            }
            return ok(map("list", rows));
        });
    }

    /** An article as CultureBean reads it. */
    private static Map<String, Object> article(Map<String, Object> c) {
        return map("id", s(c, "id"), "title", s(c, "title"), "url", CULTURE_PAGE + s(c, "id"), "image", "",
                "description", s(c, "description"), "create_time", s(c, "create_time"));
    }

    /** The article's page, or null. */
    static String page(Store st, String id) {
        Map<String, Object> c = st.refRow("culture", "id", id);
        return c == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(c, "title")
                + "</title></head><body><h1>" + s(c, "title") + "</h1><p>" + s(c, "body") + "</p></body></html>";
    }

    private HomeRoutes() {
    }
}
