package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.NEWEST;
import static com.priterix.bookstore.server.Api.byCount;
import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend replacement's paths for notes (笔记) and their comments. */
final class NoteRoutes {
    /** The comment targets the callers send ("2" a recording, "3" a note, "4" a culture article) and where they are kept. */
    private static final Map<String, Object> TARGETS = map("2", "sounds", "3", "notes", "4", "culture");

    /** A note as NoteBean, NoteListBean and the academy and home lists read it. */
    static Map<String, Object> noteView(Store st, Map<String, Object> n, String uid) {
        String id = s(n, "id");
        Map<String, Object> m = new LinkedHashMap<>(n);
        Map<String, Object> owner = st.get("users", s(n, "user_id"));
        String collects = "" + st.count("collects", "target", "3", "target_id", id);
        int rewards = st.count("rewards", "target", "3", "target_id", id);
        m.put("note_id", id);
        m.put("note_name", s(st.get("note_themes", s(n, "theme_id")), "theme_name"));
        m.put("cover_image", pictures(s(n, "cover_image")));
        m.put("username", s(owner, "username"));
        m.put("avatar", s(owner, "avatar"));
        m.put("collect_num", collects);
        m.put("likeNum", collects);
        m.put("comment_num", "" + st.count("comments", "target", "3", "target_id", id));
        m.put("reward_num", "" + rewards);
        m.put("exceptional_num", rewards);
        m.put("is_collect", st.first("collects", "user_id", uid, "target", "3", "target_id", id) != null ? "1" : "0");
        return m;
    }

    /** The themes that still hold notes, as ThemeNoteBean reads them: the first note's text, the notes' counts summed. */
    private static List<Map<String, Object>> themes(Store st, List<Map<String, Object>> themes, String uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : themes) {
            List<Map<String, Object>> notes = st.where("notes", "theme_id", s(t, "id"));
            if (notes.isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>(t);
            Map<String, Object> owner = st.get("users", s(t, "user_id"));
            Map<String, Object> book = BookRoutes.bookView(st, st.get("books", s(t, "book_id")), uid);
            int collects = 0, comments = 0, rewards = 0;
            for (Map<String, Object> n : notes) {
                collects += st.count("collects", "target", "3", "target_id", s(n, "id"));
                comments += st.count("comments", "target", "3", "target_id", s(n, "id"));
                rewards += st.count("rewards", "target", "3", "target_id", s(n, "id"));
            }
            m.put("theme_id", s(t, "id"));
            m.put("description", s(notes.get(0), "description"));
            m.put("book_name", s(book, "book_name"));
            m.put("book_image", s(book, "book_image"));
            m.put("username", s(owner, "username"));
            m.put("avatar", s(owner, "avatar"));
            m.put("is_follow", st.first("follows", "user_id", uid, "follow_user_id", s(t, "user_id")) != null ? "1" : "0");
            m.put("collect_num", "" + collects);
            m.put("comment_num", "" + comments);
            m.put("reward_num", "" + rewards);
            rows.add(m);
        }
        return rows;
    }

