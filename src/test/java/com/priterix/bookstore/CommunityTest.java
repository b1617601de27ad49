/*
 * Covers people search, friend requests, friends, chat, and following other users' academies, both
 * through the simulated phone and by direct posts. One phone signs out and back in to act as each
 * user in turn. The row helper reads a row number out of the screen text, so that a click can
 * target a row by its content. Chat screens are opened directly with ChatActivity.navToChat, and
 * then read with "show".
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Issue 15: people search, friend requests, friends, chat and follows. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Returns the whole data object of the login reply, so callers can read both uid and
     * access_token.
     */
    private static JSONObject login(String phone) throws Exception {
        return post("user/login", "phone", phone, "password", "secret").getJSONObject("data");
    }

    /**
     * Assumes the login screen is showing, and returns the screen reached after logging in.
     */
    private static String signIn(Phone phone, String number) throws Exception {
        phone.line("type et_phone " + number);
        phone.line("type et_pwd secret");
        return phone.line("click btn_login");
    }

    private static String signOut(Phone phone) throws Exception {
        phone.line("click rbMe");
        phone.line("click my_tosetupmain");
        return phone.line("click login_button");
    }

    /**
     * A chat peer is named "user_" plus the backend uid.
     */
    private static String chat(Phone phone, String uid) throws Exception {
        ChatActivity.navToChat(RuntimeEnvironment.getApplication(), "user_" + uid, TIMConversationType.C2C);
        return phone.line("show");
    }

    /** The N of the list row that shows text. */
    private static String row(String screen, String text) {
        // Returns the text between "[" and "]" of the first trimmed line that starts with "[" and
        // contains the text. For example, "  [3] \"x\"" gives "3". Fails the test when no line
        // matches.
        for (String l : screen.split("\n")) if (l.contains(text) && l.trim().startsWith("[")) return l.trim().substring(1, l.trim().indexOf(']'));
        throw new AssertionError(text + " not in " + screen);
    }

    @Test
    public void befriendsChatsAndFollowsThroughThePhone() throws Exception {
        BackendServer.start();
        String a = login("13700150010").getString("uid");
        JSONObject b = login("13700150011");
        post("user/update_userinfo_new", "access_token", b.getString("access_token"), "username", "书友乙");

        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        signIn(phone, "13700150010");
        phone.line("click rbMessage");
        phone.line("click tv_add_friend");
        // Searching with an empty keyword gives a toast instead of a list.
        assertTrue(phone.line("enter et_search").startsWith("toast: 请输入关键字"));
        phone.line("type et_search 书友乙");
        assertTrue(phone.line("enter et_search").contains("[1] \"书友乙\" \"添加\""));
        assertTrue(phone.line("item lv_main 1 btn_out").startsWith("toast: 发送添加请求成功"));
        phone.line("click tv_cancel");
        String academies = phone.line("click rbBookStore");
        // A user who has not created an academy is listed under a default academy name, the phone
        // number followed by "的书院".
        assertTrue(phone.line("item lv_main " + row(academies, "13700150011的书院") + " tv_join").startsWith("toast: 关注成功"));
        phone.line("click rbMe");
        assertTrue(phone.line("click llayout_wdgz").contains("[1] \"书友乙\" \"13700150011的书院\" \"取消关注\""));
        phone.line("item lv_main 1 btn_out");
        // Confirms the unfollow dialog. The empty-list text then appears.
        String unfollowed = phone.line("click button1");
        assertTrue(unfollowed.startsWith("toast: 已取消关注") && unfollowed.contains("暂无关注"));
        phone.line("click rl_back");

        signOut(phone);
        signIn(phone, "13700150011");
        // After switching users, the second user sees the pending request with accept and refuse
        // buttons.
        assertTrue(phone.line("click rbMessage").contains("\"13700150010\" \"接受\" \"拒绝\""));
        String accepted = phone.line("item lv_contact_request 1 btn_ok");
        assertTrue(accepted.contains("\"13700150010\" \"已接受\"") && !accepted.contains("暂无好友，"));
        chat(phone, a);
        phone.line("type edit 周六一起读书吗");
        // Sent messages are listed as the sender's "user_" id, a colon and the text.
        assertTrue(phone.line("click button1").contains("[1] \"user_" + b.getString("uid") + "：周六一起读书吗\""));
        phone.line("back");
        signOut(phone);

        signIn(phone, "13700150010");
        phone.line("click rbMessage");
        assertTrue(phone.line("item lv_friend 1").contains("tv_name (TextView) \"书友乙\"\n   btn_send (TextView) \"删除好友\""));
        phone.line("back");
        assertTrue(chat(phone, b.getString("uid")).contains("[1] \"user_" + b.getString("uid") + "：周六一起读书吗\""));
        phone.line("type edit 好，上午十点");
        String reply = phone.line("click button1");
        // The reply becomes row 2, and no row 3 appears, so the earlier message is not shown
        // twice.
        assertTrue(reply.contains("[2] \"user_" + a + "：好，上午十点\"") && !reply.contains("[3]"));
    }

    @Test
    public void searchAndFollowRules() throws Exception {
        BackendServer.start();
        JSONObject c = login("13700150020");
        String token = c.getString("access_token");
        JSONObject d = login("13700150021");
        post("user/update_userinfo_new", "access_token", d.getString("access_token"), "username", "书友丁");
        post("academy/add_new", "access_token", d.getString("access_token"), "academy_name", "丁的读书会", "type", "3", "join_type", "1");

        // Without a token, the reply carries code "-2".
        assertEquals("-2", post("user/peopleSearch", "keyword", "书友丁").getString("code"));
        assertEquals("请输入关键字", post("user/peopleSearch", "access_token", token, "keyword", " ").getString("msg"));
        // A partial phone number matches nobody, while the full number finds the user.
        assertEquals(0, post("user/peopleSearch", "access_token", token, "keyword", "1370015002").getJSONArray("data").length());
        assertEquals(d.getString("uid"), post("user/peopleSearch", "access_token", token, "keyword", "13700150021").getJSONArray("data").getJSONObject(0).getString("id"));

        assertEquals("不能关注自己", post("academy/collect", "access_token", token, "academy_user_id", c.getString("uid"), "status", "1").getString("msg"));
        assertEquals("用户不存在", post("academy/collect", "access_token", token, "academy_user_id", "0", "status", "1").getString("msg"));
        assertEquals("参数错误", post("academy/collect", "access_token", token, "academy_user_id", d.getString("uid"), "status", "3").getString("msg"));
        // Following twice still counts as a single follow.
        post("academy/collect", "access_token", token, "academy_user_id", d.getString("uid"), "status", "1");
        post("academy/collect", "access_token", token, "academy_user_id", d.getString("uid"), "status", "1");
        JSONObject followed = post("academy/myCollect", "access_token", token).getJSONObject("data");
        assertEquals(1, followed.getInt("total"));
        JSONObject own = followed.getJSONArray("list").getJSONObject(0);
        // Following an academy also joins it, so the follower is counted with the creator: two
        // members.
        assertEquals("1|1|2", own.getString("is_collect") + "|" + own.getString("is_join") + "|" + own.getString("join_num"));
        post("academy/collect", "access_token", token, "academy_user_id", d.getString("uid"), "status", "2");
        JSONObject left = post("academy/getAcademyInfo", "access_token", token, "academyId", own.getString("id")).getJSONObject("data");
        // Unfollowing also leaves the academy, and the member count falls back to 1.
        assertEquals("0|1", left.getString("is_join") + "|" + left.getString("join_num"));
        assertEquals(0, post("academy/myCollect", "access_token", token).getJSONObject("data").getInt("total"));
        // The academy's creator follows nothing, so their own followed list stays empty.
        assertEquals(0, post("academy/myCollect", "access_token", d.getString("access_token")).getJSONObject("data").getInt("total"));
    }

    @Test
    public void imSessionEndsBackAtLoginAndMemberDetailOffersNoTransfer() throws Exception {
        BackendServer.start();
        String uid = login("13700150030").getString("uid");
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        signIn(phone, "13700150030");
        // An IM login for the same user from elsewhere must force the phone back to the login
        // screen with a toast.
        LoginBusiness.loginIm("user_" + uid, "another terminal", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        assertTrue(phone.line("show").startsWith("toast: 你的账号已在其他终端登录,重新登录\n== LoginActivity"));
        assertTrue(signIn(phone, "13700150030").contains("fragment IndexActivity"));
        // Idles the main looper 181 days ahead. The session then counts as expired, and the app
        // returns to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(181));
        assertTrue(phone.line("show").startsWith("toast: 过期，需要重新登录\n== LoginActivity"));

        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent().putExtra("id", uid)).setup().get();
        // The member detail must not show the transfer button.
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.btn_zhuanrang).getVisibility());
    }
}
