package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.academyClips;
import static com.priterix.bookstore.server.Api.academyView;
import static com.priterix.bookstore.server.Api.academyWithSounds;
import static com.priterix.bookstore.server.Api.byCount;
import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.number;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import pay.Billing;

/** The backend replacement's paths for academies: browse, open, join, leave, follow, collect, the user's own lists. */
final class AcademyRoutes {
    static void register() {
        route("academy/getAcademyInfo", q -> ok(academyView(q.store, academy(q, q.p("academyId")), q.uid())));

        // status 1: join (an academy with join_type 2 takes an application the owner approves), 2: leave
        route("academy/join", q -> join(q, q.p("academy_id")));
        route("academy/joinAcademy", q -> join(q, q.p("academyId")));

        route("academy/cannelJoin", q -> {
            Map<String, Object> m = q.store.first("academy_members", "academy_id", q.p("academy_id"), "user_id", s(q.user(), "id"), "status", "0");
            if (m == null) throw fail("0", "没有待审核的申请");
            q.store.remove("academy_members", m);
            return ok("已取消申请", null);
        });

        route("academy/followAcademy", q -> toggle(q, "collects", "收藏", "user_id", s(q.user(), "id"), "target", "6",
                "target_id", s(academy(q, q.p("academyId")), "id")));
        route("academy/collect", q -> {
            String uid = s(q.user(), "id");
            if (q.store.get("users", q.p("academy_user_id")) == null) throw fail("0", "用户不存在");
            if (uid.equals(q.p("academy_user_id"))) throw fail("0", "不能关注自己");
            // a follower is a member of the person's own (type 1) academy for as long as the follow lasts
            toggle(q, "academy_members", "关注", "academy_id", s(q.store.first("academies", "user_id", q.p("academy_user_id"), "type", "1"), "id"),
                    "user_id", uid, "status", "1");
            return toggle(q, "follows", "关注", "user_id", uid, "follow_user_id", q.p("academy_user_id"));
        });

        route("academy/myAcademy", q -> mine(q, a -> s(a, "user_id").equals(q.uid())));
        route("academy/myJoin", q -> mine(q, a -> !s(a, "user_id").equals(q.uid())
                && q.store.first("academy_members", "academy_id", s(a, "id"), "user_id", q.uid(), "status", "1") != null));
        // MyBookStroeActivity's collected academies, and GuanzhuActivity's followed people, each through their own (type 1) academy
        route("academy/myCollect", q -> mine(q, a -> q.store.first("collects", "user_id", q.uid(), "target", "6", "target_id", s(a, "id")) != null
                || "1".equals(s(a, "type")) && q.store.first("follows", "user_id", q.uid(), "follow_user_id", s(a, "user_id")) != null));

        route("books/getChapterList", q -> ok(page(q, academyClips(q.store, s(academy(q, q.p("academyId")), "id")))));
    }

    private static Map<String, Object> academy(Req q, String id) {
        Map<String, Object> a = q.store.get("academies", id);
        if (a == null) throw fail("0", "书院不存在");
        return a;
    }

    private static Object join(Req q, String academyId) {
        String uid = s(q.user(), "id");
        Map<String, Object> a = academy(q, academyId);
        Map<String, Object> m = q.store.first("academy_members", "academy_id", academyId, "user_id", uid);
        if ("2".equals(q.p("status"))) {
            if (uid.equals(s(a, "user_id"))) throw fail("0", "创建者不能退出书院");
            if (m == null || !"1".equals(s(m, "status"))) throw fail("0", "您还未加入该书院");
            q.store.remove("academy_members", m);
            return ok("已退出书院", null);
        }
        if (!"1".equals(q.p("status"))) throw fail("0", "参数错误");
        if (m != null) throw fail("0", "1".equals(s(m, "status")) ? "您已加入该书院" : "您的申请正在审核中");
        if (number(s(a, "price")) > 0 && !Billing.takePaid("加入书院", s(a, "price"))) {
            throw fail("0", "请先支付入会费用");
        }
        boolean verify = "2".equals(s(a, "join_type"));
        q.store.insert("academy_members", "academy_id", academyId, "user_id", uid, "status", verify ? "0" : "1", "remark", q.p("remark").trim());
        return ok(verify ? "申请已提交，请等待审核" : "加入成功", null);
    }

    /** status 1 adds the record of these fields (once), 2 removes it. */
    private static Object toggle(Req q, String table, String what, Object... kv) {
        Map<String, Object> rec = q.store.first(table, kv);
        if ("1".equals(q.p("status"))) {
            if (rec == null) q.store.insert(table, kv);
            return ok(what + "成功", null);
        }
        if (!"2".equals(q.p("status"))) throw fail("0", "参数错误");
        if (rec != null) q.store.remove(table, rec);
        return ok("已取消" + what, null);
    }

    /** The academies the caller has in one of their own lists, newest first. */
    private static Object mine(Req q, Predicate<Map<String, Object>> in) {
        q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : q.store.table("academies")) if (in.test(a)) rows.add(academyWithSounds(q.store, a, q.uid()));
        return ok(page(q, byCount(rows, r -> 0)));
    }

    private AcademyRoutes() {
    }
}