    private static List<String> pictures(String commaList) {
        List<String> l = new ArrayList<>();
        for (String p : commaList.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    /** The text and pictures a note request sends, checked. */
    private static Map<String, Object> content(Req q) {
        if (q.p("description").trim().isEmpty()) throw fail("0", "请填写笔记描述");
        List<String> pictures = pictures(q.p("cover_image"));
        if (pictures.size() > 5) throw fail("0", "最多可以添加5张图片");
        return map("description", q.p("description"), "cover_image", String.join(",", pictures));
    }

    private static Map<String, Object> addNote(Req q, Map<String, Object> theme) {
        Map<String, Object> fields = content(q);
        Map<String, Object> n = q.store.insert("notes", "theme_id", s(theme, "id"), "user_id", s(theme, "user_id"), "academy_id", s(theme, "academy_id"));
        n.putAll(fields);
        return n;
    }

    private static Map<String, Object> note(Req q) {
        Map<String, Object> n = q.store.get("notes", q.p("note_id"));
        if (n == null) throw fail("0", "笔记不存在");
        return n;
    }

    /** The caller's own record of that table and id. */
    private static Map<String, Object> own(Req q, String table, String id) {
        String uid = s(q.user(), "id");
        Map<String, Object> rec = q.store.get(table, id);
        if (rec == null) throw fail("0", "笔记不存在");
        if (!uid.equals(s(rec, "user_id"))) throw fail("0", "只能修改自己的笔记");
        return rec;
    }

    static void register() {
        route("notes/add", q -> {
            String uid = s(q.user(), "id");
            if (q.p("theme_name").trim().isEmpty()) throw fail("0", "请输入笔记主题");
            Map<String, Object> academy = q.store.get("academies", q.p("academy_id"));
            if (academy == null) throw fail("0", "请选择书院");
            if (q.store.first("academy_members", "academy_id", s(academy, "id"), "user_id", uid, "status", "1") == null) throw fail("0", "请先加入书院");
            if (!q.p("book_id").isEmpty() && q.store.get("books", q.p("book_id")) == null) throw fail("0", "图书不存在");
            content(q);
            Map<String, Object> t = q.store.insert("note_themes", "user_id", uid, "theme_name", q.p("theme_name").trim(),
                    "academy_id", s(academy, "id"), "book_id", q.p("book_id"));
            return ok("发布笔记成功", map("theme_id", s(t, "id"), "note_id", s(addNote(q, t), "id")));
        });

        route("notes/continueAdd", q -> ok("发布笔记成功", map("note_id", s(addNote(q, own(q, "note_themes", q.p("theme_id"))), "id"))));

        route("notes/edit", q -> {
            Map<String, Object> n = own(q, "notes", q.p("note_id"));
            n.putAll(content(q));
            return ok("修改笔记成功", noteView(q.store, n, q.uid()));
        });

        route("notes/delete", q -> {
            Map<String, Object> n = own(q, "notes", q.p("note_id"));
            q.store.remove("notes", n);
            for (String table : new String[]{"collects", "comments"}) q.store.table(table).removeAll(q.store.where(table, "target", "3", "target_id", s(n, "id")));
            return ok("删除成功", null);
        });

        route("notes/note_detail", q -> ok(noteView(q.store, note(q), q.uid())));

        route("notes/notesList", q -> {
            Map<String, Object> t = q.store.get("note_themes", q.p("theme_id"));
            if (t == null) throw fail("0", "笔记不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : q.store.where("notes", "theme_id", s(t, "id"))) rows.add(noteView(q.store, n, q.uid()));
            Map<String, Object> data = page(q, rows);
            data.put("theme_id", s(t, "id"));
            data.put("theme_name", s(t, "theme_name"));
            data.put("book_name", s(q.store.get("books", s(t, "book_id")), "book_name"));
            return ok(data);
        });

        // The academy and book pages and the home tab (which send academyId or bookId, "0" for all) list
        // single notes; the notes list and the search list themes.
        route("notes/getList", q -> {
            String academy = q.p("academyId"), book = q.p("bookId"), key = q.p("keyword").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            if (q.has("academyId") || q.has("bookId")) {
                for (Map<String, Object> n : q.store.table("notes")) {
                    String bookOf = s(q.store.get("note_themes", s(n, "theme_id")), "book_id");
                    if ((academy.isEmpty() || "0".equals(academy) || academy.equals(s(n, "academy_id")))
                            && (book.isEmpty() || "0".equals(book) || book.equals(bookOf))) rows.add(noteView(q.store, n, q.uid()));
                }
            } else {
                for (Map<String, Object> t : themes(q.store, q.store.table("note_themes"), q.uid())) {
                    boolean found = s(t, "theme_name").contains(key);
                    for (Map<String, Object> n : q.store.where("notes", "theme_id", s(t, "id"))) found |= s(n, "description").contains(key);
                    if (found) rows.add(t);
                }
            }
            boolean recommended = "recommended".equals(q.p("orderBy"));
            return ok(page(q, byCount(rows, r -> recommended ? Integer.parseInt(s(r, "collect_num")) : 0)));
        });

        route("notes/myNotes", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> rows = themes(q.store, q.store.where("note_themes", "user_id", uid), uid);
            rows.sort(NEWEST);
            return ok(page(q, rows));
        });

        route("notes/collect", q -> {
            String uid = s(q.user(), "id");
            String id = s(note(q), "id");
            Map<String, Object> c = q.store.first("collects", "user_id", uid, "target", "3", "target_id", id);
            if ("1".equals(q.p("status"))) {
                if (c == null) q.store.insert("collects", "user_id", uid, "target", "3", "target_id", id);
                return ok("收藏成功", null);
            }
            if (!"2".equals(q.p("status"))) throw fail("0", "参数错误");
            if (c != null) q.store.remove("collects", c);
            return ok("取消收藏成功", null);
        });

        // The themes of the notes the caller collected, the latest collected first.
        route("notes/collectList", q -> {
            String uid = s(q.user(), "id");
            List<Map<String, Object>> collected = new ArrayList<>();
            for (Map<String, Object> c : q.store.where("collects", "user_id", uid, "target", "3")) {
                Map<String, Object> t = q.store.get("note_themes", s(q.store.get("notes", s(c, "target_id")), "theme_id"));
                collected.remove(t);
                if (t != null) collected.add(t);
            }
            Collections.reverse(collected);
            return ok(page(q, themes(q.store, collected, uid)));
        });

        route("notes/comments", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : q.store.where("comments", "target", q.p("target"), "target_id", q.p("target_id"))) {
                Map<String, Object> u = q.store.get("users", s(c, "user_id"));
                rows.add(map("id", s(c, "id"), "user_id", s(c, "user_id"), "avatar", s(u, "avatar"), "user_name", s(u, "username"),
                        "content", s(c, "content"), "added_time", s(c, "create_time")));
            }
            rows.sort(NEWEST);
            return ok(page(q, rows));
        });

        route("notes/comment_add", q -> {
            String uid = s(q.user(), "id");
            Object table = TARGETS.get(q.p("target"));
            // culture articles are the reference list data/culture.tsv
            Object target = table == null ? null : "culture".equals(table) ? q.store.refRow("culture", "id", q.p("target_id")) : q.store.get((String) table, q.p("target_id"));
            if (target == null) throw fail("0", "评论的内容不存在");
            if (q.p("content").trim().isEmpty()) throw fail("0", "请输入评论内容");
            q.store.insert("comments", "user_id", uid, "target", q.p("target"), "target_id", q.p("target_id"), "content", q.p("content").trim());
            return ok("评论成功", null);
        });
    }

    private NoteRoutes() {
    }
}
