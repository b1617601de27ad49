/*
 * Checks notes in two ways. Scripted Phone sessions write, extend, edit, delete, comment on and
 * collect notes. Direct posts to the notes endpoints pin down the server's validation messages,
 * ownership rules and list contents. The private helpers create an academy and a note with a given
 * token and return the parsed reply, so each test seeds its own data under fresh phone numbers
 * before acting. Two tests render a single row of BookStoreDetailsBJListAdapter directly, checking
 * rows whose picture list is a lone "[]" or is empty.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.nextPageAfterAFailure;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.priterix.bookstore.adapter.BookStoreDetailsBJListAdapter;
import com.priterix.bookstore.bean.GetNotesList;
import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Issue 10: notes (笔记) are written, added to, edited, deleted, read, commented on and collected. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Creates an academy owned by token with type 1 and join_type 1 and returns its academy_id.
     * The owner is then a member, and membership is required for addNote to succeed.
     */
    private static String academy(String token, String name) throws Exception {
        return post("academy/add_new", "access_token", token, "academy_name", name, "type", "1", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
    }

    /**
     * Posts one note under a new theme and returns the whole reply, so callers can read either msg
     * or data. pictures is a comma-separated string: empty entries are dropped (three entries with
     * an empty middle give two images), and more than five entries are refused.
     */
    private static JSONObject addNote(String token, String academy, String theme, String text, String pictures) throws Exception {
        return post("notes/add", "access_token", token, "theme_name", theme, "academy_id", academy, "description", text, "cover_image", pictures);
    }

    @Test
    public void ownerAddsEditsAndDeletesNotesThatAreReadCommentedAndCollected() throws Exception {
        BackendServer.start();
        String owner = login("13700100010");
        // Seeds one note before the phone signs in, so my notes opens with exactly one theme row.
        addNote(owner, academy(owner, "梁山书院"), "水浒札记", "林冲雪夜上梁山", "");

        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700100010");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        // Rows appear in the transcript as [n] followed by their quoted texts. Row 1 carries the
        // theme and its description.
        assertTrue(phone.line("click my_tomynotes").contains("[1] \"水浒札记\" \"林冲雪夜上梁山\""));
        assertTrue(phone.line("item lv_main_1 1").contains("tv_theme_title (TextView) \"水浒札记\""));
        // The first btn_right opens the note editor. The second submits the editor empty, which is
        // refused with 请填写笔记描述 while EditNoteActivity stays open.
        phone.line("click btn_right");
        assertTrue(phone.line("click btn_right").startsWith("toast: 请填写笔记描述\n== EditNoteActivity"));
        phone.line("type et_content 鲁智深倒拔垂杨柳");
        // The grid's first cell opens the image chooser. Picking its first image puts a × remove
        // mark in cell 1.
        phone.line("item createenotes_gv 1");
        assertTrue(phone.line("item gv_select_image 1").contains("[1] \"×\""));
        // Publishing adds the note to the same theme, so the theme detail now lists it as row 2,
        // after the seeded note.
        String theme = phone.line("click btn_right");
        assertTrue(theme.startsWith("toast: 发布笔记成功\n== EditThemeNoteDetailActivity"));
        assertTrue(theme.contains("[2] \"鲁智深倒拔垂杨柳\""));

        assertTrue(phone.line("item lv_main 2").contains("tv_desc (TextView) \"鲁智深倒拔垂杨柳\""));
        phone.line("type et_comment 好汉");
        // The comment is sent with the field's enter action, not a button. The resulting
        // transcript shows the toast and a new comment row headed by the commenter's phone number.
        String detail = phone.line("enter et_comment");
        assertTrue(detail.startsWith("toast: 评论成功") && detail.contains("[1] \"13700100010\"") && detail.contains("\"好汉\""));
        assertTrue(phone.line("click tv_bottom_shouchang").startsWith("toast: 成功"));
        phone.line("click v_edit");
        phone.line("type et_content 鲁智深醉打山门");
        // Saving the edit returns to the detail, which shows the new description.
        assertTrue(phone.line("click btn_right").contains("tv_desc (TextView) \"鲁智深醉打山门\""));
        phone.line("click v_edit");
        phone.line("click btn_delete");
        // button1 is the confirmation dialog's positive button. After it the theme keeps only the
        // seeded note, as row 1.
        theme = phone.line("click button1");
        assertTrue(theme.startsWith("toast: 删除成功\n== EditThemeNoteDetailActivity"));
        assertTrue(theme.contains("[1] \"林冲雪夜上梁山\"") && !theme.contains("[2]"));
    }

    /** Issue 39: a failed next page of the notes, a theme's notes or a note's comments ends the loading and is asked for again. */
    @Test
    public void aFailedNextPageOfNotesOrCommentsLoadsAgain() throws Exception {
        // Seeds eleven notes in one theme and eleven comments on its first note, plus ten themes
        // by another user in separate academies. Every list below therefore holds one row more
        // than a first page of ten.
        String owner = login("13700390001"), other = login("13700390002");
        JSONObject ids = addNote(owner, academy(owner, "西游书院"), "西游笔记", "第0回", "").getJSONObject("data");
        for (int i = 1; i <= 10; i++) {
            addNote(other, academy(other, "东游书院" + i), "东游笔记" + i, "第" + i + "回", "");
            post("notes/continueAdd", "access_token", owner, "theme_id", ids.getString("theme_id"), "description", "第" + i + "回", "cover_image", "");
            post("notes/comment_add", "access_token", owner, "target", "3", "target_id", ids.getString("note_id"), "content", "评" + i);
        }
        post("notes/comment_add", "access_token", owner, "target", "3", "target_id", ids.getString("note_id"), "content", "评11");
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700390001", "type et_pwd secret", "click btn_login"}) phone.line(l);
        assertTrue(phone.line("click tv_entry_note").contains("[10]"));
        // nextPageAfterAFailure gets the list id, the endpoint and a flag. Its returned transcript
        // must reach row 11, showing that the page whose request failed was asked for again.
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "notes/getList", false).contains("[11]"));
        phone.line("back");
        phone.line("click rbMe");
        phone.line("click my_tomynotes");
        assertTrue(phone.line("item lv_main_1 1").contains("[10]"));
        // The owner's single theme shows ten notes first. The eleventh, 第10回, arrives with the
        // retried page.
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "notes/notesList", false).contains("[11] \"第10回\""));
        assertTrue(phone.line("item lv_main 1").contains("[10]"));
        // The first note shows ten comments first. The retried page brings the eleventh.
        assertTrue(nextPageAfterAFailure(phone, "lv_main_1", "notes/comments", true).contains("[11]"));
    }

    @Test
    public void onlyMembersWriteAndOnlyOwnersChangeNotes() throws Exception {
        BackendServer.start();
        String owner = login("13700100020"), other = login("13700100021");
        String academy = academy(owner, "三国书院");
        // Each call breaks one rule of an otherwise valid note and reads msg. A theme of only a
        // space counts as blank, 99999 names no academy, other is not a member, the description is
        // blank, and six pictures exceed five.
        assertEquals("请输入笔记主题", addNote(owner, academy, " ", "桃园结义", "").getString("msg"));
        assertEquals("请选择书院", addNote(owner, "99999", "三国笔记", "桃园结义", "").getString("msg"));
        assertEquals("请先加入书院", addNote(other, academy, "三国笔记", "桃园结义", "").getString("msg"));
        assertEquals("请填写笔记描述", addNote(owner, academy, "三国笔记", " ", "").getString("msg"));
        assertEquals("最多可以添加5张图片", addNote(owner, academy, "三国笔记", "桃园结义", "a,b,c,d,e,f").getString("msg"));
        // Three entries with an empty middle one are stored as two images, as the detail check
        // below confirms.
        JSONObject added = addNote(owner, academy, "三国笔记", "桃园结义", "http://x/1.png,,http://x/2.png").getJSONObject("data");
        String note = added.getString("note_id"), theme = added.getString("theme_id");

        // Editing, continuing a theme and deleting are all refused with the same message to a user
        // who owns neither the note nor the theme. Reading the detail is still allowed to that
        // user.
        assertEquals("只能修改自己的笔记", post("notes/edit", "access_token", other, "note_id", note, "description", "改").getString("msg"));
        assertEquals("只能修改自己的笔记", post("notes/continueAdd", "access_token", other, "theme_id", theme, "description", "续").getString("msg"));
        assertEquals("只能修改自己的笔记", post("notes/delete", "access_token", other, "note_id", note).getString("msg"));
        assertEquals("笔记不存在", post("notes/note_detail", "access_token", other, "note_id", "99999").getString("msg"));
        JSONObject detail = post("notes/note_detail", "access_token", other, "note_id", note).getJSONObject("data");
        assertEquals("桃园结义", detail.getString("description"));
        assertEquals(2, detail.getJSONArray("cover_image").length());
        assertEquals("三国笔记", detail.getString("note_name"));

        // code is the string "1" on success. Once its only note is deleted, the theme still
        // answers with its name and an empty list, and myNotes is empty too.
        assertEquals("1", post("notes/delete", "access_token", owner, "note_id", note).getString("code"));
        JSONObject list = post("notes/notesList", "access_token", owner, "theme_id", theme).getJSONObject("data");
        assertEquals("三国笔记", list.getString("theme_name"));
        assertEquals(0, list.getJSONArray("list").length());
        assertEquals(0, post("notes/myNotes", "access_token", owner).getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void listsCollectsAndCommentsFollowWhatWasStored() throws Exception {
        BackendServer.start();
        String owner = login("13700100030"), reader = login("13700100031");
        String academy = academy(owner, "聊斋书院");
        String note = addNote(owner, academy, "聊斋志异笔记", "画皮一篇", "").getJSONObject("data").getString("note_id");

        // 画皮 appears only in the description, so the keyword search matches note text, not just
        // theme names. Filtering by academyId returns the note under its id.
        JSONArray themes = post("notes/getList", "access_token", reader, "keyword", "画皮").getJSONObject("data").getJSONArray("list");
        assertEquals(1, themes.length());
        assertEquals("聊斋志异笔记", themes.getJSONObject(0).getString("theme_name"));
        JSONArray notes = post("notes/getList", "access_token", reader, "academyId", academy).getJSONObject("data").getJSONArray("list");
        assertEquals(1, notes.length());
        assertEquals(note, notes.getJSONObject(0).getString("id"));

        // Target 3 marks a note. A blank comment is refused, and target 4 with an unknown id is
        // reported as missing.
        assertEquals("请输入评论内容", post("notes/comment_add", "access_token", reader, "target", "3", "target_id", note, "content", " ").getString("msg"));
        assertEquals("评论的内容不存在", post("notes/comment_add", "access_token", reader, "target", "4", "target_id", "99999", "content", "好").getString("msg"));
        assertEquals("1", post("notes/comment_add", "access_token", reader, "target", "3", "target_id", note, "content", "吓人").getString("code"));
        // notes/comments is posted without a token. The stored comment's user_name is the
        // commenter's phone number.
        JSONObject comment = post("notes/comments", "target", "3", "target_id", note).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("吓人", comment.getString("content"));
        assertEquals("13700100031", comment.getString("user_name"));

        // Status 1 collects and status 2 uncollects. While the note is collected, the detail
        // reports is_collect "1" and collectList counts this collect and the one comment.
        post("notes/collect", "access_token", reader, "note_id", note, "status", "1");
        assertEquals("1", post("notes/note_detail", "access_token", reader, "note_id", note).getJSONObject("data").getString("is_collect"));
        JSONObject row = post("notes/collectList", "access_token", reader).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("聊斋志异笔记", row.getString("theme_name"));
        assertEquals("1", row.getString("collect_num"));
        assertEquals("1", row.getString("comment_num"));
        post("notes/collect", "access_token", reader, "note_id", note, "status", "2");
        assertEquals(0, post("notes/collectList", "access_token", reader).getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void noteDetailTakesTouchesWhileItsDetailFails() throws Exception {
        BackendServer.start();
        String owner = login("13700100040");
        addNote(owner, academy(owner, "红楼书院"), "红楼札记", "黛玉葬花", "");
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700100040", "type et_pwd secret", "click btn_login",
                "click rbMe", "click my_tomynotes", "item lv_main_1 1"}) phone.line(l);
        // While note_detail fails, the detail screen still opens. Each bottom-bar click is
        // expected to leave NoteDetailActivity on screen.
        try (AutoCloseable off = Backend.failing("notes/note_detail")) {
            assertTrue(phone.line("item lv_main 1").startsWith("== NoteDetailActivity"));
            for (String v : new String[]{"tv_bottom_author", "tv_bottom_shouchang", "tv_bottom_dashang", "tv_bottom_fenxiang"}) {
                assertTrue(v, phone.line("click " + v).startsWith("== NoteDetailActivity"));
            }
        }
    }

    @Test
    public void academyNoteRowWithoutPicturesShowsItsText() {
        // Renders row 0 with no recycled view and a fresh parent. The picture list holds the
        // literal string "[]" instead of URLs, and the name must still show.
        GetNotesList.DataBean.ListBean bean = new GetNotesList.DataBean.ListBean();
        bean.setNote_name("无图笔记");
        bean.setDescription("只有文字");
        bean.setCover_image(Collections.singletonList("[]"));
        TextView name = (TextView) new BookStoreDetailsBJListAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(bean))
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.mybookstore_name);
        assertEquals("无图笔记", name.getText().toString());
    }

    @Test
    public void academyNoteRowWithAnEmptyPictureListShowsItsText() {
        // The same check with an empty picture list and no description set.
        GetNotesList.DataBean.ListBean bean = new GetNotesList.DataBean.ListBean();
        bean.setNote_name("空图笔记");
        bean.setCover_image(Collections.<String>emptyList());
        TextView name = (TextView) new BookStoreDetailsBJListAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(bean))
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.mybookstore_name);
        assertEquals("空图笔记", name.getText().toString());
    }
}
