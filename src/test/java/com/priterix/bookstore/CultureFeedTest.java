package com.priterix.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.priterix.bookstore.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Issue 14: the culture feed lists the articles of the replacement's data file, newest first, and opens one at its own page. */
@RunWith(RobolectricTestRunner.class)
public class CultureFeedTest {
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
        HttpURLConnection missing = (HttpURLConnection) new URL("http://www.bookclub-share.example/culture/99").openConnection();
        assertEquals(404, missing.getResponseCode());
    }
}
