/*
 * Covers 听说 recordings through the Phone transcript and through direct posts. It also builds
 * single activities and adapters under Robolectric to inspect players, toasts, results and started
 * intents. Helpers make an academy, upload a tiny AMR clip to get a sound_id, and publish a theme
 * with one academy price and one clip; tests combine them to seed their data. Activity-level tests
 * first store the user's token and grant storage permissions through signIn or the same inline
 * steps. They then call settle after each step before asserting.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.nextPageAfterAFailure;
import static com.priterix.bookstore.Backend.post;
import static com.priterix.bookstore.Backend.rowsAfterAFailedPage;
import static com.priterix.bookstore.Backend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.priterix.bookstore.activity.JubaoActivity;
import com.priterix.bookstore.activity.chongzhi.TingshuoPayActivity;
import com.priterix.bookstore.activity.tingshuo.MyShengyinActivity;
import com.priterix.bookstore.activity.tingshuo.ShengYinDetailsActivity;
import com.priterix.bookstore.adapter.SelectTushuAdapter;
import com.priterix.bookstore.bean.SelectTushuBean;
import com.priterix.bookstore.start.Phone;
import com.priterix.bookstore.util.HttpImgPostUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import pay.Billing;

/** Issue 12: voice recordings (听说): record, publish, list, open, collect; the rules of publishing and of paid recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Base URL for the multipart upload, which goes through HttpImgPostUtils instead of post.
     */
    private static final String API = "https://www.bookstore.example/api/";

    /**
     * Creates a type 3 academy owned by token and returns its id, which makes the owner a member
     * who may publish to it.
     */
    private static String academy(String token, String name) throws Exception {
        return post("academy/add_new", "access_token", token, "academy_name", name, "type", "3", "join_type", "1")
                .getJSONObject("data").getString("academy_id");
    }

    /**
     * Writes a temp .amr file holding only the AMR header line, uploads it as the file part and
     * returns the sound_id. Each call makes a new clip, and a clip can be published only once: a
     * second publish gets 录音不存在.
     */
    private static String upload(String token) throws Exception {
        File clip = File.createTempFile("clip", ".amr");
        Files.write(clip.toPath(), "#!AMR\n".getBytes("US-ASCII"));
        return new JSONObject(HttpImgPostUtils.submitPostData(API + "sound/uploadAudio", Collections.singletonMap("access_token", token),
                Collections.singletonMap("file", clip))).getJSONObject("data").getString("sound_id");
    }

    /**
     * academy_info and audio are JSON arrays built by string concatenation. The price goes in
     * exactly as given, so "" and "3元" reach the server unchanged. The single clip is named 第一章,
     * marked is_new and given three seconds.
     */
    private static JSONObject publish(String token, String academyId, String price, String clip) throws Exception {
        return post("sound/add_new", "access_token", token, "theme_name", "晚读", "description", "睡前读一章", "sound_class", "2",
                "academy_info", "[{\"academy_id\":\"" + academyId + "\",\"price\":\"" + price + "\"}]",
                "audio", "[{\"id\":\"" + clip + "\",\"name\":\"第一章\",\"second\":\"3\",\"is_new\":\"1\"}]");
    }

    /** Issue 39: a failed next page of the 听说 tab ends the loading and is asked for again. */
    @Test
    public void aFailedNextPageOfRecordingsLoadsAgain() throws Exception {
        String a = login("13700390500");
        String academy = academy(a, "三九听说社");
        // Eleven free recordings fill one page of ten plus one row, and the retried next page must
        // bring row 11.
        for (int i = 0; i < 11; i++) publish(a, academy, "0", upload(a));
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700390500", "type et_pwd secret", "click btn_login"}) phone.line(l);
        assertTrue(phone.line("click rbHear").contains("[10]"));
        assertTrue(nextPageAfterAFailure(phone, "lv_main", "sound/getList", false).contains("[11]"));
    }

    @Test
    public void recordsPublishesAndListensThroughThePhone() throws Exception {
        academy(login("13700120011"), "听说十二社");
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700120011");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click llayout_my_shengyin");
        phone.line("click btn_right");
        // The first btn_right opens the publish form. The second submits it with no academy chosen
        // and is refused.
        assertTrue(phone.line("click btn_right").startsWith("toast: 请选择书院"));
        phone.line("click llayout_select_shuyuan");
        phone.line("item lv_main 2"); // 听说十二社, after the user's own academy
        phone.line("click btn_right");
        phone.line("click llayout_select_tushu");
        phone.line("click btn_right");
        phone.line("click llayout_type");
        phone.line("item lv_type 1");
        phone.line("type et_name 夜读十二");
        phone.line("type et_desc 夜里读书");
        phone.line("click llayout_start");
        // llayout_start is clicked twice, and the clip is then titled 第一遍 and confirmed with
        // btn_ok.
        phone.line("click llayout_start");
        phone.line("type et_title 第一遍");
        phone.line("click btn_ok");
        String mine = phone.line("click btn_right");
        // No price was chosen, so the published theme's row in 我的听说 reads 免费 beside its name and
        // description.
        assertTrue(mine, mine.startsWith("toast: 发布成功") && mine.contains("\"夜读十二\" \"夜里读书\" \"免费\""));
        assertTrue(phone.line("item lv_main_1 1").contains("\"第一遍\""));
        // The theme's row lists its clips, and a clip opens ShengYinDetailsActivity. After
        // collecting, back shows a collect count of 1.
        assertTrue(phone.line("item lv_main 1").startsWith("== ShengYinDetailsActivity"));
        assertTrue(phone.line("click tv_bottom_shouchang").startsWith("toast: 成功"));
        assertTrue(phone.line("back").contains("\"收藏 \" \"1\""));

        phone.line("back");
        phone.line("back");
        phone.line("click rbMain");
        // The main tab's more link lists the academy's 公告 row, and that row opens
        // BookStoreDetailsActivity.
        assertTrue(phone.line("click tv_more_shengyin").contains("\"听说十二社公告\""));
        assertTrue(phone.line("item lv_main_1 1").startsWith("== BookStoreDetailsActivity"));
    }

    @Test
    public void tabSkipsItsHeaderAndKeepsSixTypesWhenMadeAgain() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700120031", "type et_pwd secret", "click btn_login"}) phone.line(l);
        phone.line("click rbHear");
        // Position 0 of lv_main is the list header, and tapping it must give a transcript that
        // does not start with !.
        String header = phone.line("item lv_main 0");
        assertFalse(header, header.startsWith("!"));

        // The fragment is added, detached and attached again in a bare FragmentActivity, which
        // rebuilds its view. The menu must still hold six children after the rebuild.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainTingshuoFragment tab = new MainTingshuoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(6, ((ViewGroup) tab.getView().findViewById(R.id.llayout_menu)).getChildCount());
    }

    @Test
    public void publishingChecksAcademiesPricesAndClips() throws Exception {
        String a = login("13700120012"), b = login("13700120013");
        String academy = academy(a, "听说规则社");
        String clip = upload(a);
        // An upload with no file part is refused.
        assertEquals("请选择文件", post("sound/uploadAudio", "access_token", a).getString("msg"));
        // A non-member cannot publish to the academy, a price that is not a plain number is
        // refused, and a clip uploaded by another user counts as missing.
        assertEquals("只能发布到已加入的书院", publish(b, academy, "0", upload(b)).getString("msg"));
        assertEquals("请填写正确的价格", publish(a, academy, "3元", clip).getString("msg"));
        assertEquals("录音不存在", publish(a, academy, "0", upload(b)).getString("msg"));
        // Neither a linked book nor a description is sent, so publishing is refused with this
        // message.
        assertEquals("请选择关联图书或者填写简介", post("sound/add_new", "access_token", a, "theme_name", "晚读", "sound_class", "2",
                "academy_info", "[{\"academy_id\":\"" + academy + "\"}]", "audio", "[{\"id\":\"" + clip + "\"}]").getString("msg"));

        // An empty price publishes as free, and soundList reports it as "0" in academy_info.
        String theme = publish(a, academy, "", clip).getJSONObject("data").getString("theme_id");
        assertEquals("录音不存在", publish(a, academy, "0", clip).getString("msg"));
        JSONObject list = post("sound/soundList", "access_token", b, "theme_id", theme).getJSONObject("data");
        assertEquals("[{\"academy_id\":\"" + academy + "\",\"price\":\"0\"}]", list.getString("academy_info"));
        assertEquals("第一章", list.getJSONArray("list").getJSONObject(0).getString("name"));

        // Another user can neither edit the theme nor delete its clip. After the owner deletes the
        // theme, both the theme and its clip report as deleted.
        assertEquals("只能修改自己发布的听说", post("sound/edit", "access_token", b, "theme_id", theme).getString("msg"));
        assertEquals("录音不存在", post("sound/deleteSound", "access_token", b, "sound_id", clip).getString("msg"));
        assertEquals("1", post("sound/delete", "access_token", a, "theme_id", theme).getString("code"));
        assertEquals("该听说已删除", post("sound/soundList", "access_token", a, "theme_id", theme).getString("msg"));
        assertEquals("该录音已删除", post("sound/sound_detail", "access_token", a, "sound_id", clip).getString("msg"));
    }

    /**
     * Takes extras as alternating key and value strings, so their count must be even. Runs the
     * activity through setup and then settle before returning it.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) throws InterruptedException {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void aPaidRecordingStaysClosedUntilPaid() throws Exception {
        String a = login("13700120014"), b = login("13700120015");
        String academy = academy(a, "付费听说社");
        String clip = upload(a);
        String theme = publish(a, academy, "3", clip).getJSONObject("data").getString("theme_id");
        // A price of 3 closes the clip to others: its detail is refused and soundList hides its
        // clips. sound/pay needs money equal to the price, and even then reports 支付未完成 until
        // billing succeeds.
        assertEquals("请先购买该听说", post("sound/sound_detail", "access_token", b, "sound_id", clip).getString("msg"));
        assertEquals(0, post("sound/soundList", "access_token", b, "theme_id", theme).getJSONObject("data").getJSONArray("list").length());
        assertEquals("支付金额不符", post("sound/pay", "access_token", b, "theme_id", theme, "pay_academy_id", academy, "money", "1").getString("msg"));
        assertEquals("支付未完成", post("sound/pay", "access_token", b, "theme_id", theme, "pay_academy_id", academy, "money", "3").getString("msg"));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storing b's token makes the activities below act as b.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).edit().putString("access_token", b).commit();
        ShengYinDetailsActivity closed = open(ShengYinDetailsActivity.class, "id", clip);
        closed.findViewById(R.id.tv_bottom_shouchang).performClick();
        closed.findViewById(R.id.tv_bottom_author).performClick();
        // While the clip is unpaid, clicking collect and the author link starts no activity.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());

        TingshuoPayActivity pay = open(TingshuoPayActivity.class, "pay_academy_id", academy, "theme_id", theme);
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        // With billing not marked paid, the pay screen toasts 支付未完成 and stays open, and the server
        // still refuses the detail with code "0".
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("0", post("sound/sound_detail", "access_token", b, "sound_id", clip).getString("code"));
        // Billing is marked paid only around this click and is reset in finally, whatever the
        // click does.
        Billing.setPaidForTests(true);
        try {
            pay.findViewById(R.id.btn_pay).performClick();
            settle();
        } finally {
            Billing.setPaidForTests(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A successful payment sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        ShengYinDetailsActivity opened = open(ShengYinDetailsActivity.class, "id", clip);
        opened.findViewById(R.id.v_jubao).performClick();
        // Once paid, the clip opens, and its report link starts JubaoActivity with the theme id as
        // target_id.
        Intent report = shadowOf(opened).getNextStartedActivity();
        assertEquals(JubaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(theme, report.getStringExtra("target_id"));
    }

    @Test
    public void showingTheCheckedBookAgainReportsNoNewCheck() {
        SelectTushuBean book = new SelectTushuBean();
        book.setId("7");
        book.setBook_name("聊斋");
        final int[] checks = {0};
        SelectTushuAdapter adapter = new SelectTushuAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(book),
                new SelectTushuAdapter.OnItemCheckListener() {
                    @Override
                    public void onCheck() {
                        checks[0]++;
                    }
                });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        // Clicking the radio button reports one check. Rebinding the same row to its recycled view
        // keeps it checked without reporting a second check.
        row.findViewById(R.id.rb_check).performClick();
        assertEquals(1, checks[0]);
        assertTrue(((RadioButton) adapter.getView(0, row, parent).findViewById(R.id.rb_check)).isChecked());
        assertEquals(1, checks[0]);
    }

    /**
     * Makes media players report a one-second clip, grants storage permissions and writes token to
     * the USER_INFOMATION preferences. The activities built below are expected to read the token
     * from there.
     */
    private static void signIn(String token) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
    }

    @Test
    public void theDetailKeepsOnePlayerAndNoneForAFileThatDoesNotPrepare() throws Exception {
        String a = login("13700120021");
        String clip = upload(a);
        publish(a, academy(a, "听说播放社"), "0", clip);
        signIn(a);
        ActivityController<ShengYinDetailsActivity> detail = Robolectric.buildActivity(ShengYinDetailsActivity.class, new Intent().putExtra("id", clip)).setup();
        settle();
        // The player is read from the private mediaPlayer field. After a pause and resume that
        // first player must be in END, that is released.
        MediaPlayer first = ReflectionHelpers.getField(detail.get(), "mediaPlayer");
        detail.pause().resume();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        detail.destroy();

        String played = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tempPlay.amr").getAbsolutePath();
        // The clip is played from tempPlay.amr in the cache dir. Making that data source throw
        // means the player never prepares, so pressing play only toasts the buffering message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(played), new IOException("only partly written"));
        ActivityController<ShengYinDetailsActivity> bad = Robolectric.buildActivity(ShengYinDetailsActivity.class, new Intent().putExtra("id", clip)).setup();
        settle();
        bad.get().findViewById(R.id.v_play).performClick();
        assertEquals("正在缓冲，请稍后", ShadowToast.getTextOfLatestToast());
        bad.destroy();
    }

    @Test
    public void aFailedPageOfMyRecordingsLoadsAgain() throws Exception {
        String a = login("13700120022");
        String academy = academy(a, "听说翻页社");
        for (int i = 0; i < 11; i++) publish(a, academy, "0", upload(a));
        // MyShengyinActivity is built directly rather than reached through login, so the token
        // must be stored first.
        signIn(a);
        ListView list = (ListView) open(MyShengyinActivity.class).findViewById(R.id.lv_main_1);
        // All 11 rows must be present, so the page whose request failed was asked for again.
        assertEquals(11, rowsAfterAFailedPage(list, "sound/mySound"));
    }

    @Test
    public void anEditWhoseThemeDidNotLoadStillUpdates() throws Exception {
        String a = login("13700120023");
        publish(a, academy(a, "听说编辑社"), "0", upload(a));
        Phone phone = new Phone();
        phone.boot();
        for (String l : new String[]{"click btn_guid_start", "type et_phone 13700120023", "type et_pwd secret", "click btn_login",
                "click rbMe", "click llayout_my_shengyin", "item lv_main_1 1"}) phone.line(l);
        // soundList fails while the edit screen opens, so AddShengyinActivity starts without its
        // theme loaded.
        try (AutoCloseable off = Backend.failing("sound/soundList")) {
            assertTrue(phone.line("click btn_right").startsWith("== AddShengyinActivity"));
        }
        for (String l : new String[]{"click llayout_select_shuyuan", "item lv_main 1", "click btn_right", "click llayout_type", "item lv_type 1",
                "type et_name 晚读", "type et_desc 睡前再读一章", "click llayout_start", "click llayout_start", "type et_title 第二遍", "click btn_ok"}) phone.line(l);
        // Every field was filled again by hand, and publishing must still report success.
        String updated = phone.line("click btn_right");
        assertTrue(updated, updated.startsWith("toast: 发布成功"));
    }
}
