/*
 * Checks applying to open an academy's back office, once through the app and once through
 * user/applyHoutai, user/awaitAapplyAcademy and User/applyLog directly. Academies are made with
 * AcademyAdminTest.academy, and the owner's first login adds its own academy, which shows in the
 * lists.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.AcademyAdminTest.academy;
import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13: an academy's owner applies to open its back office (后台) and follows the applications. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {
    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Test
    public void ownerAppliesThroughTheApp() throws Exception {
        String token = login("13700130001");
        academy(token, "十三号甲院", "1");
        academy(token, "十三号乙院", "1");
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700130001");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click llayout_open_houtai");
        // Submitting before choosing an academy is refused.
        assertTrue(phone.line("click btn_submit").startsWith("toast: 请选择书院"));
        String s = phone.line("click llayout_select");
        // The two new academies are rows 2 and 3 of the chooser.
        assertTrue(s, s.contains("[2] \"十三号甲院\"") && s.contains("[3] \"十三号乙院\""));
        phone.line("item lv_main 3");
        // Confirming the choice returns to the form, showing the chosen name.
        assertTrue(phone.line("click btn_right").contains("tv_shuyuan (TextView) \"十三号乙院\""));
        s = phone.line("click btn_submit");
        // Submitting leads to HoutaiJinduActivity, which shows the application as pending (审核中).
        assertTrue(s, s.startsWith("toast: 申请已提交，请等待审核\n== HoutaiJinduActivity") && s.contains("[1] \"十三号乙院\" \"审核中\""));
        phone.line("back");
        phone.line("click llayout_open_houtai");
        s = phone.line("click llayout_select");
        // An academy that has already been applied for is no longer offered; the other one still
        // is.
        assertTrue(s, s.contains("十三号甲院") && !s.contains("十三号乙院"));
    }

    @Test
    public void onlyTheOwnerAppliesOncePerAcademy() throws Exception {
        String owner = login("13700130011"), other = login("13700130012");
        String first = academy(owner, "十三号规则一院", "1"), second = academy(owner, "十三号规则二院", "2");
        academy(other, "十三号别人书院", "1");
        assertEquals("您不是该书院的创建者", post("user/applyHoutai", "access_token", other, "academy_id", first).getString("msg"));
        assertEquals("书院不存在", post("user/applyHoutai", "access_token", owner, "academy_id", "999999").getString("msg"));
        assertEquals("1", post("user/applyHoutai", "access_token", owner, "academy_id", first).getString("code"));
        assertEquals("该书院已申请开通后台", post("user/applyHoutai", "access_token", owner, "academy_id", first).getString("msg"));
        JSONArray waiting = post("user/awaitAapplyAcademy", "access_token", owner).getJSONArray("data");
        assertEquals(2, waiting.length()); // the owner's own (个人) academy and 二院
        // The pending list includes every owned academy not yet applied for; the first-login
        // academy comes before 二院.
        assertEquals("十三号规则二院", waiting.getJSONObject(1).getString("academy_name"));

        post("user/applyHoutai", "access_token", owner, "academy_id", second);
        // The log path is sent capitalised; Backend.failing lower-cases route keys, so the
        // backend's routes are looked up in lower case.
        JSONArray log = post("User/applyLog", "access_token", owner, "page", "1", "size", "10").getJSONArray("data");
        assertEquals(2, log.length());
        // Newest first, with status "0" while waiting.
        assertEquals("十三号规则二院", log.getJSONObject(0).getString("academy_name"));
        assertEquals("0", log.getJSONObject(0).getString("status"));
        assertEquals(0, post("User/applyLog", "access_token", other, "page", "1", "size", "10").getJSONArray("data").length());
        // Page 2 with size 1 answers the second of the two applications.
        assertEquals(1, post("User/applyLog", "access_token", owner, "page", "2", "size", "1").getJSONArray("data").length());
    }
}
