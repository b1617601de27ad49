package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.hash;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.util.Map;

/** The backend replacement's paths for the user's profile, settings, favourites. */
final class UserRoutes {
    static void register() {
        // UpdatepwdActivity: the old password is checked; the next login takes the new one.
        route("user/update_pwd", q -> {
            Map<String, Object> u = q.user();
            if (!hash(q.p("old_pwd")).equals(s(u, "password"))) throw fail("0", "原密码错误");
            if (q.p("new_pwd").isEmpty()) throw fail("0", "请输入新密码");
            u.put("password", hash(q.p("new_pwd")));
            return ok("密码修改成功", null);
        });
    }

    private UserRoutes() {
    }
}
