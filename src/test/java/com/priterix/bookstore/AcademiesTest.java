/*
 * Checks academy features in two ways: direct requests to the backend replacement through
 * Backend.post, and scripted taps on a Phone whose line method answers the resulting screen as
 * text. The helpers academy, row and rowText create academies and find a named academy's row
 * number in that text, so that a later tap can target the row. Each test seeds its data through
 * the backend first, then boots the phone, signs in and walks the screens in order. Every phone
 * line acts on the screen the line before it left. Billing.setPaidForTests is switched on only
 * around a payment and switched off again, so later steps and tests see payments fail. Some steps
 * reach Phone's private activity stack by reflection to touch list footers that the phone does not
 * print.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.failing;
import static com.priterix.bookstore.Backend.loadMore;
import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.nextPageAfterAFailure;
import static com.priterix.bookstore.Backend.post;
import static com.priterix.bookstore.Backend.rowsAfterAFailedPage;
import static com.priterix.bookstore.Backend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.activity.home.MoreShuyuanActivity;
import com.priterix.bookstore.adapter.BookStoreDetailsTSHListAdapter;
import com.priterix.bookstore.bean.BookStoreBookListBean;
import com.priterix.bookstore.start.Phone;
import com.priterix.bookstore.util.HttpImgPostUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pay.Billing;

/** Issue 6: academies are found, opened, joined, applied to, paid for (only once paid), left and collected. */
@RunWith(RobolectricTestRunner.class)
public class AcademiesTest {
    /** Creates an academy; answers its id. */
    private static String academy(String token, String name, String joinType, String price) throws Exception {
        // Arguments after the path alternate key and value. The description is the name followed
        // by 的公告, which the detail screens are later expected to show after 公告：. In these tests,
        // join_type "2" leads to an application form, and a non-empty price leads to the pay
        // screen.
        return post("academy/add_new", "access_token", token, "academy_name", name, "description", name + "的公告", "type", "3",
                "join_type", joinType, "price", price).getJSONObject("data").getString("academy_id");
    }

    /** The row number of the academy of that name on the screen. */
    private static int row(String screen, String name) {
        // The matched text starts with the row's bracketed number, so the digits run from index 1
        // to the first ']'. For example, [12] "六号青松社" gives 12.
        String text = rowText(screen, name);
        return Integer.parseInt(text.substring(1, text.indexOf(']')));
    }

    /** The texts of that academy's row. */
    private static String rowText(String screen, String name) {
        // The name must be closed by a quote, so "六号青松社" does not match a row whose text is
        // "六号青松社公告". Because the pattern has no DOTALL flag, .* stops at the line end and the
        // group is just that row's line. The name goes into the regex as written, and the first
        // matching row wins.
        Matcher m = Pattern.compile("\\[\\d+] \"" + name + "\".*").matcher(screen);
        // The whole screen is the failure message, so a missing row shows what was on screen.
        assertTrue(screen, m.find());
        return m.group();
    }

    @Test
    public void searchesJoinsAppliesPaysAndOpens() throws Exception {
        // The owner creates the three academies through the backend; the phone then signs in as a
        // different user.
        String owner = login("13700060001");
        // The id of the academy joined directly is kept, so that the same user can leave it
        // through the backend later.
        String open = academy(owner, "六号青松社", "1", "");
        academy(owner, "六号明月院", "2", "");
        academy(owner, "六号金桂院", "1", "9.9");

        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700060002");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbBookStore");
        phone.line("click relayout_search");
        // All three names share the keyword, so one search lists every row that the steps below
        // tap.
        phone.line("type et_search 六号");
        String s = phone.line("click tv_search");
        // Row numbers come from the search screen s and stay valid because the list keeps its
        // order between taps.
        assertTrue(phone.line("click tv_join " + row(s, "六号青松社")).startsWith("toast: 加入成功"));
        // Tapping join on the join_type "2" academy opens the application form, and an empty
        // message is refused.
        phone.line("click tv_join " + row(s, "六号明月院"));
        assertTrue(phone.line("click btn_send").startsWith("toast: 请输入内容"));
        phone.line("type et_content 想一起读书");
        s = phone.line("click btn_send");
        // After the application is sent, the row offers 取消申请 instead of a join button.
        assertTrue(s, s.startsWith("toast: 申请已提交，请等待审核") && s.contains("取消申请"));
        phone.line("click tv_join " + row(s, "六号金桂院"));
        // For the priced academy, the dialog's positive button (button1) opens ShuyuanPayActivity.
        assertTrue(phone.line("click button1").startsWith("== ShuyuanPayActivity"));
        // With the test flag off, the payment fails and the user is not joined.
        assertTrue(phone.line("click btn_pay").startsWith("toast: 支付未完成"));
        Billing.setPaidForTests(true);
        // The finally block turns the flag back off even if the tap throws, so no later payment
        // succeeds by accident.
        try {
            s = phone.line("click btn_pay");
        } finally {
            Billing.setPaidForTests(false);
        }
        // Once joined, the row's last text is the 退出 (leave) button.
        assertTrue(s, s.startsWith("toast: 加入成功") && rowText(s, "六号金桂院").endsWith("\"退出\""));

