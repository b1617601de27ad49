package com.priterix.bookstore.server;

import static com.priterix.bookstore.server.Api.fail;
import static com.priterix.bookstore.server.Api.map;
import static com.priterix.bookstore.server.Api.number;
import static com.priterix.bookstore.server.Api.ok;
import static com.priterix.bookstore.server.Api.route;
import static com.priterix.bookstore.server.Store.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pay.Billing;

/** The backend replacement's paths for wallet, payments and VIP. */
final class OrderRoutes {
    static void register() {
        // ---- wallet ----
        route("user/myMoneyLog", q -> {
            Map<String, Object> u = q.user();
            List<Map<String, Object>> logs = q.store.where("money_logs", "user_id", s(u, "id"));
            logs.sort(Api.NEWEST);
            Map<String, Object> data = Api.page(q, logs);
            data.put("money", yuan(number(s(u, "money"))));
            return ok(data);
        });

        route("user/withdraw", q -> {
            Map<String, Object> u = q.user();
            double money = number(q.p("money"));
            if (money <= 0) throw fail("0", "请输入正确的提现金额");
            if (q.p("account").trim().isEmpty()) throw fail("0", "请输入提现账号");
            if (money > number(s(u, "money"))) throw fail("0", "余额不足");
            addMoney(q.store, u, -money, "提现到 " + q.p("account").trim());
            return ok("提现申请已提交", null);
        });

        // 打赏: ChongzhiActivity calls it once the payment went through; the author's wallet receives it.
        route("order/reward", q -> {
            Map<String, Object> u = q.user();
            double money = number(q.p("money"));
            Map<String, Object> author = q.store.get("users", q.p("reward_user_id"));
            if (money <= 0) throw fail("0", "请选择或输入打赏金额");
            if (author == null) throw fail("0", "打赏对象不存在");
            if (!Billing.takePaid("打赏", q.p("money"))) throw fail("0", "支付未完成");
            q.store.insert("rewards", "user_id", s(u, "id"), "target", q.p("from_type"), "target_id", q.p("from_id"),
                    "reward_user_id", s(author, "id"), "money", yuan(money));
            addMoney(q.store, author, money, s(u, "username") + " 的打赏");
            return ok("打赏成功", null);
        });

        // ---- VIP ----
        route("order/vipClass", q -> {
            Map<String, Object> u = q.user();
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : q.store.ref("vip_classes")) {
                int unused = q.store.count("coupons", "user_id", s(u, "id"), "vip_class_id", s(c, "id"), "status", "1");
                classes.add(map("id", s(c, "id"), "name", s(c, "name"), "num", "" + unused,
                        "discount", s(c, "discount"), "discount_txt", s(c, "discount_txt")));
            }
            return ok(map("level", vipLevel(u), "vip_end_time", s(u, "vip_endtime"), "list", classes));
        });

        route("order/vipType", q -> ok(map("list", new ArrayList<>(q.store.ref("vip_types")))));

        // Called once the payment went through: type 2 buys a code of the class, else the caller becomes VIP.
        route("order/buyVip", q -> {
            Map<String, Object> u = q.user();
            Map<String, Object> plan = q.store.refRow("vip_types", "vip_id", q.p("vip_id"));
            if (plan == null) throw fail("0", "请选择会员类型");
            if (!Billing.takePaid("2".equals(q.p("type")) ? "购买会员码" : "购买会员", q.p("money"))) throw fail("0", "支付未完成");
            if ("2".equals(q.p("type"))) {
                if (q.store.refRow("vip_classes", "id", q.p("vip_class_id")) == null) throw fail("0", "会员等级不存在");
                Map<String, Object> c = q.store.insert("coupons", "user_id", s(u, "id"), "vip_class_id", q.p("vip_class_id"),
                        "vip_id", s(plan, "vip_id"), "name", s(plan, "name"), "status", "1", "telphone", "");
                c.put("code", String.format(Locale.ROOT, "VIP%06d", Integer.parseInt(s(c, "id")) * 7919 % 1000000));
                return ok("购买成功", map("coup_id", s(c, "id"), "code", s(c, "code")));
            }
            extendVip(u, (int) number(s(plan, "months")));
            return ok("开通成功", map("level", vipLevel(u), "vip_end_time", s(u, "vip_endtime")));
        });

        route("order/myCoupon", q -> {
            Map<String, Object> u = q.user();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : q.store.where("coupons", "user_id", s(u, "id"), "vip_class_id", q.p("vip_class_id"))) rows.add(couponView(c));
            return ok(map("list", rows));
        });

        route("order/couponInfo", q -> ok(couponView(ownCoupon(q))));

        route("order/giveCoupon", q -> {
            Map<String, Object> c = ownCoupon(q);
            if (!q.p("telphone").trim().matches("1\\d{10}")) throw fail("0", "请输入正确的手机号");
            if ("3".equals(s(c, "status"))) throw fail("0", "会员码已使用");
            c.put("telphone", q.p("telphone").trim());
            c.put("status", "2");
            c.put("give_time", Store.now());
            return ok("赠送成功", null);
        });

        // InputYaoqingActivity: a code bought by anyone makes the caller VIP for its plan's months, once.
        route("order/useCode", q -> {
            Map<String, Object> u = q.user();
            Map<String, Object> c = q.store.first("coupons", "code", q.p("code").trim().toUpperCase(Locale.ROOT));
            if (c == null) throw fail("0", "邀请码不存在");
            if ("3".equals(s(c, "status"))) throw fail("0", "邀请码已使用");
            c.put("status", "3");
            c.put("used_by", s(u, "id"));
            extendVip(u, (int) number(s(q.store.refRow("vip_types", "vip_id", s(c, "vip_id")), "months")));
            return ok("会员开通成功", map("level", vipLevel(u), "vip_end_time", s(u, "vip_endtime")));
        });
    }

    private static String yuan(double money) {
        return String.format(Locale.ROOT, "%.2f", money);
    }

    private static void addMoney(Store st, Map<String, Object> u, double money, String remark) {
        u.put("money", yuan(number(s(u, "money")) + money));
        st.insert("money_logs", "user_id", s(u, "id"), "remark", remark, "money", (money > 0 ? "+" : "") + yuan(money));
    }

    /** "1" while the user's VIP has not run out, else "0". */
    private static String vipLevel(Map<String, Object> u) {
        return s(u, "vip_endtime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())) >= 0 ? "1" : "0";
    }

    /** Adds months to the user's VIP, from its end while it runs, else from today. */
    private static void extendVip(Map<String, Object> u, int months) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar end = Calendar.getInstance();
        if ("1".equals(vipLevel(u))) end.setTime(day.parse(s(u, "vip_endtime")));
        end.add(Calendar.MONTH, months);
        u.put("vip_endtime", day.format(end.getTime()));
        u.put("vip_level", "1");
    }

    private static Map<String, Object> ownCoupon(Req q) {
        Map<String, Object> c = q.store.first("coupons", "id", q.p("coup_id"), "user_id", s(q.user(), "id"));
        if (c == null) throw fail("0", "会员码不存在");
        return c;
    }

    /** A code as CoubBean reads it, with its status: 1 not given, 2 given, 3 used. */
    private static Map<String, Object> couponView(Map<String, Object> c) {
        return map("coup_id", s(c, "id"), "code", s(c, "code"), "name", s(c, "name"), "telphone", s(c, "telphone"),
                "time", s(c, "create_time"), "status", s(c, "status"));
    }

    private OrderRoutes() {
    }
}
