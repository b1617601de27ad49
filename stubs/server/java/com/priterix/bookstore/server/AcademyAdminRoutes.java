package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.academyFields;
import static com.priterix.bookstore.server.Api.academyView;
import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The backend replacement's paths for an academy's owner: edit, delete, members, join requests, transfer, reports; back-office applications. */
final class AcademyAdminRoutes {
    /** The academy, when the caller created it (or was handed it). */
    private static Map<String, Object> owned(Req q, Map<String, Object> academy) {
        String uid = s(q.user(), "id");
        if (academy == null) throw fail("0", "书院不存在");
        if (!uid.equals(s(academy, "user_id"))) throw fail("0", "您不是该书院的创建者");
        return academy;
    }

    /** A joined member, as ShuyuanMemberBean reads it. */
    private static Map<String, Object> memberView(Store st, Map<String, Object> member) {
        Map<String, Object> u = st.get("users", s(member, "user_id"));
        return map("user_id", s(member, "user_id"), "username", s(u, "username"), "avatar", s(u, "avatar"));
    }

    /** True while the academy has a back-office application waiting ("0") or granted ("1"). */
    private static boolean applied(Store st, String academyId) {
        return st.first("houtai_applies", "academy_id", academyId, "status", "0") != null
                || st.first("houtai_applies", "academy_id", academyId, "status", "1") != null;
    }

    static void register() {
        route("academy/edit", q -> {
            Map<String, Object> a = owned(q, q.store.get("academies", q.p("academy_id")));
            if ("1".equals(s(a, "type")) != "1".equals(q.p("type"))) throw fail("0", "个人书院的标签不能更改");
            a.putAll(academyFields(q));
            return ok("修改书院成功", map("academy_id", s(a, "id")));
        });

        route("academy/delete", q -> {
            Map<String, Object> a = owned(q, q.store.get("academies", q.p("academy_id")));
            if ("1".equals(s(a, "type"))) throw fail("0", "个人书院不能删除");
            q.store.remove("academies", a);
            q.store.table("academy_members").removeIf(m -> s(m, "academy_id").equals(s(a, "id")));
            return ok("删除书院成功", map());
        });

        route("academy/academy_users", q -> {
            q.user();
            if (q.store.get("academies", q.p("academy_id")) == null) throw fail("0", "书院不存在");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : q.store.where("academy_members", "academy_id", q.p("academy_id"), "status", "1")) rows.add(memberView(q.store, m));
            return ok(map("list", rows, "total", rows.size()));
        });

        route("academy/clear_members", q -> {
            Map<String, Object> a = owned(q, q.store.first("academies", "group_id", q.p("group_id")));
            List<Map<String, Object>> gone = new ArrayList<>();
            for (String id : q.p("academy_user_id").split(",")) {
                if (id.trim().equals(s(a, "user_id"))) throw fail("0", "不能移除书院创建者");
                Map<String, Object> m = q.store.first("academy_members", "academy_id", s(a, "id"), "user_id", id.trim(), "status", "1");
                if (m != null) gone.add(m);
            }
            if (gone.isEmpty()) throw fail("0", "请选择您要移除的成员");
            q.store.table("academy_members").removeAll(gone);
            return ok("移除成员成功", map("num", gone.size()));
        });

        route("academy/transfer_academy", q -> {
            Map<String, Object> a = owned(q, q.store.get("academies", q.p("academy_id")));
            String to = q.p("transfer_user");
            if (to.equals(s(a, "user_id")) || q.store.first("academy_members", "academy_id", s(a, "id"), "user_id", to, "status", "1") == null) {
                throw fail("0", "只能转让给书院的其他成员");
            }
            a.put("user_id", to);
            return ok("转让书院成功", map());
        });

        // join requests: academy_members rows with status "0", for the academies the caller owns
        route("academy/verifyList", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : q.store.where("academy_members", "status", "0")) {
                Map<String, Object> a = q.store.get("academies", s(m, "academy_id"));
                if (a == null || !uid.equals(s(a, "user_id"))) continue;
                Map<String, Object> row = memberView(q.store, m);
                row.putAll(map("id", s(m, "id"), "verify_id", s(m, "id"), "remark", s(m, "remark"),
                        "academy_id", s(a, "id"), "academy_name", s(a, "academy_name"), "create_time", s(m, "create_time")));
                rows.add(row);
            }
            rows.sort(Api.NEWEST);
            return ok(page(q, rows));
        });

        route("academy/verify", q -> {
            String uid = s(q.user(), "id");
            Map<String, Object> m = q.store.first("academy_members", "id", q.p("verify_id"), "status", "0");
            Map<String, Object> a = m == null ? null : q.store.get("academies", s(m, "academy_id"));
            if (a == null || !uid.equals(s(a, "user_id"))) throw fail("0", "申请不存在或已处理");
            if ("1".equals(q.p("status"))) {
                m.put("status", "1");
                return ok("已同意加入", map());
            }
            if (!"2".equals(q.p("status"))) throw fail("0", "请选择同意或拒绝");
            q.store.remove("academy_members", m);
            return ok("已拒绝加入", map());
        });

        route("user/report", q -> {
            Map<String, Object> u = q.user();
            if (q.p("reason").trim().isEmpty() && q.p("content").trim().isEmpty()) throw fail("0", "请选择举报原因或填写举报说明");
            q.store.insert("reports", "user_id", s(u, "id"), "type", q.p("type"), "target_id", q.p("target_id"),
                    "reason", q.p("reason").trim(), "content", q.p("content").trim());
            return ok("举报成功，我们会尽快处理", map());
        });

        // back office (后台): applications of an academy's owner, each waiting ("0"), granted ("1") or refused ("2", remark)
        route("user/awaitAapplyAcademy", q -> {
            String uid = s(q.user(), "id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : q.store.where("academies", "user_id", uid)) {
                if (!applied(q.store, s(a, "id"))) rows.add(academyView(q.store, a, uid));
            }
            return ok(rows);
        });

        route("user/applyHoutai", q -> {
            Map<String, Object> a = owned(q, q.store.get("academies", q.p("academy_id")));
            if (applied(q.store, s(a, "id"))) throw fail("0", "该书院已申请开通后台");
            q.store.insert("houtai_applies", "user_id", s(a, "user_id"), "academy_id", s(a, "id"),
                    "academy_name", s(a, "academy_name"), "status", "0", "remark", "");
            return ok("申请已提交，请等待审核", map());
        });

        route("User/applyLog", q -> {
            List<Map<String, Object>> rows = q.store.where("houtai_applies", "user_id", s(q.user(), "id"));
            rows.sort(Api.NEWEST);
            return ok(page(q, rows).get("list"));
        });
    }

    private AcademyAdminRoutes() {
    }
}
