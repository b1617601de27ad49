/*
 * Drives the VIP, member-code and wallet flows in two ways. Phone replays screen commands and
 * returns what the app showed, a toast line and then a screen dump headed by "== Activity".
 * Backend.login and Backend.post call the server API directly with a user's access token. Each
 * payment goes through Billing with its paid flag on only around that call, and the flag is reset
 * in finally so later requests stay unpaid even after a failure. The paid order or reward that
 * follows is still accepted after the reset, and each test logs in phone numbers of its own, so no
 * two tests share an account's codes or balance.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import pay.Billing;

/** Issue 17: VIP is bought only once paid; codes are bought, given and used once; the wallet takes rewards and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class WalletVipTest {

    /** A payment the billing stand-in answers paid, as the app's screens ask for it. */
    private static void pay(String what, String amount) {
        Billing.setPaidForTests(true);
        try {
            Billing.pay(null, what, amount, paid -> { });
        } finally {
            Billing.setPaidForTests(false);
        }
    }

    @Test
    public void buysVipOnlyOncePaid() throws Exception {
        // Start from the guide, log in with the test password and open the membership screen from
        // the Me tab.
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700170001");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click llayout_huiyuan");
        phone.line("click btn_open_vip");
        // Tapping row 1 of lv_main leaves no membership type chosen, as the next toast shows.
        phone.line("item lv_main 1");
        assertTrue(phone.line("click btn_pay").startsWith("toast: 请选择会员类型"));
        // Choosing row 2 must show its price of ¥68.00 before any payment.
        assertTrue(phone.line("item lv_main 2 llayout_content").contains("¥68.00"));
        // With the paid flag off the payment does not complete and the app stays on
        // BuyVipActivity.
        assertTrue(phone.line("click btn_pay").startsWith("toast: 支付未完成\n== BuyVipActivity"));
        try {
            Billing.setPaidForTests(true);
            // Only a paid Billing call opens VIP: the app moves to VipActivity, and its level text
            // must read 会员.
            String vip = phone.line("click btn_pay");
            assertTrue(vip, vip.startsWith("toast: 开通成功\n== VipActivity") && vip.contains("tv_vip_level (TextView) \"会员\""));
        } finally {
            Billing.setPaidForTests(false);
        }
    }

    @Test
    public void codesAreGivenAndUsedOnce() throws Exception {
        BackendServer.start();
        String buyer = login("13700170002"), friend = login("13700170003");
        // Buying a code is type 2 of class 2 for 24.00; before payment the server refuses it as
        // not completed.
        assertEquals("支付未完成", post("order/buyVip", "access_token", buyer, "vip_class_id", "2", "vip_id", "1", "type", "2", "money", "24.00").getString("msg"));
        pay("购买会员码", "24.00");
        // The same request after the payment returns the new code's text in data.code.
        String code = post("order/buyVip", "access_token", buyer, "vip_class_id", "2", "vip_id", "1", "type", "2", "money", "24.00")
                .getJSONObject("data").getString("code");
        // The bought code is the first row of the buyer's coupons of class 2, with status 1 while
        // it is neither given nor used.
        JSONObject row = post("order/myCoupon", "access_token", buyer, "vip_class_id", "2").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("1", row.getString("status"));
        // Row 1 of vipClass counts the buyer's codes of that class, here exactly one.
        assertEquals("1", post("order/vipClass", "access_token", buyer).getJSONObject("data").getJSONArray("list").getJSONObject(1).getString("num"));
        String id = row.getString("coup_id");
        // Only the owner can give a code: the friend owns none, so for them it does not exist.
        assertEquals("会员码不存在", post("order/giveCoupon", "access_token", friend, "coup_id", id, "telphone", "13700170003").getString("msg"));
        // A malformed phone number such as 123 is refused before anything is given.
        assertEquals("请输入正确的手机号", post("order/giveCoupon", "access_token", buyer, "coup_id", id, "telphone", "123").getString("msg"));
        assertEquals("1", post("order/giveCoupon", "access_token", buyer, "coup_id", id, "telphone", "13700170003").getString("code"));
        // Once given, the buyer's coupon shows status 2.
        assertEquals("2", post("order/couponInfo", "access_token", buyer, "coup_id", id).getJSONObject("data").getString("status"));

        // useCode looks the code up by its text: an unknown text fails, the bought code grants the
        // friend level 1, and any second use is refused, even by the buyer.
        assertEquals("邀请码不存在", post("order/useCode", "access_token", friend, "code", "NOPE").getString("msg"));
        JSONObject used = post("order/useCode", "access_token", friend, "code", code);
        assertEquals("1", used.getJSONObject("data").getString("level"));
        assertEquals("邀请码已使用", post("order/useCode", "access_token", buyer, "code", code).getString("msg"));
        // A used code cannot be given again, and the used state is what the server reports here.
        assertEquals("会员码已使用", post("order/giveCoupon", "access_token", buyer, "coup_id", id, "telphone", "13700170004").getString("msg"));
    }

    @Test
    public void walletShownAgainListsItsFirstPageOnce() throws Exception {
        String fan = login("13700170007"), author = login("13700170008");
        String authorId = post("user/get_userinfo", "access_token", author).getJSONObject("data").getString("id");
        // A paid reward of 20 followed by 11 withdrawals of 1 gives 12 wallet log rows, more than
        // one page of 10.
        pay("打赏", "20");
        post("order/reward", "access_token", fan, "from_id", "1", "from_type", "3", "reward_user_id", authorId, "money", "20");
        for (int i = 0; i < 11; i++) post("user/withdraw", "access_token", author, "money", "1", "account", "a@b");
        Phone phone = new Phone();
        phone.boot();
        // Log in as the author and open the wallet from the Me tab.
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700170008", "type et_pwd secret", "click btn_login", "click rbMe", "click my_tomywall"}) phone.line(l);
        String more = phone.line("item lv_main 11"); // below the first 10 rows: the footer, which loads the next page
        // Once the footer has loaded page two, the list must reach row [12].
        assertTrue(more, more.contains("[12] "));
        // Going to the withdrawal screen and back reloads the wallet: it must show the first page
        // only, up to [10] and without [11], instead of adding page one to the rows already
        // loaded.
        phone.line("click btn_tixian");
        String again = phone.line("back");
        assertTrue(again, again.startsWith("== MyWalletActivity") && again.contains("[10] ") && !again.contains("[11] "));
    }

    @Test
    public void walletTakesRewardsAndRefusesOverdrafts() throws Exception {
        BackendServer.start();
        String fan = login("13700170005"), author = login("13700170006");
        String authorId = post("user/get_userinfo", "access_token", author).getJSONObject("data").getString("id");
        // A zero reward is refused with code 0, before any payment is asked for.
        assertEquals("0", post("order/reward", "access_token", fan, "reward_user_id", authorId, "money", "0").getString("code"));
        assertEquals("支付未完成", post("order/reward", "access_token", fan, "reward_user_id", authorId, "money", "20").getString("msg"));
        pay("打赏", "20");
        // After this paid reward the author's balance is 20.
        post("order/reward", "access_token", fan, "from_id", "1", "from_type", "3", "reward_user_id", authorId, "money", "20");
        // 20.01 is one cent over the balance of 20, so the withdrawal is refused as insufficient.
        assertEquals("余额不足", post("user/withdraw", "access_token", author, "money", "20.01", "account", "a@b").getString("msg"));
        // An account of a single space counts as missing.
        assertEquals("请输入提现账号", post("user/withdraw", "access_token", author, "money", "5", "account", " ").getString("msg"));
        assertEquals("1", post("user/withdraw", "access_token", author, "money", "5", "account", "a@b").getString("code"));
        // The balance is 20 − 5 = 15.00. The log lists the newest entry first, with signed
        // two-decimal amounts: the withdrawal −5.00, then the reward +20.00.
        JSONObject log = post("user/myMoneyLog", "access_token", author, "page", "1", "size", "10").getJSONObject("data");
        assertEquals("15.00", log.getString("money"));
        assertEquals("-5.00", log.getJSONArray("list").getJSONObject(0).getString("money"));
        assertEquals("+20.00", log.getJSONArray("list").getJSONObject(1).getString("money"));
    }
}
