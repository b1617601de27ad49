package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.NEWEST;
import static com.priterix.bookstore.server.Api.academyView;
import static com.priterix.bookstore.server.Api.academyWithSounds;
import static com.priterix.bookstore.server.Api.byCount;
import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.number;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Api.themeView;
import static com.priterix.bookstore.server.Store.s;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pay.Billing;

/** The backend replacement's paths for voice recordings (听说). */
final class SoundRoutes {
    static void register() {
        route("sound/soundType", q -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : q.store.ref("sound_types")) types.add(map("id", s(t, "id"), "name", s(t, "name")));
            return ok(map("list", types));
        });

        // AddShengyinActivity posts the recorded clip as part "file"; it joins a theme when published
        route("sound/uploadAudio", q -> {
            Map<String, Object> u = q.user();
            Req.Upload f = q.files.get("file");
            if (f == null || f.data.length == 0) throw fail("0", "请选择文件");
            Map<String, Object> clip = q.store.insert("sounds", "user_id", s(u, "id"), "theme_id", "", "name", "",
                    "audio", q.store.saveUpload(f.fileName, f.data), "second", "0");
            return ok("上传成功", map("url", s(clip, "audio"), "sound_id", s(clip, "id")));
        });

        // asked for VIP users only: a lapsed membership may not publish
        route("sound/checkUpload", q -> {
            Map<String, Object> u = q.user();
            String end = s(u, "vip_endtime");
            if ("1".equals(s(u, "vip_level")) && !end.isEmpty() && end.compareTo(Store.now()) < 0) throw fail("0", "会员已到期，请续费后再发布听说");
            return ok(null);
        });

        // the academies a recording may go to: mine, and those I joined
        route("sound/relationAcademy", q -> {
            String uid = s(q.user(), "id");
            List<Object> mine = new ArrayList<>(), joined = new ArrayList<>();
            for (Map<String, Object> m : q.store.where("academy_members", "user_id", uid, "status", "1")) {
                Map<String, Object> a = q.store.get("academies", s(m, "academy_id"));
                if (a == null) continue;
                Map<String, Object> v = academyView(q.store, a, uid);
                v.put("price", "0");
                (uid.equals(s(a, "user_id")) ? mine : joined).add(v);
            }
            return ok(map("myList", mine, "joinList", joined));
        });

        route("sound/relationBooks", q -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> b : q.store.where("books", "user_id", s(q.user(), "id"))) {
                rows.add(map("id", s(b, "id"), "book_name", s(b, "book_name"), "book_image", s(b, "cover_image")));
            }
            return ok(rows);
        });

        route("sound/add", q -> ok("发布成功", map("theme_id", s(save(q, null), "id"))));
        route("sound/add_new", q -> ok("发布成功", map("theme_id", s(save(q, null), "id"))));
        route("sound/edit", q -> ok("发布成功", map("theme_id", s(save(q, ownTheme(q)), "id"))));

        route("sound/delete", q -> {
            Map<String, Object> t = ownTheme(q);
            for (Map<String, Object> clip : q.store.where("sounds", "theme_id", s(t, "id"))) q.store.remove("sounds", clip);
            for (Map<String, Object> link : q.store.where("theme_academies", "theme_id", s(t, "id"))) q.store.remove("theme_academies", link);
            q.store.remove("themes", t);
            return ok("删除成功", null);
        });

        route("sound/deleteSound", q -> {
            Map<String, Object> clip = q.store.get("sounds", q.p("sound_id"));
            if (clip == null || !s(q.user(), "id").equals(s(clip, "user_id"))) throw fail("0", "录音不存在");
            q.store.remove("sounds", clip);
            return ok("删除成功", null);
        });

        // a theme and its clips; the clips only for those who may listen (free, own or paid)
        route("sound/soundList", q -> {
            Map<String, Object> t = q.store.get("themes", q.p("theme_id"));
            if (t == null) throw fail("0", "该听说已删除");
            Map<String, Object> v = themeView(q.store, t, q.uid());
            List<Object> info = new ArrayList<>();
            for (Map<String, Object> link : q.store.where("theme_academies", "theme_id", s(t, "id"))) {
                info.add(map("academy_id", s(link, "academy_id"), "price", s(link, "price")));
            }
            List<Map<String, Object>> clips = new ArrayList<>();
            if ("1".equals(s(v, "is_pay"))) {
                for (Map<String, Object> clip : q.store.where("sounds", "theme_id", s(t, "id"))) clips.add(clipView(q, clip, v));
            }
            Map<String, Object> d = page(q, clips);
            for (String k : new String[]{"theme_id", "theme_name", "user_id", "academy_id", "book_id", "book_name", "description"}) d.put(k, s(v, k));
            d.put("academy_info", Json.write(info));
            d.put("class_id", s(t, "sound_class"));
            d.put("class_name", s(q.store.refRow("sound_types", "id", s(t, "sound_class")), "name"));
            return ok(d);
        });

        route("sound/sound_detail", q -> {
            Map<String, Object> clip = q.store.get("sounds", q.p("sound_id"));
            Map<String, Object> t = q.store.get("themes", s(clip, "theme_id"));
            if (t == null) throw fail("0", "该录音已删除");
            Map<String, Object> v = themeView(q.store, t, q.uid());
            if (!"1".equals(s(v, "is_pay"))) throw fail("0", "请先购买该听说");
            return ok(clipView(q, clip, v));
        });

        route("sound/collect", q -> {
            String uid = s(q.user(), "id");
            Map<String, Object> clip = q.store.get("sounds", q.p("sound_id"));
            if (q.store.get("themes", s(clip, "theme_id")) == null) throw fail("0", "该录音已删除");
            Map<String, Object> c = q.store.first("collects", "user_id", uid, "target", "2", "target_id", s(clip, "id"));
            if ("1".equals(q.p("status"))) {
                if (c == null) q.store.insert("collects", "user_id", uid, "target", "2", "target_id", s(clip, "id"));
                return ok("收藏成功", null);
            }
            if (!"2".equals(q.p("status"))) throw fail("0", "参数错误");
            if (c != null) q.store.remove("collects", c);
            return ok("已取消收藏", null);
        });

        // the themes of the clips I collected, the latest collected first
        route("sound/collectList", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> collects = q.store.where("collects", "user_id", uid, "target", "2");
            collects.sort(NEWEST);
            List<Map<String, Object>> rows = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Map<String, Object> c : collects) {
                Map<String, Object> t = q.store.get("themes", s(q.store.get("sounds", s(c, "target_id")), "theme_id"));
                if (t != null && seen.add(s(t, "id"))) rows.add(themeView(q.store, t, uid));
            }
            return ok(page(q, rows));
        });

        route("sound/mySound", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : q.store.where("themes", "user_id", uid)) rows.add(themeView(q.store, t, uid));
            return ok(page(q, byCount(rows, r -> 0)));
        });

        // TingshuoPayActivity, once the billing answered paid
        route("sound/pay", q -> {
            String uid = s(q.user(), "id");
            Map<String, Object> link = q.store.first("theme_academies", "theme_id", q.p("theme_id"), "academy_id", q.p("pay_academy_id"));
            if (link == null) throw fail("0", "该听说已删除");
            if (number(q.p("money")) != number(s(link, "price"))) throw fail("0", "支付金额不符");
            if (!Billing.takePaid("购买听说", q.p("money"))) throw fail("0", "支付未完成");
            if (q.store.first("payments", "user_id", uid, "target", "theme", "target_id", q.p("theme_id")) == null) {
                q.store.insert("payments", "user_id", uid, "target", "theme", "target_id", q.p("theme_id"));
            }
            return ok("支付成功", null);
        });

        // HotShengyinActivity: clips, the most collected and commented first
        route("books/hotChapterList", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> clip : q.store.table("sounds")) {
                Map<String, Object> t = q.store.get("themes", s(clip, "theme_id"));
                if (t == null) continue;
                rows.add(map("id", s(clip, "id"), "theme_id", s(t, "id"), "book_name", s(t, "theme_name"), "description", s(t, "description"),
                        "cover_image", s(t, "book_image"), "chapters_num", "" + q.store.count("sounds", "theme_id", s(t, "id"))));
            }
            return ok(page(q, byCount(rows, r -> q.store.count("collects", "target", "2", "target_id", s(r, "id"))
                    + q.store.count("comments", "target", "2", "target_id", s(r, "id")))));
        });

        // MoreShengyinActivity's tabs 我的 / 加入: academies holding recordings that I created / joined
        route("books/more_subscription", q -> subscriptions(q, true));
        route("books/more_mysubscription", q -> subscriptions(q, false));
    }

    private static Map<String, Object> subscriptions(Req q, boolean mine) {
        String uid = s(q.user(), "id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : q.store.table("academies")) {
            boolean own = uid.equals(s(a, "user_id"));
            boolean take = mine ? own : !own && q.store.first("academy_members", "academy_id", s(a, "id"), "user_id", uid, "status", "1") != null;
            if (take && q.store.count("theme_academies", "academy_id", s(a, "id")) > 0) rows.add(academyWithSounds(q.store, a, uid));
        }
        return ok(page(q, byCount(rows, r -> 0)));
    }

    /** A clip as ThemeShengyinDetailBean reads it, with its theme as themeView showed it. */
    private static Map<String, Object> clipView(Req q, Map<String, Object> clip, Map<String, Object> theme) {
        String id = s(clip, "id");
        return map("sound_id", id, "theme_id", s(theme, "id"), "name", s(clip, "name"), "audio", s(clip, "audio"),
                "second", s(clip, "second"), "create_time", s(clip, "create_time"), "user_id", s(clip, "user_id"),
                "academy_id", s(theme, "academy_id"), "book_image", s(theme, "book_image"), "book_description", s(theme, "book_description"),
                "collect_num", "" + q.store.count("collects", "target", "2", "target_id", id),
                "comment_num", "" + q.store.count("comments", "target", "2", "target_id", id),
                "reward_num", "" + q.store.count("rewards", "target", "2", "target_id", id),
                "is_collect", q.store.first("collects", "user_id", q.uid(), "target", "2", "target_id", id) != null ? "1" : "0");
    }

    private static Map<String, Object> ownTheme(Req q) {
        Map<String, Object> t = q.store.get("themes", q.p("theme_id"));
        if (t == null) throw fail("0", "该听说已删除");
        if (!s(q.user(), "id").equals(s(t, "user_id"))) throw fail("0", "只能修改自己发布的听说");
        return t;
    }

    /** A JSON array parameter's objects; answers msg when it is empty or malformed. */
    private static List<Map<String, Object>> objects(Req q, String name, String msg) {
        try {
            List<Map<String, Object>> l = new Gson().fromJson(q.p(name), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            if (l != null && !l.isEmpty()) return l;
        } catch (JsonSyntaxException e) {
            // answered below
        }
        throw fail("0", msg);
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v instanceof Double && (Double) v % 1 == 0 ? "" + ((Double) v).longValue() : v.toString().trim();
    }

    /** Checks what sound/add, add_new and edit send and stores it in theme t (a new one when null). */
    private static Map<String, Object> save(Req q, Map<String, Object> t) {
        String uid = s(q.user(), "id");
        List<Map<String, Object>> academies = objects(q, "academy_info", "请选择书院");
        for (Map<String, Object> a : academies) {
            if (q.store.first("academy_members", "academy_id", str(a, "academy_id"), "user_id", uid, "status", "1") == null) throw fail("0", "只能发布到已加入的书院");
            if (!str(a, "price").isEmpty() && !str(a, "price").matches("\\d+(\\.\\d{1,2})?")) throw fail("0", "请填写正确的价格");
        }
        String bookId = q.p("book_id").trim();
        Map<String, Object> book = bookId.isEmpty() ? null : q.store.get("books", bookId);
        if (book == null && !bookId.isEmpty() && (t == null || !bookId.equals(s(t, "book_id")))) throw fail("0", "图书不存在");
        if (bookId.isEmpty() && q.p("description").trim().isEmpty()) throw fail("0", "请选择关联图书或者填写简介");
        if (q.p("theme_name").trim().isEmpty()) throw fail("0", "请输入主题名称");
        if (q.store.refRow("sound_types", "id", q.p("sound_class")) == null) throw fail("0", "请选择分类");
        List<Map<String, Object>> audio = objects(q, "audio", "请录最少一条声音");
        List<Map<String, Object>> clips = new ArrayList<>();
        for (Map<String, Object> a : audio) {
            Map<String, Object> clip = q.store.get("sounds", str(a, "id"));
            if (clip == null || !uid.equals(s(clip, "user_id")) || !(s(clip, "theme_id").isEmpty() || t != null && s(t, "id").equals(s(clip, "theme_id")))) {
                throw fail("0", "录音不存在");
            }
            clips.add(clip);
        }
        if (t == null) {
            t = q.store.insert("themes", "user_id", uid, "province_id", q.p("province_id"), "city_id", q.p("city_id"));
        }
        t.put("theme_name", q.p("theme_name").trim());
        t.put("description", q.p("description").trim());
        t.put("sound_class", q.p("sound_class"));
        if (book != null || bookId.isEmpty()) {
            t.put("book_id", bookId);
            t.put("book_name", s(book, "book_name"));
            t.put("book_image", s(book, "cover_image"));
            t.put("book_description", s(book, "description"));
        }
        for (Map<String, Object> link : q.store.where("theme_academies", "theme_id", s(t, "id"))) q.store.remove("theme_academies", link);
        for (Map<String, Object> a : academies) {
            q.store.insert("theme_academies", "theme_id", s(t, "id"), "academy_id", str(a, "academy_id"),
                    "price", str(a, "price").isEmpty() ? "0" : str(a, "price"));
        }
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).put("theme_id", s(t, "id"));
            clips.get(i).put("name", str(audio.get(i), "name"));
            clips.get(i).put("second", str(audio.get(i), "second"));
        }
        return t;
    }

    private SoundRoutes() {
    }
}
