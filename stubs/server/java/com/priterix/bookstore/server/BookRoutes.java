package com.priterix.bookstore.server;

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

/** The backend replacement's paths for books: publish, edit, delete, my books, detail, comments. */
final class BookRoutes {
    /** A book as BookBean, BookInfo's data, BookStoreBookListBean, MainBookBean and BorrowBean read it. */
    static Map<String, Object> bookView(Store st, Map<String, Object> b, String uid) {
        String id = s(b, "id");
        Map<String, Object> m = new LinkedHashMap<>(b == null ? map() : b);
        Map<String, Object> owner = st.get("users", s(b, "user_id"));
        Map<String, Object> academy = st.get("academies", s(b, "academy_id"));
        List<String> covers = images(s(b, "cover_image"));
        int collects = st.count("collects", "target", "1", "target_id", id);
        int rewards = st.count("rewards", "target", "1", "target_id", id);
        m.putAll(map("book_id", id, "book_image", covers.isEmpty() ? "" : covers.get(0), "book_type", s(b, "type"), "class_id", s(b, "book_class"),
                "class_name", s(st.refRow("book_types", "id", s(b, "book_class")), "name"),
                "academy_name", s(academy, "academy_name"), "enterprise", "2".equals(s(academy, "type")) ? 1 : 0, // 1: an enterprise (企业) academy's book
                "username", s(owner, "username"), "user_name", s(owner, "username"), "avatar", s(owner, "avatar"),
                "collect_num", "" + collects, "followNum", "" + collects,
                "isFollow", st.first("collects", "user_id", uid, "target", "1", "target_id", id) != null ? "1" : "0",
                "comment_num", "" + st.count("comments", "target", "1", "target_id", id), "reward_num", "" + rewards,
                "exceptional_num", "" + rewards, "noteNum", "" + st.count("notes", "book_id", id),
                "is_borrow", "1".equals(s(b, "type")) && "1".equals(s(b, "status")) ? "1" : "0",
                "isJoin", st.first("academy_members", "academy_id", s(b, "academy_id"), "user_id", uid, "status", "1") != null ? "1" : "0"));
        return m;
    }

    /** The stored JSON array text of URLs as a list. */
    private static List<String> images(String json) {
        List<String> l = new ArrayList<>();
        for (String u : json.replaceAll("[\\[\\]\"]", "").split(",")) if (!u.trim().isEmpty()) l.add(u.trim());
        return l;
    }

    /** The book named by book_id that the caller owns. */
    private static Map<String, Object> ownBook(Req q) {
        Map<String, Object> b = q.store.get("books", q.p("book_id"));
        if (b == null) throw fail("0", "图书不存在");
        if (!s(b, "user_id").equals(s(q.user(), "id"))) throw fail("0", "只能修改自己的图书");
        return b;
    }

    /** Checks the fields add_new and edit share and answers them as a record's field/value pairs. */
    private static Object[] fields(Req q) {
        if (q.p("book_name").trim().isEmpty()) throw fail("0", "请填写书名");
        if (q.p("description").trim().isEmpty()) throw fail("0", "请填写描述");
        if (q.store.refRow("book_types", "id", q.p("book_class")) == null) throw fail("0", "请选择图书分类");
        if (!q.p("type").matches("[123]")) throw fail("0", "请选择借阅类型");
        return new Object[]{"book_name", q.p("book_name").trim(), "description", q.p("description").trim(), "type", q.p("type"),
                "book_class", q.p("book_class"), "cover_image", Json.write(images(q.p("cover_image")))};
    }

