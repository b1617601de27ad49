package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.activityView;
import static com.priterix.bookstore.server.Api.byCount;
import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.inList;
import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The backend replacement's paths for events (活动). */
final class ActivityRoutes {
    /** The stored fields that a save takes, in the order of the parameter names handed to {@link #save}. */
    private static final String[] FIELDS = {"name", "description", "location", "academy_id", "start_time", "end_time", "user_num", "cover_image", "province_id", "city_id"};

    static void register() {
        // AddHuoDongAvtivity: a new event, or with activity_id the caller's own event changed
        route("activity/add", q -> save(q, "activity_id", FIELDS));
        // MyActivityAddAvtivity's names for the same
        route("activity/addActivity", q -> save(q, "", "activityName", "description", "location", "academyId", "startTime", "endTime", "userNum", "coverImage"));
        route("activity/updateActivity", q -> save(q, "actId", "activityName", "description", "location", "academyId", "startTime", "endTime", "userNum", "coverImage"));

        route("activity/activity_info", q -> ok(activityView(q.store, event(q, q.p("activity_id")), q.uid())));

        route("activity/delete", q -> {
            Map<String, Object> act = own(q, q.p("activity_id"));
            q.store.remove("activities", act);
            q.store.table("activity_members").removeAll(q.store.where("activity_members", "activity_id", s(act, "id")));
            q.store.table("collects").removeAll(q.store.where("collects", "target", "5", "target_id", s(act, "id")));
            return ok("删除成功", null);
        });

        // every event, or an academy's (academyId, 0 for all), searched by keyword; cover_image as a list
        route("activity/getList", q -> {
            String academy = q.p("academyId"), key = q.p("keyword").trim();
            List<Map<String, Object>> rows = list(q, act -> (academy.isEmpty() || "0".equals(academy) || inList(s(act, "academy_id"), academy))
                    && (s(act, "name") + s(act, "description") + s(act, "location")).contains(key));
            for (Map<String, Object> r : rows) r.put("cover_image", images(q.store.get("activities", s(r, "id"))));
            return ok(page(q, "recommended".equals(q.p("orderBy")) ? byCount(rows, r -> Integer.parseInt(s(r, "join_num"))) : rows));
        });

        route("activity/myActivity", q -> {
            String uid = s(q.user(), "id");
            return ok(page(q, list(q, act -> uid.equals(s(act, "user_id")))));
        });

        route("activity/myJoinActivity", q -> {
            String uid = s(q.user(), "id");
            return ok(page(q, list(q, act -> q.store.first("activity_members", "activity_id", s(act, "id"), "user_id", uid) != null)));
        });

        route("activity/collectList", q -> {
            String uid = s(q.user(), "id");
            return ok(page(q, list(q, act -> q.store.first("collects", "user_id", uid, "target", "5", "target_id", s(act, "id")) != null)));
        });

        // status 1 collects, 2 takes the collection back
        route("activity/collect", q -> {
            String uid = s(q.user(), "id"), id = s(event(q, q.p("activity_id")), "id");
            Map<String, Object> c = q.store.first("collects", "user_id", uid, "target", "5", "target_id", id);
            if ("2".equals(q.p("status"))) {
                q.store.remove("collects", c);
                return ok("已取消收藏", null);
            }
            if (c == null) q.store.insert("collects", "user_id", uid, "target", "5", "target_id", id);
            return ok("收藏成功", null);
        });

        // status 1 joins (with a comment for the organiser), 2 quits
        route("activity/join", q -> {
            String uid = s(q.user(), "id");
            Map<String, Object> act = event(q, q.p("activity_id"));
            String id = s(act, "id");
            Map<String, Object> m = q.store.first("activity_members", "activity_id", id, "user_id", uid);
            if ("2".equals(q.p("status"))) {
                if (m == null) throw fail("0", "您未参加该活动");
                q.store.remove("activity_members", m);
                return ok("已退出活动", null);
            }
            if (m != null) throw fail("0", "您已参加该活动");
            if (q.store.count("activity_members", "activity_id", id) >= Integer.parseInt(s(act, "user_num"))) throw fail("0", "活动人数已满");
            q.store.insert("activity_members", "activity_id", id, "user_id", uid, "comment", q.p("comment").trim());
            return ok("参加成功", null);
        });

        // the organiser sees who joined and what they left
        route("activity/memberList", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : q.store.where("activity_members", "activity_id", s(own(q, q.p("activity_id")), "id"))) {
                Map<String, Object> u = q.store.get("users", s(m, "user_id"));
                rows.add(map("user_id", s(u, "id"), "username", s(u, "username"), "avatar", s(u, "avatar"), "comment", s(m, "comment")));
            }
            return ok(page(q, rows));
        });
    }

    /** The event of that id. */
    private static Map<String, Object> event(Req q, String id) {
        Map<String, Object> act = q.store.get("activities", id);
        if (act == null) throw fail("0", "活动不存在");
        return act;
    }

    /** The event of that id, when the caller created it. */
    private static Map<String, Object> own(Req q, String id) {
        Map<String, Object> act = event(q, id);
        if (!s(q.user(), "id").equals(s(act, "user_id"))) throw fail("0", "只有活动发起人可以操作");
        return act;
    }

    /** The events that pass, newest first, as the caller sees them. */
    private static List<Map<String, Object>> list(Req q, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> act : q.store.table("activities")) if (keep.test(act)) rows.add(activityView(q.store, act, q.uid()));
        return byCount(rows, r -> 0);
    }

    /** The stored picture URLs (comma-separated) as a list. */
    static List<String> images(Map<String, Object> act) {
        List<String> l = new ArrayList<>();
        for (String u : s(act, "cover_image").split(",")) if (!u.trim().isEmpty()) l.add(u.trim());
        return l;
    }

    /**
     * Creates an event, or with the event's id in idParam changes the caller's own; params name the
     * request's parameters for {@link #FIELDS} in order (a change keeps what it does not send).
     */
    private static Object save(Req q, String idParam, String... params) {
        String uid = s(q.user(), "id");
        Map<String, Object> act = q.p(idParam).isEmpty() ? null : own(q, q.p(idParam));
        Map<String, Object> v = new LinkedHashMap<>(act == null ? map() : act);
        for (int i = 0; i < params.length; i++) if (act == null || q.has(params[i])) v.put(FIELDS[i], q.p(params[i]).trim());
        if (s(v, "name").isEmpty()) throw fail("0", "请填写活动标题");
        if (s(v, "description").isEmpty()) throw fail("0", "请填写活动内容");
        if (s(v, "location").isEmpty()) throw fail("0", "请填写活动地点");
        if (s(v, "start_time").isEmpty() || s(v, "end_time").isEmpty()) throw fail("0", "请选择开始时间和结束时间");
        if (s(v, "start_time").compareTo(s(v, "end_time")) >= 0) throw fail("0", "开始时间必须小于结束时间");
        for (String a : s(v, "academy_id").split(",")) {
            if (q.store.first("academy_members", "academy_id", a.trim(), "user_id", uid, "status", "1") == null) throw fail("0", "请选择您加入的书院");
        }
        if (!s(v, "user_num").matches("0*[1-9]\\d{0,5}")) throw fail("0", "请填写正确的参加人数");
        if (images(v).size() > 5) throw fail("0", "最多可以添加5张图片");
        String msg = act == null ? "发布成功" : "修改成功";
        if (act == null) act = q.store.insert("activities", "user_id", uid);
        act.putAll(v);
        return ok(msg, activityView(q.store, act, uid));
    }

    private ActivityRoutes() {
    }
}
