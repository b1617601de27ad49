/*
 * Checks what an academy's owner can do: creating, approving and editing through the app, and
 * membership, join request, transfer, delete, edit and report rules through direct backend
 * requests. The backend replacement is started before any test, and Backend.post starts it too.
 * The package-visible helpers academy and uid are reused by other tests. row finds a row number
 * inside one named list's part of the phone's screen text, so that an item tap can target it.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 7: an academy's owner creates, edits and deletes it, handles join requests and members, and hands it over; reports. */
@RunWith(RobolectricTestRunner.class)
public class AcademyAdminTest {
    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    static String academy(String token, String name, String joinType) throws Exception {
        // Creates a type "2" academy with no price or description and answers its id; only the
        // join type varies.
        return post("academy/add_new", "access_token", token, "academy_name", name, "type", "2", "join_type", joinType)
                .getJSONObject("data").getString("academy_id");
    }

    static String uid(String token) throws Exception {
        // This reads the user's id from the "id" field, and clear_members and transfer_academy are
        // given that value.
        return post("user/get_userinfo", "access_token", token).getJSONObject("data").getString("id");
    }

    /** The number of the row of that list on the screen that shows the text. */
    static String row(String screen, String list, String text) {
        // Searching starts at the list's heading, list + " (", so rows of earlier lists on the
        // screen are skipped. If the heading is absent, indexOf answers -1 and substring throws.
        String rows = screen.substring(screen.indexOf(list + " ("));
        // [^\n]* keeps each match within one row's line. group(1) gives the digits as text, ready
        // for an item command.
        Matcher m = Pattern.compile("\\[(\\d+)\\][^\\n]*" + text).matcher(rows);
        assertTrue(screen, m.find());
        return m.group(1);
    }