    /** Borrow requests (table borrows, written by borrow/*) as BookJRBean reads them, newest first: the caller's
     *  own borrowings (mine) or those of the caller's books, each with the other person; gifts are not borrowings. */
    private static List<Map<String, Object>> borrows(Req q, boolean mine) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> br : q.store.where("borrows", mine ? "user_id" : "owner_id", s(q.user(), "id"), "type", "1")) {
            rows.add(BorrowRoutes.view(q.store, br, !mine));
        }
        Collections.reverse(rows);
        return rows;
    }

    private static List<Map<String, Object>> books(Req q, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : q.store.where("books", field, value)) rows.add(bookView(q.store, b, q.uid()));
        return byCount(rows, r -> 0);
    }

    static void register() {
        route("books/getBookInfoByIsbn", q -> {
            String isbn = q.p("isbn").trim();
            List<Map<String, Object>> held = q.store.where("books", "isbn", isbn);
            Map<String, Object> known = q.store.refRow("isbn", "isbn", isbn);
            if (!held.isEmpty()) {
                Map<String, Object> b = held.get(held.size() - 1);
                List<String> covers = images(s(b, "cover_image"));
                return ok(map("book_name", s(b, "book_name"), "description", s(b, "description"),
                        "cover_image", covers.isEmpty() ? "" : covers.get(0), "group_id", "", "isbn_id", s(known, "id")));
            }
            if (known == null) return ok("未找到该图书", new ArrayList<>());
            return ok(map("book_name", s(known, "book_name"), "description", s(known, "description"), "cover_image", "",
                    "group_id", "", "isbn_id", s(known, "id")));
        });

        route("books/add_new", q -> {
            Map<String, Object> u = q.user();
            Object[] f = fields(q);
            if (q.p("isbn").trim().isEmpty()) throw fail("0", "请填写ISBN");
            String academy = q.p("academy_id");
            if (!academy.isEmpty() && q.store.first("academy_members", "academy_id", academy, "user_id", s(u, "id"), "status", "1") == null) {
                throw fail("0", "请选择您加入的书院");
            }
            Map<String, Object> b = q.store.insert("books", "user_id", s(u, "id"), "academy_id", academy, "isbn", q.p("isbn").trim(),
                    "province_id", q.p("province_id"), "city_id", q.p("city_id"), "status", "1");
            for (int i = 0; i < f.length; i += 2) b.put((String) f[i], f[i + 1]);
            return ok("发布图书成功", map("book_id", s(b, "id")));
        });

        route("books/edit", q -> {
            Map<String, Object> b = ownBook(q);
            Object[] f = fields(q);
            for (int i = 0; i < f.length; i += 2) b.put((String) f[i], f[i + 1]);
            return ok("保存成功", map("book_id", s(b, "id")));
        });

        route("books/delete", q -> {
            q.store.remove("books", ownBook(q));
            return ok("删除成功", null);
        });

        route("books/bookType", q -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : q.store.ref("book_types")) {
                types.add(map("id", s(t, "id"), "name", s(t, "name"), "added_time", "", "updated_time", "", "status", "1"));
            }
            return ok(page(q, types));
        });

        route("books/getBooksInfo", q -> {
            Map<String, Object> b = q.store.get("books", q.p("bookId"));
            if (b == null) throw fail("0", "图书不存在");
            Map<String, Object> m = bookView(q.store, b, q.uid());
            m.put("cover_image", images(s(b, "cover_image")));
            return ok(m);
        });

        route("books/followBooks", q -> {
            String uid = s(q.user(), "id");
            if (q.store.get("books", q.p("bookId")) == null) throw fail("0", "图书不存在");
            Map<String, Object> c = q.store.first("collects", "user_id", uid, "target", "1", "target_id", q.p("bookId"));
            if ("1".equals(q.p("status"))) {
                if (c == null) q.store.insert("collects", "user_id", uid, "target", "1", "target_id", q.p("bookId"));
                return ok("收藏成功", null);
            }
            if (c != null) q.store.remove("collects", c);
            return ok("已取消收藏", null);
        });

        route("books/getChapterInfo", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : q.store.where("themes", "book_id", q.p("bookId"))) {
                Map<String, Object> owner = q.store.get("users", s(t, "user_id"));
                for (Map<String, Object> clip : q.store.where("sounds", "theme_id", s(t, "id"))) {
                    rows.add(map("id", s(clip, "id"), "audio", s(clip, "audio"), "second", "" + (int) Api.number(s(clip, "second")),
                            "avatar", s(owner, "avatar"), "username", s(owner, "username"),
                            "comment_num", "" + q.store.count("comments", "target", "2", "target_id", s(clip, "id")),
                            "exceptional_num", "" + q.store.count("rewards", "target", "2", "target_id", s(clip, "id"))));
                }
            }
            return ok(page(q, byCount(rows, r -> 0)));
        });

        route("books/myBooks", q -> ok(page(q, books(q, "user_id", s(q.user(), "id")))));

        route("books/myBorrow", q -> ok(page(q, borrows(q, true))));

        route("books/myLoan", q -> ok(page(q, borrows(q, false))));

        route("books/collectList", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : q.store.where("collects", "user_id", s(q.user(), "id"), "target", "1")) {
                Map<String, Object> b = q.store.get("books", s(c, "target_id"));
                if (b != null) rows.add(0, bookView(q.store, b, q.uid()));
            }
            return ok(page(q, rows));
        });

        // BorrowMoreActivity: 1 the books that can be borrowed, 2 the caller's borrowings, 3 the caller's books lent out
        route("books/more_books", q -> {
            String type = q.p("moreType");
            if ("2".equals(type) || "3".equals(type)) return ok(page(q, borrows(q, "2".equals(type))));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : books(q, "type", "1")) if ("1".equals(s(b, "is_borrow"))) rows.add(b);
            return ok(page(q, rows));
        });

        route("comment/getList", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : q.store.where("comments", "target", q.p("target"), "target_id", q.p("targetId"))) {
                Map<String, Object> u = q.store.get("users", s(c, "user_id"));
                rows.add(map("id", s(c, "id"), "user_id", s(c, "user_id"), "avatar", s(u, "avatar"), "user_name", s(u, "username"),
                        "content", s(c, "content"), "added_time", s(c, "create_time")));
            }
            return ok(page(q, byCount(rows, r -> 0)));
        });

        route("comment/add", q -> {
            Map<String, Object> u = q.user();
            if (q.p("content").trim().isEmpty()) throw fail("0", "请输入评论内容");
            if (!"1".equals(q.p("target")) || q.store.get("books", q.p("targetId")) == null) throw fail("0", "评论的图书不存在");
            Map<String, Object> c = q.store.insert("comments", "user_id", s(u, "id"), "target", "1", "target_id", q.p("targetId"),
                    "content", q.p("content").trim());
            return ok("评论成功", map("id", s(c, "id")));
        });
    }

    private BookRoutes() {
    }
}
