/*
 * Drives a new user's first session from start to finish. A login token is fetched over HTTP to
 * create an academy, and then a Phone is booted and fed scripted lines. Each line returns a text
 * transcript of the screen, which the assertions match by prefix or substring. A second test boots
 * the splash while user/regionList requests fail and checks the back stack it leaves behind.
 */
package com.priterix.bookstore;

import static org.junit.Assert.assertTrue;

import com.priterix.bookstore.server.BackendServer;
import com.priterix.bookstore.start.Phone;
import com.priterix.bookstore.util.HttpPostUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Issue 3: a new user signs in, reaches each tab of the main screen, signs out, and a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    @Test
    public void signsInSeesEveryTabAndSignsOut() throws Exception {
        // Called before the posts below, which reach the backend directly rather than through the
        // app.
        BackendServer.start();
        Map<String, String> other = new HashMap<>();
        other.put("phone", "13900000001");
        other.put("password", "secret");
        // The login reply is JSON whose data object carries access_token, and that token
        // authorises the academy creation that follows.
        String login = HttpPostUtils.submitPostData("https://www.bookstore.example/api/user/login", other, "utf-8");
        Map<String, String> academy = new HashMap<>();
        academy.put("access_token", new JSONObject(login).getJSONObject("data").getString("access_token"));
        academy.put("academy_name", "周末读书会");
        academy.put("type", "3");
        academy.put("join_type", "1");
        // The academy belongs to a different number from the one the phone signs in with, so the
        // rbBookStore assertion shows that another user's academy is listed to the new user.
        HttpPostUtils.submitPostData("https://api.server.example/api/academy/add_new", academy, "utf-8");

        Phone phone = new Phone();
        assertTrue(phone.boot().startsWith("== GuidActivity"));
        assertTrue(phone.line("click btn_guid_start").startsWith("== LoginActivity"));
        // An empty phone field and then an empty password are each refused with a toast. The phone
        // is typed in between so that the second click reaches the password rule.
        assertTrue(phone.line("click btn_login").startsWith("toast: 请输入手机号"));
        phone.line("type et_phone 13900000002");
        assertTrue(phone.line("click btn_login").startsWith("toast: 请输入密码"));
        phone.line("type et_pwd secret");
        // A successful login shows up in the transcript as an IndexActivity fragment, not as a new
        // screen header.
        assertTrue(phone.line("click btn_login").contains("fragment IndexActivity"));

        assertTrue(phone.line("click rbBookStore").contains("周末读书会"));
        assertTrue(phone.line("click rbHear").contains("fragment MainTingshuoFragment"));
        assertTrue(phone.line("click rbMessage").contains("fragment ChatMessageActivity"));
        // The 我的 tab shows the signed-in phone number in tv_username.
        assertTrue(phone.line("click rbMe").contains("tv_username (TextView) \"13900000002\""));
        // The first back press only toasts the exit prompt, and the transcript still shows
        // MainActivity, so one press does not close the app.
        assertTrue(phone.line("back").startsWith("toast: 再按一次退出程序\n== MainActivity"));
        phone.line("click my_tosetupmain");
        // Signing out from settings returns to LoginActivity. The wrong password then gets the
        // 密码错误 toast and the user stays on that screen.
        assertTrue(phone.line("click login_button").startsWith("== LoginActivity"));
        phone.line("type et_phone 13900000002");
        phone.line("type et_pwd wrong");
        assertTrue(phone.line("click btn_login").startsWith("toast: 密码错误\n== LoginActivity"));
    }

    @Test
    public void splashMovesOnOnceWhenTheRegionListFails() throws Exception {
        Phone phone = new Phone();
        // The failing handle for user/regionList is closed at the end of the try, before back is
        // pressed.
        try (AutoCloseable off = Backend.failing("user/regionList")) {
            assertTrue(phone.boot().startsWith("== GuidActivity"));
        }
        // One back press closes the app, so the splash left exactly one screen behind it even
        // though the region list failed.
        assertTrue(phone.line("back").startsWith("== the app has closed"));
    }
}