        // left elsewhere: the detail hands the row the academy's state back
        String mine = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).getString("access_token", "");
        assertEquals("已退出书院", post("academy/join", "access_token", mine, "academy_id", open, "status", "2").getString("msg"));
        // The detail screen reads the academy afresh; it counts one member, the owner, because the
        // user has left.
        String detail = phone.line("item lv_main " + row(s, "六号青松社"));
        assertTrue(detail, detail.contains("公告：六号青松社的公告") && detail.contains("人数：1人"));
        // Going back shows the row turned back to +加入, so the list took the detail's state and not
        // its stale one.
        assertTrue(rowText(phone.line("back"), "六号青松社").endsWith("\"+加入\""));
        phone.line("click tv_join " + row(s, "六号青松社"));
        phone.line("back");
        // The home tab's more-academies screen lists the rejoined academy under book_write. That
        // row is found by its quoted text, and opening it must show the announcement.
        phone.line("click rbMain");
        phone.line("click tv_more_shuyuan");
        s = phone.line("click book_write");
        assertTrue(phone.line("item lv_main_2 " + row(s, "六号青松社公告")).contains("公告：六号青松社的公告"));
    }

    @Test
    public void tabSkipsItsHeaderTakesBackAJoinPaidFromARowAndKeepsFiveTypes() throws Exception {
        // The owner makes a paid academy priced "6"; two other users become members so that it
        // sorts near the top of the tab.
        String owner = login("13700060007");
        String paid = academy(owner, "六号银杏院", "1", "6");
        for (String fan : new String[]{"13700060008", "13700060009"}) { // members, so that it is among the tab's first rows
            // A Billing.pay with the flag on comes before each backend join.
            // joinLeaveAndApplicationRules shows that a paid academy refuses a join with no
            // payment.
            Billing.setPaidForTests(true);
            Billing.pay(null, "加入书院", "6", paid2 -> { });
            Billing.setPaidForTests(false);
            post("academy/join", "access_token", login(fan), "academy_id", paid, "status", "1");
        }
        Phone phone = new Phone();
        phone.boot();
        // A third user signs in; they are neither owner nor member of the paid academy.
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700060010", "type et_pwd secret", "click btn_login"}) phone.line(l);
        String s = phone.line("click rbBookStore");
        // Position 0 of lv_main is the list's header; tapping it must not answer text that starts
        // with "!".
        String header = phone.line("item lv_main 0");
        assertFalse(header, header.startsWith("!"));
        // Tapping the row itself, not its join button, must also offer the payment dialog.
        phone.line("item lv_main " + row(s, "六号银杏院"));
        assertTrue(phone.line("click button1").startsWith("== ShuyuanPayActivity"));
        Billing.setPaidForTests(true);
        try {
            s = phone.line("click btn_pay");
        } finally {
            Billing.setPaidForTests(false);
        }
        // After the paid join, the row in the list ends with 退出.
        assertTrue(s, s.startsWith("toast: 加入成功") && rowText(s, "六号银杏院").endsWith("\"退出\""));

        // the tab's view made again (its instance kept) builds its five type buttons once
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookStoreAvtivity tab = new BookStoreAvtivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Detaching and reattaching destroys and recreates the fragment's view while keeping the
        // same instance. If the buttons were appended again on the second build, the count would
        // be 10.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(5, ((ViewGroup) tab.getView().findViewById(R.id.llayout_menu)).getChildCount());
    }

    @Test
    public void joinLeaveAndApplicationRules() throws Exception {
        String owner = login("13700060003");
        String user = login("13700060004");
        String open = academy(owner, "六号规则社", "1", "0");
        String verify = academy(owner, "六号审核社", "2", "0");
        String paid = academy(owner, "六号付费社", "1", "5");

        // Without an access_token the backend answers code "-2".
        assertEquals("-2", post("academy/join", "academy_id", open, "status", "1").getString("code"));
        assertEquals("书院不存在", post("academy/join", "access_token", user, "academy_id", "999999", "status", "1").getString("msg"));
        assertEquals("您还未加入该书院", post("academy/join", "access_token", user, "academy_id", open, "status", "2").getString("msg"));
        // joinAcademy is a second join path with its own parameter name, academyId; it answers
        // code "1".
        assertEquals("1", post("academy/joinAcademy", "access_token", user, "academyId", open, "status", "1").getString("code"));
        // The user is now a member, so a second join through the other path is refused.
        assertEquals("您已加入该书院", post("academy/join", "access_token", user, "academy_id", open, "status", "1").getString("msg"));
        assertEquals("创建者不能退出书院", post("academy/join", "access_token", owner, "academy_id", open, "status", "2").getString("msg"));
        JSONObject info = post("academy/getAcademyInfo", "access_token", user, "academyId", open).getJSONObject("data");
        // Values are joined with "|" so one comparison covers all three: two members (owner and
        // user), joined, and no pending application.
        assertEquals("2|1|0", info.getString("join_num") + "|" + info.getString("is_join") + "|" + info.getString("is_verify"));

        // an application waits, counts no member, and can be taken back once
        assertEquals("申请已提交，请等待审核", post("academy/join", "access_token", user, "academy_id", verify, "status", "1", "remark", "你好").getString("msg"));
        assertEquals("您的申请正在审核中", post("academy/join", "access_token", user, "academy_id", verify, "status", "1").getString("msg"));
        info = post("academy/getAcademyInfo", "access_token", user, "academyId", verify).getJSONObject("data");
        // A pending application leaves the member count at 1 and sets is_verify to "1".
        assertEquals("1|0|1", info.getString("join_num") + "|" + info.getString("is_join") + "|" + info.getString("is_verify"));
        // The endpoint name cannelJoin is used as the backend defines it; a second cancel finds
        // nothing left to cancel.
        assertEquals("已取消申请", post("academy/cannelJoin", "access_token", user, "academy_id", verify).getString("msg"));
        assertEquals("没有待审核的申请", post("academy/cannelJoin", "access_token", user, "academy_id", verify).getString("msg"));

        // a paid academy is not joined by any path without a payment
        assertEquals("请先支付入会费用", post("academy/join", "access_token", user, "academy_id", paid, "status", "1").getString("msg"));
        assertEquals("请先支付入会费用", post("academy/joinAcademy", "access_token", user, "academyId", paid, "status", "1").getString("msg"));
    }

    @Test
    public void ownListsCollectsAndSearch() throws Exception {
        String owner = login("13700060005");
        String user = login("13700060006");
        String a = academy(owner, "六号甲书院", "1", "");
        String b = academy(owner, "六号乙书院", "2", "");
        // Academy a (join_type "1") is joined at once, while b (join_type "2") only receives an
        // application. That is why the user's joined list below holds a alone.
        post("academy/join", "access_token", user, "academy_id", a, "status", "1");
        post("academy/join", "access_token", user, "academy_id", b, "status", "1", "remark", "hi");
        assertEquals("收藏成功", post("academy/followAcademy", "access_token", user, "academyId", b, "status", "1").getString("msg"));

        // Besides the two academies it created, the owner has the one made at its first login,
        // named after its phone number followed by 的书院.
        assertEquals("[13700060005的书院, 六号甲书院, 六号乙书院]", names(post("academy/myAcademy", "access_token", owner)));
        // The owner's joined list is empty, so academies a user created are not counted as joined.
        assertEquals("[]", names(post("academy/myJoin", "access_token", owner)));
        assertEquals("[六号甲书院]", names(post("academy/myJoin", "access_token", user)));
        assertEquals("[六号乙书院]", names(post("academy/myCollect", "access_token", user)));
        assertEquals("[六号甲书院]", names(post("academy/getList", "access_token", user, "keyword", "六号甲")));
        assertEquals("已取消收藏", post("academy/followAcademy", "access_token", user, "academyId", b, "status", "2").getString("msg"));
        assertEquals("[]", names(post("academy/myCollect", "access_token", user)));

        // academy/collect follows a user (academy_user_id), and following yourself is refused.
        assertEquals("不能关注自己", post("academy/collect", "access_token", owner, "academy_user_id", uid(owner), "status", "1").getString("msg"));
        assertEquals("关注成功", post("academy/collect", "access_token", user, "academy_user_id", uid(owner), "status", "1").getString("msg"));
        JSONObject row = post("academy/getList", "access_token", user, "keyword", "六号甲").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // is_collect comes as a string and isFollow as an int; joining them checks both at once.
        assertEquals("1|2", row.getString("is_collect") + "|" + row.getInt("isFollow"));
        // A fresh academy has no chapters, so the list is empty and not missing.
        assertEquals(0, post("books/getChapterList", "access_token", user, "academyId", a).getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void detailTabsPageTheirOwnListsAndShowTheirOwnEmptyLabel() throws Exception {
        String owner = login("13700060007");
        // Eleven books and eleven audio clips are added, one more than a page of 10, so each list
        // needs a second page.
        String id = academy(owner, "六号书声社", "1", "");
        StringBuilder audio = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            post("books/add_new", "access_token", owner, "isbn", "9787000000001", "book_name", "书" + i, "description", "测试",
                    "type", "1", "book_class", "3", "academy_id", id);
            // The clip holds only the AMR magic text; it is uploaded as a multipart file through
            // HttpImgPostUtils, and the answer gives its sound_id.
            File clip = File.createTempFile("clip", ".amr");
            Files.write(clip.toPath(), "#!AMR\n".getBytes("US-ASCII"));
            String sound = new JSONObject(HttpImgPostUtils.submitPostData("https://www.bookstore.example/api/sound/uploadAudio",
                    Collections.singletonMap("access_token", owner), Collections.singletonMap("file", clip))).getJSONObject("data").getString("sound_id");
            // The JSON array is built by hand: the first entry opens it with "[", the later ones
            // are prefixed with ",", and it is closed with "]" when sent.
            audio.append(i == 1 ? "[" : ",").append("{\"id\":\"" + sound + "\",\"name\":\"第" + i + "章\",\"second\":\"3\",\"is_new\":\"1\"}");
        }
        // academy_info ties the sound theme to the academy, so its clips list under the detail's
        // sounds tab.
        post("sound/add_new", "access_token", owner, "theme_name", "书声", "description", "每日一章", "sound_class", "2",
                "academy_info", "[{\"academy_id\":\"" + id + "\",\"price\":\"\"}]", "audio", audio + "]");

        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700060007", "type et_pwd secret", "click btn_login",
                "click rbBookStore", "click relayout_search", "type et_search 书声"}) phone.line(l);
        // The search screen is read and then tapped, opening the academy's detail on its books
        // tab.
        String detail = phone.line("item lv_main " + row(phone.line("click tv_search"), "六号书声社"));
        assertTrue(detail, detail.contains("[10]") && !detail.contains("暂无内容")); // no notes or events: not the books' label
        // The footer of the books list brings in the eleventh book.
        String books = more(phone);
        assertTrue(books, books.contains("[11]"));
        // Switching to the sounds tab starts that list again from its own first page: row [10] is
        // present and [11] is not carried over from the books.
        String sounds = phone.line("click bookstoredetails_shy");
        assertTrue(sounds, sounds.contains("[10]") && !sounds.contains("[11]"));
        sounds = more(phone); // the sounds' own second page
        assertTrue(sounds, sounds.contains("[11]") && !sounds.contains("[12]"));
        // The events tab has no items and shows its empty label.
        assertTrue(phone.line("click bookstoredetails_hd").contains("暂无内容"));
    }

    /** Touches the footer (查看更多) of the shown academy detail's list, which the phone does not print; answers the screen. */
    @SuppressWarnings("unchecked")
    private static String more(Phone phone) throws Exception {
        // Phone keeps its activities in the private field stack, a Deque of ActivityController;
        // peek gives the one on top, whose activity is shown.
        Field stack = Phone.class.getDeclaredField("stack");
        stack.setAccessible(true);
        ListView list = ((Deque<ActivityController<?>>) stack.get(phone)).peek().get().findViewById(R.id.bookstoredetails_list);
        // The footer is taken to be the adapter's last position. A view built fresh with a null
        // convertView still runs the footer's click listener when clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // show answers the screen after the click, including any second page that came in.
        return phone.line("show");
    }

    private static String uid(String token) throws Exception {
        // This backend reports the user's id under "uid"; the tests pass it as academy_user_id.
        return post("user/get_userinfo", "access_token", token).getJSONObject("data").getString("uid");
    }

    /** The academy names of a list answer, oldest first. */
    private static String names(JSONObject answer) throws Exception {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < answer.getJSONObject("data").getJSONArray("list").length(); i++) {
            // Inserting every entry at index 0 reverses the order the backend sent, so a list sent
            // as [C, B, A] becomes "[A, B, C]". An empty list gives "[]".
            l.add(0, answer.getJSONObject("data").getJSONArray("list").getJSONObject(i).getString("academy_name"));
        }
        return l.toString();
    }

    @Test
    public void academyBookRowReadsMissingOrUnreadableCountsAsNone() {
        // comment_num is empty, exceptional_num is not a number, and the notes count is never set;
        // each must render its 暂无 label and not throw.
        BookStoreBookListBean book = new BookStoreBookListBean();
        book.setBook_name("无数书");
        book.setComment_num("");
        book.setExceptional_num("几");
        // The adapter gets a single-book list; its row view is built once with a null convertView.
        View row = new BookStoreDetailsTSHListAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(book), null)
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("暂无笔记", ((TextView) row.findViewById(R.id.tv_notesnum)).getText().toString());
        assertEquals("暂无", ((TextView) row.findViewById(R.id.bookstoredetails_ypl)).getText().toString());
        assertEquals("暂无", ((TextView) row.findViewById(R.id.bookstoredetails_ydsh)).getText().toString());
    }

    @Test
    public void aFailedPageOfHotAcademiesLoadsAgain() throws Exception {
        String token = login("13700060101");
        // The other users' academies give the hot list more than 10 entries, so it needs a second
        // page.
        for (int i = 102; i <= 112; i++) login("13700060" + i); // each first login makes an academy
        // commit writes synchronously, so the activity built next reads this token.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
        // The activity is built directly, without the Phone, and the hot list is read from it.
        ListView hot = (ListView) Robolectric.buildActivity(MoreShuyuanActivity.class).setup().get().findViewById(R.id.lv_main_3);
        // settle lets the first page's request finish before the footer is touched.
        settle();
        // More than 10 rows means the second page arrived on the retry after the failed attempt.
        assertTrue(rowsAfterAFailedPage(hot, "academy/hotAcademy") > 10);
    }

    /** Issue 39: a failed next page of the academies tab, a type's academies, or one's own, joined, collected or added academies ends the loading and is asked for again. */
    @Test
    public void aFailedNextPageOfAcademiesLoadsAgain() throws Exception {
        // Each side makes 11 academies; the first user joins and collects the other's, so its
        // created, joined and collected lists each pass one page.
        String me = login("13700390200"), other = login("13700390201");
        List<String[]> made = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Owner and id are recorded for every academy, because only its creator may delete it.
            made.add(new String[]{me, academy(me, "三九自建" + i, "1", "")});
            String theirs = academy(other, "三九他建" + i, "1", "");
            made.add(new String[]{other, theirs});
            post("academy/join", "access_token", me, "academy_id", theirs, "status", "1");
            post("academy/followAcademy", "access_token", me, "academyId", theirs, "status", "1");
        }
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700390200", "type et_pwd secret", "click btn_login"}) phone.line(l);
        assertTrue(phone.line("click rbBookStore").contains("[10]"));
        // Each entry gives a phone line, the list id and the path to fail. An empty id means the
        // step only navigates.
        String[][] lists = {{"show", "lv_main", "academy/getList"}, {"click tv_name 3", "lv_main", "academy/getList"},
                {"back", "", ""}, {"click tv_name 5", "lv_main_1", "academy/myAcademy"}, {"click rb_title_shuyuan_jr", "lv_main_2", "academy/myJoin"},
                {"click rb_title_shuyuan_gz", "lv_main_3", "academy/myCollect"}};
        for (String[] l : lists) {
            String screen = phone.line(l[0]);
            if (l[1].isEmpty()) continue;
            assertTrue(screen, screen.contains("[10]"));
            // saysSo false: these lists must reset their footer without showing the failure toast.
            assertTrue(l[1], nextPageAfterAFailure(phone, l[1], l[2], false).contains("[11]"));
        }
        phone.line("back");
        phone.line("click rbMe");
        assertTrue(phone.line("click my_add_adamey").contains("[10]"));
        // The added-academies list (bookstorelist) shows the failure toast as well as resetting
        // its footer.
        try (AutoCloseable off = failing("academy/myJoinAcademy")) {
            assertTrue(loadMore(phone, "bookstorelist").startsWith("foot: 查看更多\ntoast: 网络连接失败，请稍后再试\n"));
        }
        assertTrue(loadMore(phone, "bookstorelist").contains("[11]"));
        // the other tests' first pages of the 书院 tab stay as they were
        for (String[] a : made) post("academy/delete", "access_token", a[0], "academy_id", a[1]);
    }
}
