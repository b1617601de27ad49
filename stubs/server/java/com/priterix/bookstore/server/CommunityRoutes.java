package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The backend replacement's paths for community: people search; following people is academy/collect (AcademyRoutes). */
final class CommunityRoutes {
    static void register() {
        // SearchContactActivity: the others whose name holds the keyword or whose phone is it; data is the list itself.
        Api.route("user/peopleSearch", q -> {
            String uid = s(q.user(), "id");
            String keyword = q.p("keyword").trim();
            if (keyword.isEmpty()) throw fail("0", "请输入关键字");
            List<Object> people = new ArrayList<>();
            for (Map<String, Object> u : q.store.table("users")) {
                if (!uid.equals(s(u, "id")) && (s(u, "username").contains(keyword) || s(u, "phone").equals(keyword))) people.add(Api.contactView(u));
            }
            return ok(people);
        });
    }

    private CommunityRoutes() {
    }
}
