package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.page;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's paths for borrowing and giving books, on the "borrows"
 * table (see Store). A request's status: "1" asked, "2" agreed (lent out / given), "3" refused,
 * "4" returned, "5" renewal asked, "6" returned by the borrower and awaiting the owner's check,
 * "7" called back by the owner.
 */
final class BorrowRoutes {
    private static final List<String> LENT = Arrays.asList("2", "5", "7");
    private static final long DAY = 24L * 3600 * 1000;

    static void register() {
        route("borrow/apply_book", q -> apply(q, q.p("book_id"), "1"));
        route("borrow/donote_book", q -> apply(q, q.p("book_id"), "2"));
        route("borrow/add", q -> {
            if (!"2".equals(q.p("status"))) return apply(q, q.p("bookId"), "1");
            Map<String, Object> r = q.store.first("borrows", "book_id", q.p("bookId"), "user_id", s(q.user(), "id"), "type", "1", "status", "1");
            if (r == null) throw fail("0", "没有待处理的借阅申请");
            q.store.remove("borrows", r);
            return ok("已取消借阅", null);
        });

        // the caller's books with requests waiting for an answer, and who asks for one of them
        route("borrow/borrow_books", q -> ok(page(q, requestedBooks(q, "1"))));
        route("borrow/apply", q -> ok(page(q, requestedBooks(q, "1"))));
        route("borrow/donote_books", q -> ok(page(q, requestedBooks(q, "2"))));
        route("borrow/borrow_users", q -> ok(page(q, askers(q, "1"))));
        route("borrow/applyList", q -> ok(page(q, askers(q, "1"))));
        route("borrow/donate_users", q -> ok(page(q, askers(q, "2"))));

        // the owner's answers
        route("borrow/borrow", q -> answer(q, q.p("borrow_id"), "1", "1".equals(q.p("borrow_status"))));
        route("borrow/update", q -> answer(q, q.p("borrowId"), "1", "2".equals(q.p("borrowStatus"))));
        route("borrow/donote", q -> answer(q, q.p("donate_id"), "1", "1".equals(q.p("donate_status"))));
        route("borrow/renew", q -> answer(q, q.p("borrow_id"), "5", "1".equals(q.p("borrow_status"))));

        route("borrow/renew_book", q -> {
            Map<String, Object> r = null;
            for (Map<String, Object> b : q.store.where("borrows", "book_id", q.p("book_id"), "user_id", s(q.user(), "id"), "type", "1")) {
                if ("2".equals(s(b, "status")) || "7".equals(s(b, "status"))) r = b;
            }
            if (r == null) throw fail("0", "没有可续借的图书");
            r.put("status", "5");
            return ok("已申请续借", null);
        });

        // type "1": the borrower gives the book back; type "2": the owner calls it back
        route("borrow/cancelBorrow", q -> {
            boolean back = "1".equals(q.p("type"));
            if (!back && !"2".equals(q.p("type"))) throw fail("0", "参数错误");
            Map<String, Object> r = own(q, q.has("borrow_id") ? q.p("borrow_id") : q.p("id"), back ? "user_id" : "owner_id");
            if (!"1".equals(s(r, "type")) || !LENT.contains(s(r, "status"))) throw fail("0", "该书不在借出中");
            r.put("status", back ? "6" : "7");
            return ok(back ? "已还书，请等待书主确认" : "已催还", null);
        });

        route("borrow/check_borrow", q -> {
            Map<String, Object> r = own(q, q.p("borrow_id"), "owner_id");
            if (!"6".equals(s(r, "status"))) throw fail("0", "对方尚未还书");
            r.put("status", "4");
            book(q, r).put("status", "1");
            return ok("已确认收回", null);
        });

        route("borrow/direct_donote", q -> {
            Map<String, Object> r = own(q, q.p("borrow_id"), "owner_id");
            if (!LENT.contains(s(r, "status")) && !"6".equals(s(r, "status"))) throw fail("0", "该书不在借出中");
            r.put("type", "2");
            r.put("status", "2");
            book(q, r).put("status", "4");
            return ok("赠送成功", null);
        });

        // the caller's books lent out (type "2") or borrowed (type "1")
        route("borrow/myBorrow", q -> {
            String uid = s(q.user(), "id");
            boolean lender = "2".equals(q.p("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : q.store.where("borrows", lender ? "owner_id" : "user_id", uid, "type", "1")) {
                if (LENT.contains(s(r, "status"))) rows.add(view(q.store, r, lender));
            }
            rows.sort(Api.NEWEST);
            return ok(page(q, rows));
        });

        // how the caller's own requests stand: type "1" borrowing, "2" gifts
        route("borrow/status_show", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : q.store.where("borrows", "user_id", s(q.user(), "id"), "type", q.p("type"))) rows.add(view(q.store, r, false));
            rows.sort(Api.NEWEST);
            return ok(page(q, rows).get("list"));
        });
    }

    /** A request as the lists read it (PersonBorrowListBean, BorrowBookListMyBean, WdjyBean, WdjcBean, BookJRBean): its book, and the other side's user. */
    static Map<String, Object> view(Store st, Map<String, Object> r, boolean forOwner) {
        Map<String, Object> m = BookRoutes.bookView(st, st.get("books", s(r, "book_id")), "");
        Map<String, Object> other = st.get("users", s(r, forOwner ? "user_id" : "owner_id"));
        String deadline = s(r, "deadline");
        String overdue = !deadline.isEmpty() && Store.now().compareTo(deadline) > 0 ? "1" : "0";
        m.putAll(map("id", s(r, "id"), "borrow_id", s(r, "id"), "donate_id", s(r, "id"), "cover_image", m.get("book_image"),
                "user_id", s(other, "id"), "username", s(other, "username"), "avatar", s(other, "avatar"),
                "borrow_username", s(other, "username"), "borrow_avatar", s(other, "avatar"),
                "status", s(r, "status"), "comment", s(r, "comment"), "reason", s(r, "reason"),
                "update_time", s(r, "lend_time"), "deadline", deadline, "dealine", deadline, "return_time", deadline,
                "is_overdue", overdue, "borrow_status", "1".equals(overdue) ? "2" : "1", "create_time", s(r, "create_time")));
        return m;
    }

    private static Map<String, Object> apply(Req q, String bookId, String type) {
        String uid = s(q.user(), "id");
        Map<String, Object> b = q.store.get("books", bookId);
        String comment = q.p("comment").trim();
        if (b == null) throw fail("0", "图书不存在");
        if (uid.equals(s(b, "user_id"))) throw fail("0", "不能申请自己的图书");
        if (!type.equals(s(b, "type"))) throw fail("0", "1".equals(type) ? "该书不可借阅" : "该书不可赠送");
        if ("3".equals(s(b, "status"))) throw fail("0", "该书已借出");
        if ("4".equals(s(b, "status"))) throw fail("0", "该书已赠出");
        if (q.store.first("borrows", "book_id", bookId, "user_id", uid, "type", type, "status", "1") != null) throw fail("0", "您已申请过，请等待书主处理");
        if (comment.isEmpty()) throw fail("0", "请输入留言");
        if (comment.length() > 30) throw fail("0", "留言最多30个字");
        q.store.insert("borrows", "book_id", bookId, "owner_id", s(b, "user_id"), "user_id", uid, "type", type, "comment", comment, "status", "1");
        return ok("申请已发送，请等待书主同意", null);
    }

    private static boolean waiting(Map<String, Object> r) {
        return "1".equals(s(r, "status")) || "5".equals(s(r, "status"));
    }

    private static List<Map<String, Object>> requestedBooks(Req q, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : q.store.where("books", "user_id", s(q.user(), "id"))) {
            int n = 0;
            for (Map<String, Object> r : q.store.where("borrows", "book_id", s(b, "id"), "type", type)) if (waiting(r)) n++;
            Map<String, Object> m = BookRoutes.bookView(q.store, b, q.uid());
            m.putAll(map("type", type, "cover_image", m.get("book_image"), "num", "" + n, "apply_num", "" + n));
            if (n > 0) rows.add(m);
        }
        rows.sort(Api.NEWEST);
        return rows;
    }

    private static List<Map<String, Object>> askers(Req q, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : q.store.where("borrows", "book_id", q.p("book_id"), "owner_id", s(q.user(), "id"), "type", type)) {
            if (waiting(r)) rows.add(view(q.store, r, true));
        }
        rows.sort(Api.NEWEST);
        return rows;
    }

    /** The owner's answer to a request waiting in the given status ("1" asked, "5" renewal asked). */
    private static Map<String, Object> answer(Req q, String id, String status, boolean yes) {
        Map<String, Object> r = own(q, id, "owner_id");
        if (!status.equals(s(r, "status"))) throw fail("0", "该申请已处理");
        if (!yes && q.p("reason").trim().isEmpty()) throw fail("0", "请输入拒绝理由");
        Map<String, Object> b = book(q, r);
        boolean renew = "5".equals(status), gift = "2".equals(s(r, "type"));
        if (!yes) {
            r.put("status", renew ? "2" : "3");
            r.put("reason", q.p("reason").trim());
            return ok(renew ? "已拒绝续借" : "已拒绝", null);
        }
        if (!renew && "3".equals(s(b, "status"))) throw fail("0", "该书已借出");
        if ("4".equals(s(b, "status"))) throw fail("0", "该书已赠出");
        long from = renew ? parse(s(r, "deadline")) : System.currentTimeMillis();
        r.put("status", "2");
        if (!gift) r.put("deadline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(from + 30 * DAY)));
        if (!renew) r.put("lend_time", Store.now());
        b.put("status", gift ? "4" : "3");
        return ok(renew ? "已同意续借" : gift ? "已同意赠送" : "已同意借阅", null);
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** The request of that id, when the caller is its owner_id or user_id side. */
    private static Map<String, Object> own(Req q, String id, String side) {
        Map<String, Object> r = q.store.get("borrows", id);
        if (r == null || !s(q.user(), "id").equals(s(r, side))) throw fail("0", "申请不存在");
        return r;
    }

    private static Map<String, Object> book(Req q, Map<String, Object> r) {
        Map<String, Object> b = q.store.get("books", s(r, "book_id"));
        if (b == null) throw fail("0", "图书不存在");
        return b;
    }

    private BorrowRoutes() {
    }
}
