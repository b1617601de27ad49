/*
 * Static helpers that let tests talk to the backend replacement as the app does, make one route
 * fail for a while, wait for pending requests, and drive a list's load-more footer. post starts
 * the server and then sends form data through HttpPostUtils. failing removes a route from the
 * server's ROUTES map by reflection and answers an AutoCloseable that puts it back, so it is used
 * with try-with-resources. loadMore, nextPageAfterAFailure and rowsAfterAFailedPage build on
 * failing, and they take the footer to be the adapter's last position.
 */
package com.priterix.bookstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;
import com.priterix.bookstore.util.HttpPostUtils;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The tests' requests to the backend replacement, sent as the app sends them (HttpPostUtils), once it is started. */
final class Backend {
    static JSONObject post(String path, String... kv) throws Exception {
        BackendServer.start();
        Map<String, String> m = new HashMap<>();
        // Arguments are read in key/value pairs; an odd count throws on the missing value, and a
        // repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpPostUtils.submitPostData("https://www.bookstore.example/api/" + path, m, "utf-8"));
    }

    /** Signs the phone number in (its first login makes the account) and answers the access token. */
    static String login(String phone) throws Exception {
        // Every account uses the same password that the phone scripts type.
        return post("user/login", "phone", phone, "password", "secret").getJSONObject("data").getString("access_token");
    }

    /** Until closed, the backend answers that path (as the app names it) with HTTP 404: a request that fails. */
    @SuppressWarnings("unchecked")
    static AutoCloseable failing(String path) throws Exception {
        BackendServer.start();
        Field f = Class.forName("com.priterix.bookstore.server.Api").getDeclaredField("ROUTES");
        f.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) f.get(null);
        // Route keys are lower case, so "User/applyLog" and "user/applylog" name the same route.
        String key = path.toLowerCase(Locale.ROOT);
        Object handler = routes.remove(key);
        // Closing puts the same handler back under the same key.
        return () -> routes.put(key, handler);
    }

    /** Runs the main looper until the backend has been quiet for a while: the app's requests are answered. */
    static void settle() throws InterruptedException {
        // quiet counts rounds in a row in which the backend has been idle for at least 200 ms, and
        // any busier round resets it to 0. Ten quiet rounds are needed, each 100 ms of looper time
        // plus a 30 ms real sleep, so waiting takes at least about 1.3 s.
        for (int quiet = 0; quiet < 10; quiet = BackendServer.idleMillis() < 200 ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Touches the foot of the shown list ID (加载更多) as the list's end coming into view does; answers "foot: " its text after, then the screen. */
    @SuppressWarnings("unchecked")
    static String loadMore(Phone phone, String id) throws Exception {
        Field f = Phone.class.getDeclaredField("stack");
        f.setAccessible(true);
        Activity top = ((Deque<ActivityController<?>>) f.get(phone)).peek().get();
        // The id is looked up by name, and only visible views are searched, so when several tabs
        // hold lists with that id the shown one is used.
        ListView list = shown(top.getWindow().getDecorView(), top.getResources().getIdentifier(id, "id", top.getPackageName()));
        // The footer view built here is the one that is clicked, and its hint text is read from it
        // afterwards.
        View foot = list.getAdapter().getView(list.getCount() - 1, null, list);
        foot.performClick();
        String screen = phone.line("show");
        return "foot: " + ((TextView) foot.findViewById(R.id.xlistview_footer_hint_textview)).getText() + "\n" + screen;
    }

    /** Fails the next page of the shown list ID once: its foot must read 加载更多 again (after the app's failure toast where it says so); then asks for that page again and answers the screen. */
    static String nextPageAfterAFailure(Phone phone, String id, String path, boolean saysSo) throws Exception {
        try (AutoCloseable off = failing(path)) {
            String failed = loadMore(phone, id);
            // The route is restored when the try block ends, before the retry below asks for the
            // same page.
            assertTrue(failed, failed.startsWith("foot: 加载更多\n" + (saysSo ? "toast: 网络连接失败，请稍后再试\n" : "")));
        }
        return loadMore(phone, id);
    }

    /** The same for a list of a screen that a test opened itself, by its foot (the last row): answers the rows then shown. */
    static int rowsAfterAFailedPage(ListView list, String path) throws Exception {
        try (AutoCloseable off = failing(path)) {
            list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
            settle();
        }
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        settle();
        // Header and footer views are taken off the count, so only data rows are answered.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView shown(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are
        // searched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && v instanceof ListView) return (ListView) v;
        // The search is depth-first in child order and answers the first match, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private Backend() {
    }
}
