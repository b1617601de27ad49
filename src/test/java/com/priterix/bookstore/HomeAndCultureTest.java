package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
        assertTrue(more, first > 0 && second > first);
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("(lv_main_\\d) \\(XListView\\)[^=]*?\\[(\\d+)\\][^\\n]*十四号读诗会").matcher(more);
        assertTrue(more, row.find());
        String opened = phone.line("item " + row.group(1) + " " + row.group(2));
        assertTrue(opened, opened.startsWith("== MyActivityDetailsActivity") && opened.contains("十四号读诗会"));
    }

    @Test
    public void moreContentListsBooksAndEventsWithoutPictures() throws Exception {
        String token = login("13700140003");
        String academy = post("academy/add_new", "access_token", token, "academy_name", "十四号企业社", "type", "2", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
        post("books/add_new", "access_token", token, "isbn", "9787000001401", "book_name", "十四号企业书", "description", "企业书院的书",
                "type", "1", "book_class", "1", "academy_id", academy);
        assertEquals(1, post("books/getList", "access_token", token, "academyId", academy).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getInt("enterprise"));
        post("activity/add", "access_token", token, "name", "十四号无图活动", "description", "没有图片", "location", "图书馆", "province_id", "1",
                "city_id", "1", "academy_id", academy, "start_time", "2026-01-01 10:00", "end_time", "2099-01-01 10:00", "user_num", "9", "cover_image", "");
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700140004", "type et_pwd secret", "click btn_login"}) phone.line(l);
        String books = phone.line("click tv_entry_more_content");
        assertTrue(books, books.contains("[1] \"十四号企业书\" \"企业书院的书\""));
        String events = phone.line("click book_activity");
        assertTrue(events, events.contains("[1] \"十四号无图活动\" \"没有图片\""));
    }

    @Test
    public void feedOpensAnArticleAtItsPage() throws Exception {
        BackendServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainCultureFragment feed = new MainCultureFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ListView list = (ListView) feed.getView().findViewById(R.id.lv_culture);
        for (int i = 0; i < 100 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        int first = list.getHeaderViewsCount();
        assertEquals("冬夜读诗", ((com.priterix.bookstore.bean.CultureBean) list.getAdapter().getItem(first)).getTitle());
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WenhuaDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id"));

        HttpURLConnection page = (HttpURLConnection) new URL(open.getStringExtra("url")).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>冬夜读诗</h1>"));
        }
        String token = login("13700140003");
        assertEquals("评论的内容不存在", post("notes/comment_add", "access_token", token, "target", "4", "target_id", "99", "content", "好").getString("msg"));
        assertEquals("评论成功", post("notes/comment_add", "access_token", token, "target", "4", "target_id", "3", "content", "围炉真好").getString("msg"));
        assertEquals("围炉真好", post("notes/comments", "access_token", token, "target", "4", "target_id", "3").getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("content"));
        HttpURLConnection missing = (HttpURLConnection) new URL("http://www.bookclub-share.example/culture/99").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    /** Issue 39: a failed next page of the feed ends the loading and is asked for again. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedNextPageOfTheFeedLoadsAgain() throws Exception {
        BackendServer.start();
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Method ref = f.get(null).getClass().getDeclaredMethod("ref", String.class);
        ref.setAccessible(true);
        List<Map<String, Object>> articles = (List<Map<String, Object>>) ref.invoke(f.get(null), "culture");
        int had = articles.size();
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
            View foot = list.getAdapter().getView(list.getCount() - 1, null, list);
            TextView hint = (TextView) foot.findViewById(R.id.xlistview_footer_hint_textview);
            for (int i = 0; i < 100 && !"加载更多".equals(hint.getText().toString()); i++) idle();
            try (AutoCloseable off = Backend.failing("culture/getList")) {
                foot.performClick();
                for (int i = 0; i < 30; i++) idle();
            }
            assertEquals("加载更多", hint.getText().toString());
            foot.performClick();
            for (int i = 0; i < 100 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 11; i++) idle();
            assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        } finally {
            articles.subList(had, articles.size()).clear();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
