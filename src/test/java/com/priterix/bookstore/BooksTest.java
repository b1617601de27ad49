/*
 * Drives book publishing, detail, comments, follows, editing and deletion, both through the
 * simulated phone and through direct posts to the backend. Phone.line takes a text command and
 * returns the resulting screen as text: any toast first, then "== ActivityName" and the views with
 * their texts, and list rows numbered "[n]". The assertions search that text. post sends form
 * pairs and returns the parsed JSON reply, with code, msg and data. failing makes one path fail
 * until it is closed, and nextPageAfterAFailure checks that a list recovers after a failed page
 * load.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.failing;
import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.nextPageAfterAFailure;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Issue 8: publishing a book, its detail, comments, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    /**
     * Builds the form for books/add_new from fixed defaults (a fixed ISBN, type 1, book_class 3)
     * followed by any extra pairs. A repeated key therefore appears twice, and the assertions
     * expect the later value to count: add(t, "雷雨", "book_class", "99") gets the unknown-class
     * message.
     */
    private static JSONObject add(String token, String name, String... more) throws Exception {
        String[] kv = {"access_token", token, "isbn", "9787000000001", "book_name", name, "description", "测试", "type", "1", "book_class", "3"};
        // kv holds 12 entries. With two extra arguments, all holds 14, and the extras start at
        // index 12.
        String[] all = new String[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return post("books/add_new", all);
    }

    @Test
    public void publishesCommentsAndEditsABookOnThePhone() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        // Signs in, picks a city from the profile screen, opens the user's books and the add
        // screen, then types the ISBN into the scan screen's manual input box.
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700080010", "type et_pwd secret", "click btn_login",
                "click rbMe", "click tv_username", "click tv_city", "item lv_city 20", "back", "click my_tomybooks", "click btn_right",
                "click tv_isbn", "click button1", "type key_map_input 9787020090006"}) phone.line(l);
        // Sending the ISBN runs the lookup. The name field filled with the found title shows that
        // the lookup result reached the form.
        assertTrue(phone.line("click key_map_send").contains("et_publish_bookname (EditText) \"围城\""));
        phone.line("click llayout_book_type");
        phone.line("item lv_type 1");
        // Publishing returns to the user's book list with a success toast, and the new title is
        // listed there.
        String mine = phone.line("click btn_right");
        assertTrue(mine.startsWith("toast: 发布图书成功\n== MyBooksActivity") && mine.contains("《围城》"));
        // item rows count from 1, so row 1 is the newly published book, and selecting it opens its
        // detail.
        phone.line("item lv_main_1 1");
        phone.line("click rb_comment1");
        phone.line("click tv_submit");
        phone.line("type key_map_input 方鸿渐的故事");
        String detail = phone.line("click key_map_send");
        // After one comment is sent, the comment tab's counter shows 1 and the comment text
        // appears in the list.
        assertTrue(detail.contains("rb_comment1 (RadioButton) \"评论（1）\"") && detail.contains("\"方鸿渐的故事\""));
        phone.line("click btn_right");
        // Typing nothing clears the name. Publishing is then refused with a toast, and the add
        // screen stays open.
        phone.line("type et_publish_bookname ");
        assertTrue(phone.line("click btn_right").startsWith("toast: 请填写书名\n== AddBookActivity"));
        phone.line("type et_publish_bookname 围城（珍藏版）");
        // A valid edit returns to the detail, whose header shows the new name.
        assertTrue(phone.line("click btn_right").contains("tv_heand_book_name (TextView) \"围城（珍藏版）\""));
    }

    /** Issue 39: a failed next page of one's books or asked-for books ends the loading and is asked for again; failed publication types say so. */
    @Test
    public void aFailedNextPageOfMyBooksLoadsAgain() throws Exception {
        // Eleven books, each asked for by the reader, give both the owner's own list and the
        // asked-for list one row more than a first page of ten.
        String owner = login("13700390300"), reader = login("13700390301");
        for (int i = 0; i < 11; i++) {
            String id = add(owner, "三九书" + i).getJSONObject("data").getString("book_id");
            post("borrow/apply_book", "access_token", reader, "book_id", id, "comment", "想借");
        }
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700390300", "type et_pwd secret", "click btn_login", "click rbMe"}) phone.line(l);
        // "[10]" as the highest row shows that the first page holds ten books.
        assertTrue(phone.line("click my_tomybooks").contains("[10]"));
        // The eleventh row appearing after the helper's failed attempt shows that the list was
        // left able to load the next page again.
        assertTrue(nextPageAfterAFailure(phone, "lv_main_1", "books/myBooks", false).contains("[11]"));
        assertTrue(phone.line("click rb_title_4").contains("[10]"));
        assertTrue(nextPageAfterAFailure(phone, "lv_main_4", "borrow/borrow_books", false).contains("[11]"));
        phone.line("click btn_right");
        // try-with-resources closes the failure even when the assertion throws, so the later steps
        // see a working path again.
        try (AutoCloseable off = failing("books/bookType")) {
            assertTrue(phone.line("click tv_publish_type").startsWith("toast: 网络连接失败，请稍后再试\n== BookpublishtypeActivity"));
        }
    }

    @Test
    public void onlyTheOwnerEditsOrDeletesAndAnAcademyMustBeTheUsers() throws Exception {
        BackendServer.start();
        String owner = login("13700080011"), other = login("13700080012");
        // Only the blank name makes this call invalid, since the default class 3 is accepted
        // elsewhere.
        assertEquals("请填写书名", add(owner, " ").getString("msg"));
        assertEquals("请选择图书分类", add(owner, "雷雨", "book_class", "99").getString("msg"));
        // The academy is created by other, so owner may not publish into it, while its creator
        // may.
        String academy = post("academy/add_new", "access_token", other, "academy_name", "曹禺剧社", "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        assertEquals("请选择您加入的书院", add(owner, "雷雨", "academy_id", academy).getString("msg"));
        String id = add(other, "日出", "academy_id", academy).getJSONObject("data").getString("book_id");
        // The academy's book list needs no token. A new book there has a note count of "0".
        JSONObject row = post("books/getList", "academyId", academy).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("日出", row.getString("book_name"));
        assertEquals("0", row.getString("noteNum"));
        // Edit and delete by a user who does not own the book fail with the same message. Code "1"
        // marks the owner's delete as done.
        assertEquals("只能修改自己的图书", post("books/edit", "access_token", owner, "book_id", id, "book_name", "x", "description", "y",
                "type", "1", "book_class", "1").getString("msg"));
        assertEquals("只能修改自己的图书", post("books/delete", "access_token", owner, "book_id", id).getString("msg"));
        assertEquals("1", post("books/delete", "access_token", other, "book_id", id).getString("code"));
        // After the delete, the owner's own list is empty.
        assertEquals(0, post("books/myBooks", "access_token", other).getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void isbnLookupPrefersHeldBooksThenTheListAndAnswersEmptyOtherwise() throws Exception {
        BackendServer.start();
        String token = login("13700080013");
        // An ISBN no user has published still returns a title. Once a user publishes that ISBN,
        // the lookup returns that user's name for it. An unknown ISBN returns an empty JSON array
        // as data rather than an object.
        assertEquals("活着", post("books/getBookInfoByIsbn", "isbn", "9787506365437").getJSONObject("data").getString("book_name"));
        add(token, "自家藏书", "isbn", "9787530212004");
        assertEquals("自家藏书", post("books/getBookInfoByIsbn", "isbn", "9787530212004").getJSONObject("data").getString("book_name"));
        assertEquals("[]", post("books/getBookInfoByIsbn", "isbn", "9789999999999").get("data").toString());
    }

    @Test
    public void followsAndCommentsAreCountedAndUndone() throws Exception {
        BackendServer.start();
        String owner = login("13700080014"), reader = login("13700080015");
        String id = add(owner, "茶馆").getJSONObject("data").getString("book_id");
        post("books/followBooks", "access_token", reader, "bookId", id, "status", "1");
        // Following twice must still count once, as the followNum of "1" shows.
        post("books/followBooks", "access_token", reader, "bookId", id, "status", "1");
        JSONObject info = post("books/getBooksInfo", "access_token", reader, "bookId", id).getJSONObject("data");
        assertEquals("1", info.getString("followNum"));
        assertEquals("1", info.getString("isFollow"));
        assertEquals("茶馆", post("books/collectList", "access_token", reader).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("book_name"));
        // Status "2" undoes the follow and empties the reader's collect list.
        post("books/followBooks", "access_token", reader, "bookId", id, "status", "2");
        assertEquals(0, post("books/collectList", "access_token", reader).getJSONObject("data").getJSONArray("list").length());
        // A blank comment is refused by message. A comment on a book id that does not exist gets
        // code "0".
        assertEquals("请输入评论内容", post("comment/add", "access_token", reader, "content", " ", "target", "1", "targetId", id).getString("msg"));
        assertEquals("0", post("comment/add", "access_token", reader, "content", "好", "target", "1", "targetId", "999999").getString("code"));
        post("comment/add", "access_token", reader, "content", "第一条", "target", "1", "targetId", id);
        post("comment/add", "access_token", owner, "content", "第二条", "target", "1", "targetId", id);
        // Comments come back newest first. A user who has set no username is shown by phone
        // number.
        JSONArray list = post("comment/getList", "target", "1", "targetId", id).getJSONObject("data").getJSONArray("list");
        assertEquals("第二条", list.getJSONObject(0).getString("content"));
        assertEquals("13700080014", list.getJSONObject(0).getString("user_name"));
        assertEquals(2, list.length());
    }

    @Test
    public void detailOfABookDeletedMeanwhileTakesTouches() throws Exception {
        BackendServer.start();
        String token = login("13700080016");
        String id = add(token, "家").getJSONObject("data").getString("book_id");
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700080016", "type et_pwd secret", "click btn_login",
                "click rbMe", "click my_tomybooks", "item lv_main_1 1", "click btn_dashang"}) phone.line(l);
        // Deleting now makes the next detail load fail.
        post("books/delete", "access_token", token, "book_id", id);
        // Going back reloads the detail for a book that is gone. The screen must stay open and
        // keep taking clicks rather than close or crash.
        assertTrue(phone.line("back").startsWith("== BorrowdetailsActivity")); // asks for the book again: 图书不存在
        assertTrue(phone.line("click tv_collection").startsWith("== BorrowdetailsActivity"));
        assertTrue(phone.line("click btn_dashang").startsWith("== BorrowdetailsActivity"));
    }
}
