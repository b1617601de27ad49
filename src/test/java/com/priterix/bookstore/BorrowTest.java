/*
 * Exercises borrowing and giving of books from request to return. Lendable books are mostly put
 * straight into the backend's store by reflection, which skips add_new's checks and academy rules.
 * Requests are made by posts and answered either by posts or through the simulated phone, whose
 * text screens are searched. The numeric status that borrow/status_show reports traces a request:
 * "3" after a refusal, "5" while a renewal is asked, "4" once the owner takes the book back.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.nextPageAfterAFailure;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priterix.bookstore.adapter.MyBorrowBookListAdapter;
import com.priterix.bookstore.bean.BorrowBookListMyBean;
import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 9: members ask to borrow or be given a book; the owner answers, lends, renews, takes back or gives it. */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {
    /**
     * Runs before every test so that the helpers can post before any phone is booted.
     */
    @Before
    public void server() {
        BackendServer.start();
    }

    /** A book of that owner, put into the backend's "books" table as books/add_new (issue 8) stores it. */
    private static String book(String token, String name, String type) throws Exception {
        // Turns the token into the user id that the books table stores in user_id.
        String uid = post("user/get_userinfo", "access_token", token).getJSONObject("data").getString("id");
        // store is a private static field, hence get(null) and setAccessible. insert is looked up
        // with Object[].class because a varargs parameter is an array at run time.
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        Method insert = store.getClass().getDeclaredMethod("insert", String.class, Object[].class);
        insert.setAccessible(true);
        // academy_id is empty, so the book belongs to no academy. Type "1" books can be borrowed,
        // and type "2" books are refused for borrowing, as askingIsChecked shows.
        Object[] kv = {"user_id", uid, "academy_id", "", "book_name", name, "description", name, "type", type, "status", "1", "cover_image", ""};
        // The tests treat the Map that insert returns as the stored row, and its id as the book_id
        // that the borrow paths expect.
        return (String) ((Map<?, ?>) insert.invoke(store, "books", kv)).get("id");
    }

    private static String ask(String token, String book, String comment) throws Exception {
        // Returns only msg, so the tests compare the server's own messages.
        return post("borrow/apply_book", "access_token", token, "book_id", book, "comment", comment).getString("msg");
    }

    private static JSONObject row(String path, String token, String id) throws Exception {
        // Some list paths answer with an array as data, others with an object holding list, and
        // both are read. Returns the first row for the book, or null when it is absent, which lets
        // a test assert that a loan has left a list.
        Object data = post(path, "access_token", token, "type", "1").get("data");
        JSONArray list = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) if (id.equals(list.getJSONObject(i).optString("book_id"))) return list.getJSONObject(i);
        return null;
    }

    private Phone signIn(String phone) throws Exception {
        Phone p = new Phone();
        p.boot();
        p.line("click btn_guid_start");
        p.line("type et_phone " + phone);
        p.line("type et_pwd secret");
        p.line("click btn_login");
        return p;
    }

    @Test
    public void ownerSeesTheRequestAndLendsTheBook() throws Exception {
        String reader = login("13700090012");
        String id = book(login("13700090011"), "借阅测试书甲", "1");
        ask(reader, id, "下周还，13700090012");

        Phone phone = signIn("13700090011");
        phone.line("click rbMe");
        // v_point_4 marks unseen requests on the user's book screen. It must disappear once that
        // tab is opened.
        assertTrue(phone.line("click my_tomybooks").contains("v_point_4"));
        String tab = phone.line("click rb_title_4");
        assertTrue(tab.contains("[1] \"借阅测试书甲\" \"1人申请\"") && !tab.contains("v_point_4"));
        assertTrue(phone.line("item lv_main_4 1").contains("\"13700090012\" \"下周还，13700090012\""));
        // "item <list> <n> <view>" clicks a view inside row n. Here it lends to the only
        // applicant, and the app returns to the book list with a toast.
        assertTrue(phone.line("item lv_main 1 btn_out").startsWith("toast: 已同意借阅\n== MyBooksActivity"));
        phone.line("back");
        assertTrue(phone.line("click llayout_wdjc").contains("[1] \"借阅测试书甲\" \"13700090012\""));
    }

    @Test
    public void lendingFromTheApplicantsScreenReloadsTheRequests() throws Exception {
        String id = book(login("13700090031"), "借阅测试书乙", "1");
        ask(login("13700090032"), id, "想借，13700090032");

        Phone phone = signIn("13700090031");
        phone.line("click rbMe");
        assertTrue(phone.line("click llayout_jysq").contains("\"借阅测试书乙\" \"1人申请\""));
        phone.line("item lv_main_1 1");
        String back = phone.line("item lv_main 1 btn_out");
        // Lending from the applicants screen returns to the request list, reloaded, and the book
        // no longer appears because no request for it is pending.
        assertTrue(back, back.startsWith("toast: 已同意借阅\n== BorrowBookListActivity") && !back.contains("借阅测试书乙"));
    }

    @Test
    public void aMemberBorrowsFromTheHomeTabAndTheBorrowListSaysWhatIsDue() throws Exception {
        String owner = login("13700090061"), reader = login("13700090062");
        String academy = post("academy/add_new", "access_token", owner, "academy_name", "借阅首页社", "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        post("academy/join", "access_token", reader, "academy_id", academy, "status", "1");
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = post("books/add_new", "access_token", owner, "isbn", "978700000906" + i, "book_name", "首页借阅书" + i, "description", "书",
                    "type", "" + (i + 1), "book_class", "1", "academy_id", academy).getJSONObject("data").getString("book_id");
        }
        post("borrow/donote_book", "access_token", reader, "book_id", ids[1], "comment", "想要");
        String gift = post("borrow/donate_users", "access_token", owner, "book_id", ids[1]).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("donate_id");
        // The second book, type 2, is given to the reader by the owner, so the reader's borrowed
        // list must not show it.
        post("borrow/donote", "access_token", owner, "donate_id", gift, "donate_status", "1", "reason", "");

        Phone phone = signIn("13700090062");
        String home = phone.line("show");
        // Finds the book's row by splitting the list text before the title on "[": the number of
        // pieces minus one is its row. For example, "lv_index_gongyi [1] a [2] " splits into three
        // pieces, which gives row 2.
        int row = home.substring(home.indexOf("lv_index_gongyi")).split("\"首页借阅书0\"")[0].split("\\[").length - 1;
        String box = phone.line("item lv_index_gongyi " + row + " btn_book");
        assertTrue(home + box, box.contains("key_map_input"));
        phone.line("type key_map_input 想借来读，13700090062");
        assertTrue(phone.line("click key_map_send").startsWith("toast: 申请已发送，请等待书主同意"));
        String lend = post("borrow/borrow_users", "access_token", owner, "book_id", ids[0]).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("borrow_id");
        // The owner lends the first book, so it enters the reader's borrowed tab with a return
        // button.
        post("borrow/borrow", "access_token", owner, "borrow_id", lend, "borrow_status", "1", "reason", "");
        phone.line("click rbMe");
        phone.line("click my_tomybooks");
        String mine = phone.line("click rb_title_2");
        assertTrue(mine, mine.contains("\"首页借阅书0\"") && mine.contains("\"还书\"") && !mine.contains("首页借阅书1"));
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Method get = f.get(null).getClass().getDeclaredMethod("get", String.class, Object.class);
        get.setAccessible(true);
        ((Map<String, Object>) get.invoke(f.get(null), "borrows", lend)).put("deadline", "2000-01-01 00:00:00");
        // Leaving and reopening the screen reloads the tab, so the changed deadline is shown.
        phone.line("click rl_back");
        phone.line("click my_tomybooks");
        String due = phone.line("click rb_title_2");
        assertTrue(due, due.contains("\"续借\""));
    }

    @Test
    public void myBorrowsShownAgainListTheirFirstPageOnce() throws Exception {
        String owner = login("13700090071"), reader = login("13700090072");
        // Eleven asked-for books exceed the first page of ten.
        for (int i = 1; i <= 11; i++) ask(reader, book(owner, "借阅翻页书" + i, "1"), "想借");
        Phone phone = signIn("13700090072");
        phone.line("click rbMe");
        phone.line("click my_tomybooks");
        phone.line("click rb_title_2");
        String more = phone.line("item lv_main_2 11"); // below the first 10 rows: the footer, which loads the next page
        assertTrue(more, more.contains("[11] "));
        phone.line("item lv_main_2 1");
        String again = phone.line("back");
        // Coming back from a detail must show the first page only once: row 10 is present and no
        // row 11 is appended again.
        assertTrue(again, again.startsWith("== MyBooksActivity") && again.contains("[10] ") && !again.contains("[11] "));
    }

    @Test
    public void askingIsChecked() throws Exception {
        String owner = login("13700090041"), reader = login("13700090042");
        String lend = book(owner, "借阅测试书丙", "1"), gift = book(owner, "借阅测试书丁", "2");
        // Without a token, the reply carries code "-2".
        assertEquals("-2", post("borrow/apply_book", "book_id", lend, "comment", "x").getString("code"));
        assertEquals("不能申请自己的图书", ask(owner, lend, "x"));
        assertEquals("该书不可借阅", ask(reader, gift, "x"));
        assertEquals("请输入留言", ask(reader, lend, " "));
        // The comment has 31 characters, one over the limit of 30.
        assertEquals("留言最多30个字", ask(reader, lend, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一"));
        assertEquals("申请已发送，请等待书主同意", ask(reader, lend, "借一周"));
        assertEquals("您已申请过，请等待书主处理", ask(reader, lend, "借一周"));
        // Status "2" withdraws the request, so the owner then has no borrow requests pending.
        assertEquals("1", post("borrow/add", "access_token", reader, "bookId", lend, "status", "2").getString("code"));
        assertEquals("0", post("borrow/borrow_books", "access_token", owner).getJSONObject("data").getString("total"));
        assertEquals("1", post("borrow/donote_book", "access_token", reader, "book_id", gift, "comment", "想要").getString("code"));
        // A request to be given a type 2 book counts in the owner's giving total.
        assertEquals("1", post("borrow/donote_books", "access_token", owner).getJSONObject("data").getString("total"));
    }

    @Test
    public void aLoanRunsFromTheAnswerToTheReturn() throws Exception {
        String owner = login("13700090051"), a = login("13700090052"), b = login("13700090053");
        String id = book(owner, "借阅测试书戊", "1");
        ask(a, id, "甲想借");
        ask(b, id, "乙想借");
        JSONArray users = post("borrow/borrow_users", "access_token", owner, "book_id", id).getJSONObject("data").getJSONArray("list");
        // Applicants are listed newest first, so b's request is row 0 and a's is row 1.
        String ofB = users.getJSONObject(0).getString("borrow_id"), ofA = users.getJSONObject(1).getString("borrow_id");
        // Only the owner sees the applicants. Another user gets a total of "0".
        assertEquals("0", post("borrow/borrow_users", "access_token", a, "book_id", id).getJSONObject("data").getString("total"));
        // A refusal needs a reason. Once the book is lent to b, a's request cannot be accepted as
        // well.
        assertEquals("请输入拒绝理由", post("borrow/borrow", "access_token", owner, "borrow_id", ofA, "borrow_status", "2", "reason", "").getString("msg"));
        assertEquals("已同意借阅", post("borrow/borrow", "access_token", owner, "borrow_id", ofB, "borrow_status", "1", "reason", "").getString("msg"));
        assertEquals("该书已借出", post("borrow/borrow", "access_token", owner, "borrow_id", ofA, "borrow_status", "1", "reason", "").getString("msg"));
        post("borrow/borrow", "access_token", owner, "borrow_id", ofA, "borrow_status", "2", "reason", "已借出");
        JSONObject refused = row("borrow/status_show", a, id);
        assertEquals("3", refused.getString("status"));
        assertEquals("已借出", refused.getString("reason"));

        String due = row("borrow/myBorrow", b, id).getString("return_time");
        assertEquals("1", post("borrow/renew_book", "access_token", b, "book_id", id, "comment", "").getString("code"));
        assertEquals("5", row("borrow/status_show", b, id).getString("status"));
        assertEquals("已同意续借", post("borrow/renew", "access_token", owner, "borrow_id", ofB, "borrow_status", "1", "reason", "").getString("msg"));
        // return_time uses the "yyyy-MM-dd HH:mm:ss" form, so a string comparison orders it in
        // time. Renewal must move it later.
        assertTrue(row("borrow/myBorrow", b, id).getString("return_time").compareTo(due) > 0);

        // The owner cannot confirm the return before the borrower has returned the book with
        // cancelBorrow type "1". After that, only the owner, not the borrower, can confirm.
        assertEquals("对方尚未还书", post("borrow/check_borrow", "access_token", owner, "borrow_id", ofB).getString("msg"));
        assertEquals("1", post("borrow/cancelBorrow", "access_token", b, "id", ofB, "type", "1").getString("code"));
        assertEquals(null, row("borrow/myBorrow", b, id));
        assertEquals("申请不存在", post("borrow/check_borrow", "access_token", b, "borrow_id", ofB).getString("msg"));
        assertEquals("已确认收回", post("borrow/check_borrow", "access_token", owner, "borrow_id", ofB).getString("msg"));
        assertEquals("4", row("borrow/status_show", b, id).getString("status"));
        // Once the book is taken back, a new request must not be refused as already lent out.
        assertFalse(ask(login("13700090054"), id, "丙想借").contains("已借出"));
    }

    @Test
    public void aFailedRequestFromTheBorrowListSaysSo() throws Exception {
        String owner = login("13700090071");
        String academy = post("academy/add_new", "access_token", owner, "academy_name", "借阅失败社", "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        post("academy/join", "access_token", login("13700090072"), "academy_id", academy, "status", "1");
        post("books/add_new", "access_token", owner, "isbn", "9787000009071", "book_name", "借阅失败书", "description", "书",
                "type", "1", "book_class", "1", "academy_id", academy);

        Phone phone = signIn("13700090072");
        String list = phone.line("click tv_entry_borrow");
        // Same row-counting trick as above: the number of "[" pieces before the title minus one.
        int row = list.substring(list.indexOf("lv_main")).split("借阅失败书")[0].split("\\[").length - 1;
        assertTrue(list, phone.line("item lv_main " + row + " btn_title").contains("btn_send"));
        phone.line("type et_content 想借，13700090072");
        // Only the apply call fails, so the toast must come from the failed request rather than
        // from any list reload.
        try (AutoCloseable off = Backend.failing("borrow/apply_book")) {
            String sent = phone.line("click btn_send");
            assertTrue(sent, sent.startsWith("toast: 网络连接失败，请稍后再试"));
        }
    }

    @Test
    public void aRecycledRequestRowShowsOnlyItsOwnStatus() throws Exception {
        // Row 0 has status "1" and row 1 has status "4", both with a comment.
        List<BorrowBookListMyBean> asks = new ArrayList<>();
        for (String status : new String[]{"1", "4"}) {
            BorrowBookListMyBean ask = new BorrowBookListMyBean();
            ask.setStatus(status);
            ask.setComment("想借");
            asks.add(ask);
        }
        MyBorrowBookListAdapter adapter = new MyBorrowBookListAdapter(Robolectric.buildActivity(Activity.class).setup().get(), asks);
        // Row 0's view is passed back as the convertView for row 1, as a list does when it
        // recycles rows. Row 1 must then show empty state and reason texts and keep nothing from
        // row 0.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
    }

    /** Issue 39: a failed next page of the lendable books, the asked-for books or a book's askers ends the loading and is asked for again. */
    @Test
    public void aFailedNextPageOfBooksOrAskersLoadsAgain() throws Exception {
        String owner = login("13700390100");
        String[] lend = new String[11], give = new String[11];
        for (int i = 0; i < 11; i++) {
            lend[i] = book(owner, "三九借书" + i, "1");
            give[i] = book(owner, "三九赠书" + i, "2");
        }
        // Reader 0 asks for all eleven books of each kind, and readers 1 to 10 ask only for book
        // 0. Both asked-for lists then hold eleven books, and book 0 has eleven askers of each
        // kind.
        for (int r = 0; r < 11; r++) {
            String reader = login("137003901" + (10 + r));
            for (int i = 0; i < (r == 0 ? 11 : 1); i++) {
                ask(reader, lend[i], "想借");
                post("borrow/donote_book", "access_token", reader, "book_id", give[i], "comment", "想要");
            }
        }
        Phone phone = signIn("13700390100");
        assertTrue(phone.line("click tv_entry_borrow").contains("[10]"));
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "books/getList", true).contains("[11]"));
        phone.line("back");
        phone.line("click rbMe");
        assertTrue(phone.line("click llayout_jysq").contains("[10]"));
        // Book 0 was asked for first, so it comes last, as row 11.
        assertTrue(nextPageAfterAFailure(phone, "lv_main_1", "borrow/borrow_books", false).contains("[11] \"三九借书0\""));
        // Opening book 0 shows its askers, with the first page ending at row 10.
        assertTrue(phone.line("item lv_main_1 11").contains("[10]"));
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "borrow/borrow_users", false).contains("[11]"));
        phone.line("back");
        phone.line("click rb_title_2");
        assertTrue(nextPageAfterAFailure(phone, "lv_main_2", "borrow/donote_books", true).contains("[11] \"三九赠书0\""));
        assertTrue(phone.line("item lv_main_2 11").contains("[10]"));
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "borrow/donate_users", false).contains("[11]"));
    }
}
