/*
 * Tests the home tab, the "more" lists and the culture feed. Some tests seed events and books
 * through backend posts and drive the scripted Phone. Others build adapters, fragments or
 * activities directly under Robolectric and call idle until the data appears. BackendServer.start
 * serves the feed's data, its article pages and its comments. Backend.failing makes one path fail
 * for the length of a try block, so the retry paths can be checked. The last test reaches
 * BackendServer's private store through reflection to lengthen the feed, and in finally removes
 * only the articles it added.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.post;
import static com.priterix.bookstore.Backend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priterix.bookstore.activity.home.MoreGongyiActivity;
import com.priterix.bookstore.activity.home.MoreHuodongActivity;
import com.priterix.bookstore.adapter.AcademyAcademyActivityAdapter;
import com.priterix.bookstore.adapter.BookListAcademyAdapter;
import com.priterix.bookstore.adapter.BookListAcademyNotesAdapter;
import com.priterix.bookstore.adapter.MainShuyuanListAdapter;
import com.priterix.bookstore.bean.Academyactivities;
import com.priterix.bookstore.bean.GetNotesList;
import com.priterix.bookstore.bean.MainShuyuanBean;
import com.priterix.bookstore.bean.getList;
import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 14: the home tab lists what users stored and its 更多 lists open the row's own item or show it; the culture feed lists the data file's articles. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCultureTest {
    @Test
    public void homeListsEventsAndMoreOpensTheRowsOwn() throws Exception {
        String token = login("13700140001");
        String academy = post("academy/add_new", "access_token", token, "academy_name", "首页十四社", "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        // Two events are posted in order, and the list is expected to show the later one first.
        for (String name : new String[]{"十四号读诗会", "十四号观影会"}) {
            post("activity/add", "access_token", token, "name", name, "description", name, "location", "图书馆", "province_id", "1",
                    "city_id", "1", "academy_id", academy, "start_time", "2026-01-01 10:00", "end_time", "2099-01-01 10:00",
                    "user_num", "9", "cover_image", "");
        }
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700140002");
        phone.line("type et_pwd secret");
        assertTrue(phone.line("click btn_login").contains("fragment IndexActivity"));
        phone.line("click tv_more_huodong");
        String more = phone.line("click book_activity");
        int first = more.indexOf("十四号观影会"), second = more.indexOf("十四号读诗会");
        // first > 0 makes sure the name was found. second > first checks that the earlier-posted
        // event comes after the later one.
        assertTrue(more, first > 0 && second > first);
        // Finds the list id and the bracketed row number on the line holding the event name. The
        // [^=]*? part keeps the match from crossing into another screen's "==" header. For
        // example, "lv_main_3 (XListView) ... [2] ... 十四号读诗会" gives lv_main_3 and 2.
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("(lv_main_\\d) \\(XListView\\)[^=]*?\\[(\\d+)\\][^\\n]*十四号读诗会").matcher(more);
        assertTrue(more, row.find());
        String opened = phone.line("item " + row.group(1) + " " + row.group(2));
        // Opening the row must go to the detail screen of that row's own event, not another one.
        assertTrue(opened, opened.startsWith("== MyActivityDetailsActivity") && opened.contains("十四号读诗会"));
    }

    @Test
    public void moreContentListsBooksAndEventsWithoutPictures() throws Exception {
        String token = login("13700140003");
        // The book is added to a type 2 academy, and books/getList is expected to mark it with
        // enterprise 1.
        String academy = post("academy/add_new", "access_token", token, "academy_name", "十四号企业社", "type", "2", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        post("books/add_new", "access_token", token, "isbn", "9787000001401", "book_name", "十四号企业书", "description", "企业书院的书",
                "type", "1", "book_class", "1", "academy_id", academy);
        assertEquals(1, post("books/getList", "access_token", token, "academyId", academy).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getInt("enterprise"));
        // The event is sent with an empty cover_image, so its row has no picture.
        post("activity/add", "access_token", token, "name", "十四号无图活动", "description", "没有图片", "location", "图书馆", "province_id", "1",
                "city_id", "1", "academy_id", academy, "start_time", "2026-01-01 10:00", "end_time", "2099-01-01 10:00", "user_num", "9", "cover_image", "");
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700140004", "type et_pwd secret", "click btn_login"}) phone.line(l);
        // The more-content screen opens on books; clicking book_activity switches to events. Both
        // rows must still show name and description.
        String books = phone.line("click tv_entry_more_content");
        assertTrue(books, books.contains("[1] \"十四号企业书\" \"企业书院的书\""));
        String events = phone.line("click book_activity");
        assertTrue(events, events.contains("[1] \"十四号无图活动\" \"没有图片\""));
    }

    @Test
    public void moreContentOpensALaterPagesEventAndStartsATabAgainAtItsFirstPage() throws Exception {
        String token = login("13700140005");
        String academy = post("academy/add_new", "access_token", token, "academy_name", "十四号翻页社", "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        // Eleven events leave exactly one for the second page.
        for (int i = 1; i <= 11; i++) {
            post("activity/add", "access_token", token, "name", "十四号翻页" + i, "description", "翻页", "location", "图书馆", "province_id", "1",
                    "city_id", "1", "academy_id", academy, "start_time", "2026-01-01 10:00", "end_time", "2099-01-01 10:00", "user_num", "9", "cover_image", "");
        }
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700140006", "type et_pwd secret", "click btn_login"}) phone.line(l);
        phone.line("click tv_entry_more_content");
        phone.line("click book_activity");
        // Item 11 on a 10-row page is the footer, and clicking it loads the next page. The 11th
        // row is the earliest event because the newest come first.
        String more = phone.line("item main_ListView 11"); // below the first 10 rows: the footer, which loads the next page
        assertTrue(more, more.contains("[11] \"十四号翻页1\" \"翻页\""));
        // The same position now holds a real row, so clicking it opens that event's details.
        String opened = phone.line("item main_ListView 11");
        assertTrue(opened, opened.startsWith("== MyActivityDetailsActivity") && opened.contains("十四号翻页1"));
        phone.line("back");
        // Switching to books and back must restart events at page one. That means the newest event
        // is row 1, there is a row 10, and there is no row 11.
        phone.line("click book_book");
        String again = phone.line("click book_activity");
        assertTrue(again, again.contains("[1] \"十四号翻页11\"") && again.contains("[10] ") && !again.contains("[11] "));
    }

    @Test
    public void moreContentRowsWithoutCoverAvatarOrUserNameShowTheirText() {
        Context app = RuntimeEnvironment.getApplication();
        // Rows are built directly from each adapter with a null convertView. The empty avatar,
        // user name and cover fields must not stop the text from showing.
        FrameLayout parent = new FrameLayout(app);
        getList.DataBean.ListBean book = new getList.DataBean.ListBean();
        book.setBook_name("无封面书");
        book.setAvatar("");
        book.setUsername("");
        assertEquals("无封面书", ((TextView) new BookListAcademyAdapter(app, Collections.singletonList(book))
                .getView(0, null, parent).findViewById(R.id.bookname)).getText().toString());
        GetNotesList.DataBean.ListBean note = new GetNotesList.DataBean.ListBean();
        note.setNote_name("无名笔记");
        note.setCover_image(Collections.<String>emptyList());
        assertEquals("无名笔记", ((TextView) new BookListAcademyNotesAdapter(app, Collections.singletonList(note))
                .getView(0, null, parent).findViewById(R.id.bookname)).getText().toString());
        // Parsed from JSON with an empty cover_image array, as the backend sends for an event
        // without pictures.
        Academyactivities event = new Gson().fromJson("{\"data\":{\"list\":[{\"name\":\"无头像活动\",\"cover_image\":[]}]}}", Academyactivities.class);
        assertEquals("无头像活动", ((TextView) new AcademyAcademyActivityAdapter(app, Collections.singletonList(event))
                .getView(0, null, parent).findViewById(R.id.tv_activityName)).getText().toString());
    }

    @Test
    public void feedViewMadeAgainShowsEachBannerOnce() throws Exception {
        BackendServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainCultureFragment feed = new MainCultureFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // In the second round the fragment is detached and attached again, which builds its view
        // anew. The banner pager must still hold 2 pages, not a doubled set.
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                host.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
                host.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
            }
            // The ViewPager is the first child of culture_banner.
            ViewPager pager = (ViewPager) ((ViewGroup) feed.getView().findViewById(R.id.culture_banner)).getChildAt(0);
            // Idles up to 100 times until the adapter arrives from the backend.
            for (int i = 0; i < 100 && pager.getAdapter() == null; i++) idle();
            assertEquals(2, pager.getAdapter().getCount());
        }
    }

    @Test
    public void feedOpensAnArticleAtItsPage() throws Exception {
        BackendServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainCultureFragment feed = new MainCultureFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ListView list = (ListView) feed.getView().findViewById(R.id.lv_culture);
        // Waits for at least 3 content rows, counting neither header nor footer views.
        for (int i = 0; i < 100 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 3; i++) idle();
        // Adapter positions count the header views first, so the first article sits at the header
        // count.
        int first = list.getHeaderViewsCount();
        assertEquals("冬夜读诗", ((com.priterix.bookstore.bean.CultureBean) list.getAdapter().getItem(first)).getTitle());
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // Clicking the article starts WenhuaDetailActivity with the article's id and page url as
        // extras.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WenhuaDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id"));

        // Fetching the url serves a page whose heading is the article title.
        HttpURLConnection page = (HttpURLConnection) new URL(open.getStringExtra("url")).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>冬夜读诗</h1>"));
        }
        String token = login("13700140003");
        // Target 4 addresses culture articles. An unknown article id is refused, a known one
        // accepts the comment, and the comment reads back first in the list.
        assertEquals("评论的内容不存在", post("notes/comment_add", "access_token", token, "target", "4", "target_id", "99", "content", "好").getString("msg"));
        assertEquals("评论成功", post("notes/comment_add", "access_token", token, "target", "4", "target_id", "3", "content", "围炉真好").getString("msg"));
        assertEquals("围炉真好", post("notes/comments", "access_token", token, "target", "4", "target_id", "3").getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("content"));
        // An article id the data does not have answers 404.
        HttpURLConnection missing = (HttpURLConnection) new URL("http://www.bookclub-share.example/culture/99").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void aRecycledHomeRowShowsItsAcademyAndOnlyItsBooks() throws Exception {
        List<MainShuyuanBean> academies = new ArrayList<>();
        // The adapter is built over an empty list, so the first getView returns the placeholder
        // row. That row is then reused as convertView.
        MainShuyuanListAdapter adapter = new MainShuyuanListAdapter(true, Robolectric.buildActivity(FragmentActivity.class).setup().get(), academies, 0);
        View row = adapter.getView(0, null, null); // the placeholder of an empty list
        // Two academies go into the same list the adapter holds. The first has one book and the
        // second has an empty books string.
        for (String books : new String[]{"[{\"id\":\"1\",\"book_name\":\"回收书\"}]", ""}) {
            MainShuyuanBean academy = new MainShuyuanBean();
            academy.setAcademy_name("回收社");
            academy.setBooks(books);
            academies.add(academy);
        }
        // Filling the recycled placeholder must switch it from the no-data view to content, and
        // show the first book slot.
        adapter.getView(0, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llayout_content).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.v_no_data_1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llayout_book1).getVisibility());
        // The second academy has no books, so the same row must hide the book slot rather than
        // keep the first academy's book.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.llayout_book1).getVisibility());
    }

    /** Opens the screen as that user, fails the list's next page once, asks for it again: answers the rows then shown. */
    private static int rowsAfterAFailedPage(String token, Class<? extends Activity> screen, int listId, String path) throws Exception {
        // The screens read the access token from the USER_INFOMATION preferences. It is written
        // with commit so it is stored before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
        Activity more = Robolectric.buildActivity(screen).setup().get();
        // settle lets the first page arrive before the next page is failed.
        settle();
        return Backend.rowsAfterAFailedPage((ListView) more.findViewById(listId), path);
    }

    @Test
    public void aFailedPageOfMoreEventsOrBooksLoadsAgain() throws Exception {
        String token = login("13700140011");
        String academy = post("academy/add_new", "access_token", token, "academy_name", "十四号翻页社", "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        // Eleven events and eleven books give a second page for each screen. Using i from 10 to 20
        // keeps every ISBN the same length.
        for (int i = 10; i < 21; i++) {
            post("activity/add", "access_token", token, "name", "翻页活动" + i, "description", "d", "location", "图书馆", "province_id", "1",
                    "city_id", "1", "academy_id", academy, "start_time", "2026-01-01 10:00", "end_time", "2099-01-01 10:00", "user_num", "9", "cover_image", "");
            post("books/add_new", "access_token", token, "isbn", "97870000014" + i, "book_name", "翻页书" + i, "description", "d",
                    "type", "1", "book_class", "1", "academy_id", academy);
        }
        // More than 10 rows means the retried page arrived. The last toast is the network-failure
        // message shown for the failed page.
        assertTrue(rowsAfterAFailedPage(token, MoreHuodongActivity.class, R.id.lv_main_3, "activity/hotActivity") > 10);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(rowsAfterAFailedPage(token, MoreGongyiActivity.class, R.id.lv_main_1, "books/getList") > 10);
    }

    /** Issue 39: a failed next page of the feed ends the loading and is asked for again. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedNextPageOfTheFeedLoadsAgain() throws Exception {
        BackendServer.start();
        // ref("culture") returns the store's own article list, so rows added here are served by
        // the feed.
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Method ref = f.get(null).getClass().getDeclaredMethod("ref", String.class);
        ref.setAccessible(true);
        List<Map<String, Object>> articles = (List<Map<String, Object>>) ref.invoke(f.get(null), "culture");
        // had is kept so finally can remove only the added rows and leave the store as it was.
        int had = articles.size();
        // Pads the feed to 11 articles. Each copy of the first article gets a new id and a roll of
        // "0".
        for (int i = had; i < 11; i++) {
            Map<String, Object> a = new HashMap<>(articles.get(0));
            a.put("id", "39" + i);
            a.put("roll", "0");
            articles.add(a);
        }
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MainCultureFragment feed = new MainCultureFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
            ListView list = (ListView) feed.getView().findViewById(R.id.lv_culture);
            // The last adapter position is the footer. Its hint text shows the load-more label
            // once the first page has loaded.
            View foot = list.getAdapter().getView(list.getCount() - 1, null, list);
            TextView hint = (TextView) foot.findViewById(R.id.xlistview_footer_hint_textview);
            for (int i = 0; i < 100 && !"加载更多".equals(hint.getText().toString()); i++) idle();
            // While the feed path fails, a footer click is given 30 idles to fail and finish.
            try (AutoCloseable off = Backend.failing("culture/getList")) {
                foot.performClick();
                for (int i = 0; i < 30; i++) idle();
            }
            // The hint going back to the load-more label shows the loading ended. The next click
            // must then bring all 11 rows.
            assertEquals("加载更多", hint.getText().toString());
            foot.performClick();
            for (int i = 0; i < 100 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 11; i++) idle();
            assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        } finally {
            // Runs even when an assertion fails, so the padded articles never outlive this test.
            articles.subList(had, articles.size()).clear();
        }
    }

    /**
     * Advances the main looper's clock by 100 ms so due tasks and posted callbacks run. The short
     * sleep gives work on other threads time to finish before the next check.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
