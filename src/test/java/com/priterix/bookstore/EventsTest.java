/*
 * Checks the event feature end to end against the test backend. Two static helpers create an
 * academy and post an event with a fixed, valid set of form fields. The tests then either drive
 * the app through the scripted Phone or call backend paths directly and compare the returned msg,
 * code or totals. With Phone, boot comes first, then each line command clicks, types or picks an
 * item and returns the resulting screen text. Events are posted before the phone boots, so the
 * lists opened afterwards already hold them. Each test uses its own phone numbers and academy
 * names.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.nextPageAfterAFailure;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.priterix.bookstore.bean.Academyactivities;
import com.priterix.bookstore.bean.BookStoreHuodongBean;
import com.priterix.bookstore.bean.HuodongBean;
import com.priterix.bookstore.start.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Deque;

/** Issue 11: events (活动) are created, edited, found, joined, collected, reviewed by their organiser and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Creates an academy with type and join_type both 1 for the given token. It returns
     * data.academy_id, which add takes as its academies argument, either alone or comma-joined
     * with others.
     */
    private static String academy(String token, String name) throws Exception {
        return post("academy/add_new", "access_token", token, "academy_name", name, "type", "1", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
    }

    /** Posts an event as AddHuoDongAvtivity does, with more (or other) parameters after. */
    private static JSONObject add(String token, String academies, String name, String places, String... more) throws Exception {
        // Alternating key/value pairs make up a baseline that passes every check tested below. The
        // start time is before the end time, there is one cover image, and user_num is the places
        // argument.
        String[] kv = {"access_token", token, "name", name, "description", "一起读", "location", "图书馆", "province_id", "1",
                "city_id", "1", "academy_id", academies, "start_time", "2026-01-01 10:00", "end_time", "2099-01-01 10:00",
                "user_num", places, "cover_image", "http://www.bookstore.example/uploads/a.png"};
        // Extra pairs go after the defaults, so a key sent again overrides the baseline. For
        // example, adding "end_time" equal to the start time yields the start-before-end message,
        // and adding "activity_id" turns the add into an edit.
        String[] all = Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        // The whole response comes back, so callers can read msg for refusals or data.id for a
        // created event.
        return post("activity/add", all);
    }

    /** Issue 39: a failed next page of the events or one's own events ends the loading and is asked for again. */
    @Test
    public void aFailedNextPageOfEventsLoadsAgain() throws Exception {
        // Eleven events fill one page of 10 rows (the screen text shows "[10]") and leave the 11th
        // for the next page. The next-page check then expects "[11]".
        String owner = login("13700390400");
        String academy = academy(owner, "三九活动社");
        for (int i = 0; i < 11; i++) add(owner, academy, "三九活动" + i, "9");
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700390400", "type et_pwd secret", "click btn_login"}) phone.line(l);
        assertTrue(phone.line("click tv_entry_huodong").contains("[10]"));
        // nextPageAfterAFailure fails activity/getList once and then asks again. The screen must
        // end up showing the 11th row.
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "activity/getList", false).contains("[11]"));
        phone.line("back");
        // The own-events screen is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. The following "show" then reads that new top screen.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MyHuodongActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(phone.line("show").contains("[10]"));
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "activity/myActivity", true).contains("[11]"));
    }

    @Test
    public void eventIsFoundJoinedCollectedReviewedAndEdited() throws Exception {
        // The owner creates the event through the backend, and a second user finds and joins it in
        // the app.
        String owner = login("13700110001");
        add(owner, academy(owner, "事件测试书院"), "EventsTest共读", "5");

        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700110002");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click tv_entry_huodong");
        phone.line("click relayout_search");
        phone.line("type et_search EventsTest");
        assertTrue(phone.line("click tv_search").contains("\"EventsTest共读\""));
        // Before joining, the detail screen's button carries the join label.
        assertTrue(phone.line("item lv_main 1").contains("btn_join (Button) \"参加活动\""));
        phone.line("click btn_join");
        phone.line("type et_content 王五 13700110002");
        // After sending the join comment, the detail screen reports success. The button then
        // carries the quit label, so the screen reflects the join.
        assertTrue(phone.line("click btn_send").startsWith("toast: 参加成功"));
        assertTrue(phone.line("click v_collection").contains("btn_join (Button) \"退出活动\""));
        // Three backs leave the detail, search and event screens for the main tabs.
        phone.line("back");
        phone.line("back");
        phone.line("back");
        phone.line("click rbMe");
        phone.line("click my_tomyactivity");
        // The second tab of the own-events screen lists joined events, so the joined event must
        // appear under the joined label.
        assertTrue(phone.line("click rb_title_2").contains("\"已参加\" \"EventsTest共读\""));

        // Logs out through settings and logs in as the organiser, who alone may see members and
        // edit.
        phone.line("back");
        phone.line("click my_tosetupmain");
        phone.line("click login_button");
        phone.line("type et_phone 13700110001");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click my_tomyactivity");
        phone.line("item lv_main_1 1");
        // The member list shows the joiner's number next to the comment typed when joining.
        assertTrue(phone.line("click v_member").contains("\"13700110002\" \"王五 13700110002\""));
        phone.line("back");
        phone.line("click v_edit");
        // Typing nothing empties the title, so saving is refused with the title-required toast
        // before a new title is typed.
        phone.line("type activity_title");
        assertTrue(phone.line("click btn_right").startsWith("toast: 请填写活动标题"));
        phone.line("type activity_title EventsTest共读第二期");
        assertTrue(phone.line("click btn_right").startsWith("toast: 修改成功"));
        phone.line("back");
        // The old name is a prefix of the new one. Checking for the old name followed by closing
        // quote and space tells the two apart, so no row may still show the old name alone.
        String mine = phone.line("show");
        assertTrue(mine.contains("\"EventsTest共读第二期\" \"一起读\" \"#事件测试书院\""));
        assertFalse(mine.contains("\"EventsTest共读\" "));
    }
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedSubmissionCanBeSentAgain() throws Exception {
        // Fills the whole add-event form: title, details and places, then the start and end
        // pickers. Next it picks an academy from its list and confirms, picks province, city and
        // address and confirms. Only then is the submit pressed inside the failing block.
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700110008", "type et_pwd secret", "click btn_login",
                "click rbMe", "click my_tomyactivity", "click btn_right", "type activity_title 重试活动", "type activity_details 再发一次",
                "type activity_ren 5", "click r_start", "click button1", "click r_end", "type numberpicker_input 0", "click button1",
                "click rl_academy_start", "item lv_main 1", "click btn_right", "click rlayout_address", "item lv_province 1",
                "item lv_address_city 1", "type et_address 图书馆", "click btn_right"}) phone.line(l);
        // While off is open, activity/add fails. Closing it at the end of the try makes the path
        // answer normally again.
        try (AutoCloseable off = Backend.failing("activity/add")) {
            phone.line("click btn_right");
        }
        // The private stack field of Phone holds the activity controllers. Its top must still be
        // the add screen with the submit button enabled again, so the user can resend.
        Field stack = Phone.class.getDeclaredField("stack");
        stack.setAccessible(true);
        Activity top = ((Deque<ActivityController<?>>) stack.get(phone)).peek().get();
        assertTrue(top instanceof AddHuoDongAvtivity && top.findViewById(R.id.btn_right).isEnabled());
        // Resending succeeds and returns to the own-events screen with the new event listed.
        String sent = phone.line("click btn_right");
        assertTrue(sent, sent.contains("== MyActivityActivity") && sent.contains("\"重试活动\""));
    }

    @Test
    public void savingChecksTheFieldsTheAcademiesAndTheOrganiser() throws Exception {
        String owner = login("13700110003"), other = login("13700110004");
        String mine = academy(owner, "事件规则书院"), theirs = academy(other, "别人的书院");
        // Each call changes one field of the valid baseline to hit one check. In turn these are a
        // blank name, end equal to start, and an academy list that includes one the owner did not
        // create. Then come zero places and six cover images against a limit of five.
        assertEquals("请填写活动标题", add(owner, mine, " ", "5").getString("msg"));
        assertEquals("开始时间必须小于结束时间", add(owner, mine, "规则", "5", "end_time", "2026-01-01 10:00").getString("msg"));
        assertEquals("请选择您加入的书院", add(owner, mine + "," + theirs, "规则", "5").getString("msg"));
        assertEquals("请填写正确的参加人数", add(owner, mine, "规则", "0").getString("msg"));
        assertEquals("最多可以添加5张图片", add(owner, mine, "规则", "5", "cover_image", "a,b,c,d,e,f").getString("msg"));
        // The unchanged baseline is accepted, and its data.id is the event edited and read below.
        String id = add(owner, mine, "规则", "5").getJSONObject("data").getString("id");

        // AddHuoDongAvtivity's edit: activity/add with the event's id changes it and keeps what it does not send
        assertEquals("只有活动发起人可以操作", add(other, theirs, "抢改", "5", "activity_id", id).getString("msg"));
        // The owner's edit changes the name, the places and the province. activity_info then
        // reports the new values, and cover_image comes back as a JSON array holding the one
        // image.
        assertEquals("修改成功", add(owner, mine, "规则二", "8", "activity_id", id, "province_id", "2").getString("msg"));
        JSONObject info = post("activity/activity_info", "access_token", owner, "activity_id", id).getJSONObject("data");
        assertEquals("规则二 8 2 [\"http://www.bookstore.example/uploads/a.png\"]", info.getString("name") + " " + info.getString("user_num")
                + " " + info.getString("province_id") + " " + info.getString("cover_image"));
        // MyActivityAddAvtivity's names for the same
        assertEquals("1", post("activity/addActivity", "access_token", owner, "activityName", "旧版", "description", "d", "location", "l",
                "academyId", mine, "startTime", "2026-01-01 10:00", "endTime", "2026-02-01 10:00", "userNum", "3", "coverImage", "").getString("code"));
        assertEquals(2, post("activity/myActivity", "access_token", owner).getJSONObject("data").getInt("total"));

        // each list in the shape its caller parses: Gson lists for the academy tab and MoreContentActivity, text for MyHuodongActivity
        JSONObject list = post("activity/getList", "access_token", other, "academyId", mine, "keyword", "规则");
        BookStoreHuodongBean tab = new Gson().fromJson(list.getJSONObject("data").getJSONArray("list").getJSONObject(0).toString(), BookStoreHuodongBean.class);
        // Nobody has joined, so joinnum is 0, and the cover list's first entry is the stored
        // image.
        assertEquals("规则二 0 http://www.bookstore.example/uploads/a.png", tab.getName() + " " + tab.getJoinnum() + " " + tab.getCover_image().get(0));
        assertEquals(1, new Gson().fromJson(list.toString(), Academyactivities.class).getData().getList().size());
        // In the owner's list the edited event is the row at index 1.
        String row = post("activity/myActivity", "access_token", owner).getJSONObject("data").getJSONArray("list").getJSONObject(1).toString();
        assertEquals("规则二", new Gson().fromJson(row, HuodongBean.class).getName());
    }

    @Test
    public void joiningCollectingAndDeletingFollowTheRules() throws Exception {
        String owner = login("13700110005"), first = login("13700110006"), late = login("13700110007");
        // The event has a single place, so the first join fills it.
        String id = add(owner, academy(owner, "事件名额书院"), "名额", "1").getJSONObject("data").getString("id");
        assertEquals("参加成功", post("activity/join", "access_token", first, "activity_id", id, "status", "1", "comment", "张三").getString("msg"));
        // A second join by the same user is refused, and a join by another user is refused because
        // the event is full.
        assertEquals("您已参加该活动", post("activity/join", "access_token", first, "activity_id", id, "status", "1").getString("msg"));
        assertEquals("活动人数已满", post("activity/join", "access_token", late, "activity_id", id, "status", "1").getString("msg"));
        // Status 2 means leaving. A user who never joined gets the not-joined message.
        assertEquals("您未参加该活动", post("activity/join", "access_token", late, "activity_id", id, "status", "2").getString("msg"));
        // Only the organiser may read the member list, which keeps the comment sent with the join.
        assertEquals("只有活动发起人可以操作", post("activity/memberList", "access_token", first, "activity_id", id).getString("msg"));
        assertEquals("张三", post("activity/memberList", "access_token", owner, "activity_id", id).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("comment"));

        // Status 1 collects and status 2 uncollects, giving totals of 1 and then 0. The event is
        // collected again so the deletion below has a collect to clear.
        post("activity/collect", "access_token", late, "activity_id", id, "status", "1");
        assertEquals(1, post("activity/collectList", "access_token", late).getJSONObject("data").getInt("total"));
        post("activity/collect", "access_token", late, "activity_id", id, "status", "2");
        assertEquals(0, post("activity/collectList", "access_token", late).getJSONObject("data").getInt("total"));
        post("activity/collect", "access_token", late, "activity_id", id, "status", "1");

        // Leaving frees the single place, so the late user's join now succeeds, and the first
        // user's joined total drops to 0.
        assertEquals("已退出活动", post("activity/join", "access_token", first, "activity_id", id, "status", "2").getString("msg"));
        assertEquals("参加成功", post("activity/join", "access_token", late, "activity_id", id, "status", "1").getString("msg"));
        assertEquals(0, post("activity/myJoinActivity", "access_token", first).getJSONObject("data").getInt("total"));

        // Only the organiser may delete. Afterwards both info and join report the event as
        // missing.
        assertEquals("只有活动发起人可以操作", post("activity/delete", "access_token", late, "activity_id", id).getString("msg"));
        assertEquals("删除成功", post("activity/delete", "access_token", owner, "activity_id", id).getString("msg"));
        assertEquals("活动不存在", post("activity/activity_info", "access_token", late, "activity_id", id).getString("msg"));
        assertEquals("活动不存在", post("activity/join", "access_token", late, "activity_id", id, "status", "1").getString("msg"));
        // Deleting also removes the late user's join and collect, so the two totals sum to 0.
        assertEquals(0, post("activity/myJoinActivity", "access_token", late).getJSONObject("data").getInt("total")
                + post("activity/collectList", "access_token", late).getJSONObject("data").getInt("total"));
    }
}