    @Test
    public void ownerCreatesApprovesAndEditsThroughTheApp() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700070001");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click my_add_adamey");
        phone.line("click tv_add_adamey");
        phone.line("click rlayout_image");
        phone.line("item gv_select_image 1");
        phone.line("type et_shuyuan_name 七号审核书院");
        // Submitting with a name but no announcement is refused before anything is created.
        assertTrue(phone.line("click btn_right").startsWith("toast: 请填写书院公告"));
        phone.line("type et_shuyuan_gonggao 每周六读书");
        phone.line("item gv_type 2");
        phone.line("item gv_quanxian 2");
        assertTrue(phone.line("click btn_right").startsWith("toast: 创建书院成功"));
        phone.line("click header_btnback");

        // The new academy is taken as the first entry of the owner's list, ahead of the one made
        // at first login.
        String id = post("academy/myJoinAcademy", "access_token", login("13700070001")).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
        post("academy/join", "access_token", login("13700070002"), "academy_id", id, "status", "1", "remark", "我是小王");
        // The pending-members screen shows the applicant's phone number and remark.
        String s = phone.line("click llayout_dshhy");
        assertTrue(s, s.contains("\"13700070002\" \"我是小王\""));
        // Tapping the applicant's row (position 1) approves the application.
        assertTrue(phone.line("item lv_main 1").startsWith("toast: 已同意加入"));
        phone.line("back");

        phone.line("click rbMessage");
        // On the message tab, the academy's group row is found by name in lv_group and opened.
        phone.line("item lv_group " + row(phone.line("show"), "lv_group", "七号审核书院"));
        // The group's right button opens the edit screen, filled with the saved announcement.
        s = phone.line("click btn_right");
        assertTrue(s, s.contains("tv_title (TextView) \"编辑书院\"") && s.contains("\"每周六读书\""));
        phone.line("type et_shuyuan_name 七号书院改");
        assertTrue(phone.line("click btn_right").startsWith("toast: 修改书院成功"));
        // Going back shows the new name, so the change reached the screen that opened the editor.
        assertTrue(phone.line("back").contains("\"七号书院改\""));
        JSONObject members = post("academy/academy_users", "access_token", login("13700070001"), "academy_id", id);
        // Two members: the owner and the approved applicant.
        assertEquals(2, members.getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void membersAreRemovedAndTheAcademyHandedOverOnlyByItsOwner() throws Exception {
        String owner = login("13700070011"), b = login("13700070012"), c = login("13700070013"), d = login("13700070014");
        String id = academy(owner, "七号成员书院", "1");
        // clear_members takes a group id formed as academy_ plus the academy id, not the academy
        // id itself.
        String group = "academy_" + id;
        post("academy/join", "access_token", b, "academy_id", id, "status", "1");
        post("academy/join", "access_token", c, "academy_id", id, "status", "1");
        // A user who is not a member can still read the member list of three.
        assertEquals(3, post("academy/academy_users", "access_token", d, "academy_id", id).getJSONObject("data").getJSONArray("list").length());

        assertEquals("您不是该书院的创建者", post("academy/clear_members", "access_token", b, "group_id", group, "academy_user_id", uid(c)).getString("msg"));
        // When the id list includes the owner, the request is refused.
        assertEquals("不能移除书院创建者", post("academy/clear_members", "access_token", owner, "group_id", group, "academy_user_id", uid(c) + "," + uid(owner)).getString("msg"));
        assertEquals("1", post("academy/clear_members", "access_token", owner, "group_id", group, "academy_user_id", uid(c)).getString("code"));
        String list = post("academy/academy_users", "access_token", owner, "academy_id", id).getJSONObject("data").getJSONArray("list").toString();
        assertTrue(list.contains("13700070012") && !list.contains("13700070013"));

        // A user outside the academy cannot receive it.
        assertEquals("只能转让给书院的其他成员", post("academy/transfer_academy", "access_token", owner, "academy_id", id, "transfer_user", uid(d)).getString("msg"));
        assertEquals("1", post("academy/transfer_academy", "access_token", owner, "academy_id", id, "transfer_user", uid(b)).getString("code"));
        // After the transfer, the former owner no longer counts as creator, and the new owner can
        // delete the academy.
        assertEquals("您不是该书院的创建者", post("academy/delete", "access_token", owner, "academy_id", id).getString("msg"));
        assertEquals("1", post("academy/delete", "access_token", b, "academy_id", id).getString("code"));
        assertEquals("书院不存在", post("academy/academy_users", "access_token", b, "academy_id", id).getString("msg"));
    }

    @Test
    public void joinRequestsEditsAndReportsFollowTheRules() throws Exception {
        String owner = login("13700070021"), other = login("13700070022"), asker = login("13700070023");
        String id = academy(owner, "七号规则书院", "2");
        // The second user owns an academy that takes applications, so its verify list has its own
        // scope. It must not contain this applicant's remark.
        academy(other, "七号别人书院", "2");
        post("academy/join", "access_token", asker, "academy_id", id, "status", "1", "remark", "请审核");
        assertFalse(post("academy/verifyList", "access_token", other, "size", "100").toString().contains("请审核"));
        // The owner's only pending application is the first entry.
        String verify = post("academy/verifyList", "access_token", owner).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("verify_id");
        assertEquals("申请不存在或已处理", post("academy/verify", "access_token", other, "verify_id", verify, "status", "1").getString("msg"));
        assertEquals("请选择同意或拒绝", post("academy/verify", "access_token", owner, "verify_id", verify, "status", "3").getString("msg"));
        assertEquals("已拒绝加入", post("academy/verify", "access_token", owner, "verify_id", verify, "status", "2").getString("msg"));
        // An application that was already rejected cannot be handled again.
        assertEquals("申请不存在或已处理", post("academy/verify", "access_token", owner, "verify_id", verify, "status", "1").getString("msg"));
        // A rejected applicant is not a member.
        assertEquals(1, post("academy/academy_users", "access_token", owner, "academy_id", id).getJSONObject("data").getJSONArray("list").length());

        // Alternating key and value: index 5 holds the name and index 7 the type, which are
        // changed in place between calls.
        String[] edit = {"access_token", owner, "academy_id", id, "academy_name", " ", "type", "3", "join_type", "1", "price", "2"};
        // A name of only a space counts as empty.
        assertEquals("请填写书院名称", post("academy/edit", edit).getString("msg"));
        edit[5] = "七号规则书院二";
        edit[7] = "1";
        // Asking for type "1" is refused with the personal-academy message.
        assertEquals("个人书院的标签不能更改", post("academy/edit", edit).getString("msg"));
        edit[7] = "3";
        assertEquals("1", post("academy/edit", edit).getString("code"));
        String list = post("academy/myJoinAcademy", "access_token", owner).toString();
        // The edit also saved join_type and price, checked in the list's raw JSON text.
        assertTrue(list.contains("七号规则书院二") && list.contains("\"join_type\":\"1\"") && list.contains("\"price\":\"2\""));

        // type "1" makes a personal academy, which cannot be deleted.
        String personal = post("academy/add_new", "access_token", owner, "academy_name", "七号个人书院", "type", "1", "join_type", "1").getJSONObject("data").getString("academy_id");
        assertEquals("个人书院不能删除", post("academy/delete", "access_token", owner, "academy_id", personal).getString("msg"));

        // A report needs either a reason or a non-blank content; a reason alone is enough.
        assertEquals("请选择举报原因或填写举报说明", post("user/report", "access_token", asker, "type", "2", "target_id", "1", "content", " ").getString("msg"));
        assertEquals("1", post("user/report", "access_token", asker, "type", "2", "target_id", "1", "reason", "广告").getString("code"));
    }
}
