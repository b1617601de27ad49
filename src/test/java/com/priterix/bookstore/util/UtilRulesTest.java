/*
 * Pins down the helper rules the screens depend on. JSONUtil maps server JSON into beans, TextUtil
 * formats durations and guards empty text, ImageUrlFormatUtils chooses between a URL and the
 * placeholder, and DataCleanManager sizes and clears the cache. Each test builds its input in
 * memory or in the app's cache directory and checks only the visible result, so any change to
 * these helpers must keep exactly these outcomes.
 */
package com.priterix.bookstore.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterix.bookstore.R;
import com.priterix.bookstore.bean.MainBookBean;
import com.priterix.bookstore.bean.MyBooks;
import com.priterix.bookstore.bean.NoteBean;
import com.priterix.bookstore.bean.ShuyuanMemberBean;
import com.priterix.bookstore.util.utils.DataCleanManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /** JSONUtil as the list screens use it: server types into bean fields, nulls and absent keys keep defaults. */
    @Test
    public void jsonUtilMapsServerValuesIntoBeans() throws Exception {
        // The numeric id becomes the String "5" and second stays an int. The extra key, which has
        // no field, is ignored, and the absent status keeps its null default.
        MainBookBean book = JSONUtil.fromJsonToJava(new JSONObject(
                "{\"id\":5,\"book_name\":\"书\",\"second\":125,\"extra\":1}"), MainBookBean.class);
        assertEquals("5", book.getId());
        assertEquals("书", book.getBook_name());
        assertEquals(125, book.getSecond());
        assertNull(book.getStatus());

        // NoteDetailActivity parses cover_image back with new JSONArray(...)
        NoteBean note = JSONUtil.fromJsonToJava(new JSONObject(
                "{\"cover_image\":[\"img\\/a.jpg\",\"img\\/b.jpg\"]}"), NoteBean.class);
        // An array mapped into a String field keeps its JSON text, so new JSONArray reads it back,
        // with the escaped slashes restored as plain ones.
        assertEquals("img/b.jpg", new JSONArray(note.getCover_image()).getString(1));

        // A JSON null leaves the field null rather than the text "null", and the absent ischecked
        // stays false.
        ShuyuanMemberBean member = JSONUtil.fromJsonToJava(new JSONObject(
                "{\"user_id\":\"7\",\"username\":null}"), ShuyuanMemberBean.class);
        assertEquals("7", member.getUser_id());
        assertNull(member.getUsername());
        assertFalse(member.isIschecked());

        // Nested objects and arrays map into bean fields and lists: cover_image fills a
        // List<String> here, and the second book, which has no cover_image, still maps.
        MyBooks books = JSONUtil.fromJsonToJava(new JSONObject(
                "{\"data\":{\"list\":[{\"book_name\":\"A\",\"cover_image\":[\"u1\",\"u2\"]},{\"book_name\":\"B\"}]}}"),
                MyBooks.class);
        assertEquals(2, books.getData().getList().size());
        assertEquals(Arrays.asList("u1", "u2"), books.getData().getList().get(0).getCover_image());
        assertEquals("B", books.getData().getList().get(1).getBook_name());
    }

    /** Audio length texts of the list adapters and the player's mm:ss, and setTextView's null guard. */
    @Test
    public void textUtilTimeTextsAndNullGuard() {
        // Under a minute only seconds are shown. From 60 on, the text is whole minutes unpadded
        // plus two-digit seconds, never hours: 3725 = 62 × 60 + 5 gives 62分05秒.
        assertEquals("59秒", TextUtil.getTimeStrBySecond(59));
        assertEquals("1分00秒", TextUtil.getTimeStrBySecond(60));
        assertEquals("62分05秒", TextUtil.getTimeStrBySecond(3725));

        // The mm:ss form pads both parts to two digits and also lets minutes run past 59: 3725
        // gives 62:05.
        assertEquals("00:00", TextUtil.getClockStrBySecond(0));
        assertEquals("00:59", TextUtil.getClockStrBySecond(59));
        assertEquals("01:00", TextUtil.getClockStrBySecond(60));
        assertEquals("62:05", TextUtil.getClockStrBySecond(3725));

        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // Both the literal text "null" and a real null clear the view; any other text is shown as
        // it is.
        TextUtil.setTextView(tv, "null");
        assertEquals("", tv.getText().toString());
        TextUtil.setTextView(tv, "简介");
        assertEquals("简介", tv.getText().toString());
        TextUtil.setTextView(tv, null);
        assertEquals("", tv.getText().toString());
    }

    /** A JSON-array server value loads its first URL; an empty one ("[]", "", "null", null) shows the placeholder unloaded. */
    @Test
    public void imageUrlFirstOfArrayOrPlaceholder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView loaded = new ImageView(context);
        // The first URL of the array is requested. The test reads it back by reflection from the
        // private field model of the tag the image loader left on the view.
        ImageUrlFormatUtils.showImageView(context, "[\"img\\/a.jpg\",\"img\\/b.jpg\"]", loaded, R.drawable.default_gao);
        Field model = loaded.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("img/a.jpg", model.get(loaded.getTag()));

        // Each empty form shows the placeholder resource and leaves the tag null.
        for (String empty : new String[]{"[]", "", "null", null}) {
            ImageView iv = new ImageView(context);
            ImageUrlFormatUtils.showImageView(context, empty, iv, R.drawable.default_gao);
            assertEquals(empty, R.drawable.default_gao, shadowOf(iv.getDrawable()).getCreatedFromResId());
            assertNull(empty, iv.getTag());
        }
    }

    /** SettingActivity shows getTotalCacheSize and, after clearAllCache, "0KB". */
    @Test
    public void cacheSizeAndClear() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "img");
        // mkdirs returns false when the directory already exists, so this also requires the test
        // to start without an img cache folder.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        // 2048 bytes / 1024 = 2, shown with two decimals as 2.00KB, while an empty cache reads as
        // the plain 0KB.
        assertEquals("2.00KB", DataCleanManager.getTotalCacheSize(context));
        assertTrue(DataCleanManager.clearAllCache(context));
        // Clearing removes the img folder itself, not only its files.
        assertFalse(dir.exists());
        assertEquals("0KB", DataCleanManager.getTotalCacheSize(context));
    }
}
