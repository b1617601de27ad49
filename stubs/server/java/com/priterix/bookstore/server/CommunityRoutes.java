package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.academyView;
import static com.priterix.bookstore.server.Api.byCount;
import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The backend replacement's paths for community: people search, follows (issue 15). */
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

        // ShuyuanAdapter and GuanzhuActivity: follow (status 1) or stop following (2) an academy's owner.
        Api.route("academy/collect", q -> {
            String uid = s(q.user(), "id");
            String other = q.p("academy_user_id");
            if (q.store.get("users", other) == null) throw fail("0", "用户不存在");
            if (uid.equals(other)) throw fail("0", "不能关注自己");
            Map<String, Object> follow = q.store.first("follows", "user_id", uid, "follow_user_id", other);
            if ("1".equals(q.p("status"))) {
                if (follow == null) q.store.insert("follows", "user_id", uid, "follow_user_id", other);
                return ok("关注成功", null);
            }
            if (!"2".equals(q.p("status"))) throw fail("0", "参数错误");
            if (follow != null) q.store.remove("follows", follow);
            return ok("已取消关注", null);
        });

        // GuanzhuActivity and MyBookStroeActivity's third list: the own (type 1) academies of the people the caller follows.
        Api.route("academy/myCollect", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : q.store.where("academies", "type", "1")) {
                if (q.store.first("follows", "user_id", uid, "follow_user_id", s(a, "user_id")) != null) rows.add(academyView(q.store, a, uid));
            }
            return ok(page(q, byCount(rows, r -> 0)));
        });
    }

    private CommunityRoutes() {
    }
}
