package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Store.s;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The app's endpoints: path after /api/ (any case) -> handler. Each handler answers
 * {"code": "1", "msg": ..., "data": ...}, or throws {@link #fail} for another code.
 */
final class Api {
    interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** An answer other than success, thrown by a handler. */
    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> body;

        Answer(Map<String, Object> body) {
            super(String.valueOf(body.get("msg")), null, false, false);
            this.body = body;
        }
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();

    static void route(String path, Handler h) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), h);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) {
        return map("code", "1", "msg", msg, "data", data);
    }

    static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    static Answer fail(String code, String msg) {
        return new Answer(map("code", code, "msg", msg));
    }

    /** {"list": the requested page of rows, "total": all rows}. */
    static Map<String, Object> page(Req q, List<?> rows) {
        int from = Math.min(rows.size(), (q.page() - 1) * q.size());
        int to = Math.min(rows.size(), from + q.size());
        return map("list", new ArrayList<>(rows.subList(from, to)), "total", rows.size(), "page", q.page());
    }

    static final Comparator<Map<String, Object>> NEWEST = Comparator.comparingInt((Map<String, Object> r) -> Integer.parseInt(s(r, "id"))).reversed();

    /** Newest first, then stably by the given number, highest first. */
    static List<Map<String, Object>> byCount(List<Map<String, Object>> rows, ToIntFunction<Map<String, Object>> count) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        l.sort(NEWEST);
        l.sort(Comparator.comparingInt(count).reversed());
        return l;
    }

    static boolean inList(String commaList, String id) {
        for (String s : commaList.split(",")) if (s.trim().equals(id)) return true;
        return false;
    }

    /** True unless the request names a city the record is not in (records without a city show everywhere). */
    static boolean inCity(Req q, Map<String, Object> rec) {
        String city = q.p("city_id");
        return city.isEmpty() || s(rec, "city_id").isEmpty() || city.equals(s(rec, "city_id"));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- views: a stored record as the callers read it, for the calling user ----

    static Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.put("uid", s(u, "id"));
        return m;
    }

    /** A user as SearchContactBean reads it. */
    static Map<String, Object> contactView(Map<String, Object> u) {
        return map("id", s(u, "id"), "username", s(u, "username"), "avatar", s(u, "avatar"));
    }

    /** An academy as ShuyuanBean (and AcademyListActivity's keys) reads it. */
    static Map<String, Object> academyView(Store st, Map<String, Object> a, String uid) {
        String id = s(a, "id");
        Map<String, Object> m = new LinkedHashMap<>(a);
        Map<String, Object> type = st.refRow("academy_types", "id", s(a, "type"));
        m.put("type_name", s(type, "name"));
        m.put("type_rgb", type == null ? "9E9E9E" : s(type, "rgb"));
        Map<String, Object> owner = st.get("users", s(a, "user_id"));
        m.put("username", s(owner, "username"));
        m.put("avatar", s(owner, "avatar"));
        int joined = st.count("academy_members", "academy_id", id, "status", "1");
        int books = st.count("books", "academy_id", id);
        int notes = st.count("notes", "academy_id", id);
        int sounds = st.count("theme_academies", "academy_id", id);
        int activities = 0;
        for (Map<String, Object> act : st.table("activities")) if (inList(s(act, "academy_id"), id)) activities++;
        Map<String, Object> member = st.first("academy_members", "academy_id", id, "user_id", uid);
        boolean isJoin = member != null && "1".equals(s(member, "status"));
        boolean isVerify = member != null && "0".equals(s(member, "status"));
        boolean follows = st.first("follows", "user_id", uid, "follow_user_id", s(a, "user_id")) != null;
        m.put("join_num", "" + joined);
        m.put("book_num", "" + books);
        m.put("notes_num", "" + notes);
        m.put("sound_num", "" + sounds);
        m.put("activity_num", "" + activities);
        m.put("is_join", isJoin ? "1" : "0");
        m.put("is_verify", isVerify ? "1" : "0");
        m.put("is_collect", follows ? "1" : "0");
        m.put("joinnum", "" + joined);
        m.put("bookNum", "" + books);
        m.put("audioNum", "" + sounds);
        m.put("noteNum", "" + notes);
        m.put("isJoin", isJoin ? 1 : isVerify ? 3 : 2);
        m.put("isFollow", st.first("collects", "user_id", uid, "target", "6", "target_id", id) != null ? 1 : 2);
        return m;
    }

    /** An academy's recorded clips, newest first, as MainBookBean and MyShengyinBean read them. */
    static List<Map<String, Object>> academyClips(Store st, String academyId) {
        List<Map<String, Object>> clips = new ArrayList<>();
        for (Map<String, Object> link : st.where("theme_academies", "academy_id", academyId)) {
            Map<String, Object> theme = st.get("themes", s(link, "theme_id"));
            if (theme == null) continue;
            for (Map<String, Object> clip : st.where("sounds", "theme_id", s(theme, "id"))) {
                clips.add(map("id", s(clip, "id"), "book_name", s(theme, "theme_name"), "name", s(theme, "theme_name"),
                        "description", s(theme, "description"), "cover_image", s(theme, "book_image"), "second", (int) number(s(clip, "second")),
                        "academy_id", academyId, "theme_id", s(theme, "id"), "username", s(st.get("users", s(theme, "user_id")), "username"),
                        "create_time", s(clip, "create_time")));
            }
        }
        clips.sort(NEWEST);
        return clips;
    }

    /** An academy as MainShuyuanBean reads it: books = JSON text of its two newest recordings. */
    static Map<String, Object> academyWithSounds(Store st, Map<String, Object> a, String uid) {
        Map<String, Object> m = academyView(st, a, uid);
        List<Map<String, Object>> clips = academyClips(st, s(a, "id"));
        m.put("books", Json.write(clips.subList(0, Math.min(2, clips.size()))));
        return m;
    }

    /** A 听说 theme as ShengyinBean reads it, for the academy through which the caller reaches it. */
    static Map<String, Object> themeView(Store st, Map<String, Object> t, String uid) {
        String id = s(t, "id");
        Map<String, Object> m = new LinkedHashMap<>(t);
        List<Map<String, Object>> links = st.where("theme_academies", "theme_id", id);
        Map<String, Object> link = links.isEmpty() ? null : links.get(0);
        for (Map<String, Object> l : links) {
            if (st.first("academy_members", "academy_id", s(l, "academy_id"), "user_id", uid, "status", "1") != null) {
                link = l;
                break;
            }
        }
        Map<String, Object> academy = st.get("academies", s(link, "academy_id"));
        String price = s(link, "price").isEmpty() ? "0" : s(link, "price");
        Map<String, Object> owner = st.get("users", s(t, "user_id"));
        boolean paid = number(price) == 0 || uid.equals(s(t, "user_id")) || st.first("payments", "user_id", uid, "target", "theme", "target_id", id) != null;
        int collects = 0, comments = 0, rewards = 0;
        for (Map<String, Object> clip : st.where("sounds", "theme_id", id)) {
            collects += st.count("collects", "target", "2", "target_id", s(clip, "id"));
            comments += st.count("comments", "target", "2", "target_id", s(clip, "id"));
            rewards += st.count("rewards", "target", "2", "target_id", s(clip, "id"));
        }
        m.put("theme_id", id);
        m.put("name", s(t, "theme_name"));
        m.put("academy_id", s(academy, "id"));
        m.put("academy_name", s(academy, "academy_name"));
        m.put("pay_academy_id", s(academy, "id"));
        m.put("price", price);
        m.put("is_pay", paid ? "1" : "0");
        m.put("username", s(owner, "username"));
        m.put("avatar", s(owner, "avatar"));
        m.put("is_follow", st.first("follows", "user_id", uid, "follow_user_id", s(t, "user_id")) != null ? "1" : "0");
        m.put("collect_num", "" + collects);
        m.put("comment_num", "" + comments);
        m.put("reward_num", "" + rewards);
        return m;
    }

    /** An activity as HuodongBean, MoreHuodongBean, MainHuodongBean and BookStoreHuodongBean read it (cover_image: JSON array text). */
    static Map<String, Object> activityView(Store st, Map<String, Object> act, String uid) {
        String id = s(act, "id");
        Map<String, Object> m = new LinkedHashMap<>(act);
        Map<String, Object> academy = st.get("academies", s(act, "academy_id").split(",")[0].trim());
        Map<String, Object> owner = st.get("users", s(act, "user_id"));
        int joined = st.count("activity_members", "activity_id", id);
        m.put("activity_id", id);
        m.put("academy_name", s(academy, "academy_name"));
        m.put("ac_cover_image", s(academy, "cover_image"));
        m.put("username", s(owner, "username"));
        m.put("avatar", s(owner, "avatar"));
        m.put("join_num", "" + joined);
        m.put("joinNum", "" + joined);
        m.put("joinnum", "" + joined);
        m.put("cover_image", Json.write(ActivityRoutes.images(act)));
        m.put("is_join", st.first("activity_members", "activity_id", id, "user_id", uid) != null ? "1" : "0");
        m.put("is_collect", st.first("collects", "user_id", uid, "target", "5", "target_id", id) != null ? "1" : "0");
        m.put("province_name", s(st.refRow("regions", "region_id", s(act, "province_id")), "region_name"));
        m.put("city_name", s(st.refRow("regions", "region_id", s(act, "city_id")), "region_name"));
        return m;
    }

    /** The fields of an academy as academy/add_new and academy/edit send them, checked. */
    static Map<String, Object> academyFields(Req q) {
        if (q.p("academy_name").trim().isEmpty()) throw fail("0", "请填写书院名称");
        if (q.store.refRow("academy_types", "id", q.p("type")) == null) throw fail("0", "请选择书院标签");
        if (!"1".equals(q.p("join_type")) && !"2".equals(q.p("join_type"))) throw fail("0", "请选择加入权限");
        String price = q.p("price").trim().isEmpty() ? "0" : q.p("price").trim();
        if (!price.matches("\\d+(\\.\\d{1,2})?")) throw fail("0", "请填写正确的价格");
        return map("type", q.p("type"), "academy_name", q.p("academy_name").trim(), "description", q.p("description"),
                "price", price, "join_type", q.p("join_type"), "cover_image", q.p("cover_image"));
    }

    static {
        // ---- users ----
        route("user/regionList", q -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            Map<String, List<Object>> cities = new HashMap<>();
            for (Map<String, Object> r : q.store.ref("regions")) {
                if ("0".equals(s(r, "parent"))) {
                    List<Object> list = new ArrayList<>();
                    cities.put(s(r, "region_id"), list);
                    provinces.add(map("region_id", s(r, "region_id"), "region_name", s(r, "region_name"), "parent_id", list));
                }
            }
            for (Map<String, Object> r : q.store.ref("regions")) {
                List<Object> list = cities.get(s(r, "parent"));
                if (list != null) list.add(map("region_id", s(r, "region_id"), "region_name", s(r, "region_name")));
            }
            return ok(provinces);
        });

        route("user/login", q -> {
            String phone = q.p("phone").trim();
            String password = q.p("password");
            if (phone.isEmpty()) throw fail("0", "请输入手机号");
            if (password.isEmpty()) throw fail("0", "请输入密码");
            Map<String, Object> u = q.store.first("users", "phone", phone);
            if (u == null) {
                u = q.store.insert("users", "phone", phone, "password", hash(password), "username", phone, "avatar", "",
                        "points", "0", "sex", "0", "birthday", "", "province_id", "", "province_name", "", "city_id", "",
                        "city_name", "", "vip_level", "0", "vip_endtime", "");
                // each account's own academy (type 1, 个人): the one others follow (关注) it by
                Map<String, Object> own = q.store.insert("academies", "user_id", s(u, "id"), "province_id", "", "city_id", "", "type", "1",
                        "academy_name", phone + "的书院", "description", "", "price", "0", "join_type", "1", "cover_image", "");
                own.put("group_id", "academy_" + s(own, "id"));
                q.store.insert("academy_members", "academy_id", s(own, "id"), "user_id", s(u, "id"), "status", "1");
            } else if (!hash(password).equals(s(u, "password"))) {
                throw fail("0", "密码错误");
            }
            String token = newToken();
            q.store.tokens.put(token, s(u, "id"));
            return ok("登录成功", map("access_token", token, "uid", s(u, "id"), "phone", phone,
                    "vip_level", s(u, "vip_level"), "vip_endtime", s(u, "vip_endtime")));
        });

        route("user/get_userinfo", q -> ok(userView(q.user())));

        route("user/update_userinfo_new", q -> {
            Map<String, Object> u = q.user();
            if (q.has("username") && q.p("username").trim().isEmpty()) throw fail("0", "请输入昵称");
            for (String k : new String[]{"avatar", "username", "sex", "birthday", "city_id", "city_name", "province_id", "province_name"}) {
                if (q.has(k)) u.put(k, q.p(k).trim());
            }
            return ok("修改成功", userView(u));
        });

        route("user/getUserList", q -> {
            List<Object> users = new ArrayList<>();
            for (String id : q.p("user_ids").split(",")) {
                Map<String, Object> u = q.store.get("users", id.trim());
                if (u != null) users.add(contactView(u));
            }
            return ok(users);
        });

        // ---- academies ----
        route("academy/typeList", q -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : q.store.ref("academy_types")) {
                if ("1".equals(s(t, "listed"))) types.add(map("id", s(t, "id"), "name", s(t, "name")));
            }
            return ok(types);
        });

        route("academy/add_new", q -> {
            Map<String, Object> u = q.user();
            Map<String, Object> fields = academyFields(q);
            Map<String, Object> a = q.store.insert("academies", "user_id", s(u, "id"), "province_id", q.p("province_id"), "city_id", q.p("city_id"));
            a.putAll(fields);
            a.put("group_id", "academy_" + s(a, "id"));
            q.store.insert("academy_members", "academy_id", s(a, "id"), "user_id", s(u, "id"), "status", "1");
            return ok("创建书院成功", map("academy_id", s(a, "id")));
        });

        route("academy/getList", q -> {
            String type = q.p("type");
            String keyword = q.p("keyword").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : q.store.table("academies")) {
                if ((type.isEmpty() || "-1".equals(type) || "0".equals(type) || type.equals(s(a, "type"))) && inCity(q, a)
                        && s(a, "academy_name").contains(keyword)) {
                    rows.add(academyView(q.store, a, q.uid()));
                }
            }
            rows = "1".equals(q.p("order_type")) ? byCount(rows, r -> 0) : byCount(rows, r -> Integer.parseInt(s(r, "join_num")));
            return ok(page(q, rows));
        });

        route("academy/hotAcademy", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : q.store.table("academies")) rows.add(academyWithSounds(q.store, a, q.uid()));
            return ok(page(q, byCount(rows, r -> Integer.parseInt(s(r, "join_num")))));
        });

        route("academy/myJoinAcademy", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : q.store.where("academy_members", "user_id", uid, "status", "1")) {
                rows.add(academyWithSounds(q.store, q.store.get("academies", s(m, "academy_id")), uid));
            }
            return ok(page(q, byCount(rows, r -> 0)));
        });

        // ---- books ----
        route("books/getList", q -> {
            String academy = q.p("academyId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : q.store.table("books")) {
                if (academy.isEmpty() || "0".equals(academy) || academy.equals(s(b, "academy_id"))) rows.add(BookRoutes.bookView(q.store, b, q.uid()));
            }
            return ok(page(q, byCount(rows, r -> 0)));
        });

        // ---- 听说 (sounds) ----
        route("sound/getList", q -> {
            String type = q.p("type");
            String uid = q.uid();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : q.store.table("themes")) {
                boolean typeOk = type.isEmpty() || "-1".equals(type) || "0".equals(type)
                        || ("-2".equals(type) ? uid.equals(s(t, "user_id")) : type.equals(s(t, "sound_class")));
                boolean found = s(t, "theme_name").contains(q.p("keyword").trim()) || s(t, "description").contains(q.p("keyword").trim());
                if (typeOk && found && inCity(q, t)) rows.add(themeView(q.store, t, uid));
            }
            rows = "2".equals(q.p("order_type")) ? byCount(rows, r -> Integer.parseInt(s(r, "collect_num"))) : byCount(rows, r -> 0);
            return ok(page(q, rows));
        });

        route("books/more_hotscription", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : q.store.table("academies")) {
                if (q.store.count("theme_academies", "academy_id", s(a, "id")) > 0) rows.add(academyWithSounds(q.store, a, q.uid()));
            }
            return ok(page(q, byCount(rows, r -> Integer.parseInt(s(r, "sound_num")))));
        });

        // ---- activities ----
        route("activity/hotActivity", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> act : q.store.table("activities")) rows.add(activityView(q.store, act, q.uid()));
            return ok(page(q, byCount(rows, r -> Integer.parseInt(s(r, "join_num")))));
        });

        // ---- uploads: SelectImageActivity sends its picture as part "file" ----
        route("user/uploadImg", q -> {
            q.user();
            Req.Upload f = q.files.get("file");
            if (f == null || f.data.length == 0) throw fail("0", "请选择文件");
            return ok("上传成功", map("url", q.store.saveUpload(f.fileName, f.data)));
        });

        // ---- each area's further paths ----
        AcademyRoutes.register();
        AcademyAdminRoutes.register();
        BookRoutes.register();
        BorrowRoutes.register();
        NoteRoutes.register();
        ActivityRoutes.register();
        SoundRoutes.register();
        CommunityRoutes.register();
        HomeRoutes.register();
        UserRoutes.register();
        OrderRoutes.register();
    }

    private Api() {
    }
}
