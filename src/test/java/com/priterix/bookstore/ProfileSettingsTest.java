/*
 * Drives the profile screens in a Phone session and then checks what was stored through direct
 * posts. The first test changes avatar, sex and name, and reads them back both on the 我的 tab and
 * from user/get_userinfo. The second test walks the password form's checks and proves that only
 * the new password logs in afterwards.
 */
package com.priterix.bookstore;

import static com.priterix.bookstore.Backend.login;
import static com.priterix.bookstore.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priterix.bookstore.start.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Issue 16: the profile's changes reach the 我的 tab; a changed password is the one the next login takes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    @Test
    public void profileChangesShowOnTheMeTab() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700160011");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click tv_username");
        phone.line("click rlayout_avatar");
        // Picks the first image as the avatar. Its stored URL is checked only after the session,
        // through get_userinfo.
        phone.line("item gv_select_image 1");
        phone.line("click setup_personal_sex");
        // Item 2 of the sex dialog shows as 女 and is stored as sex "2".
        assertTrue(phone.line("item select_dialog_listview 2").contains("setup_personal_sex (TextView) \"女\""));
        phone.line("click setup_personal_name");
        // The name dialog's field is typed with - as its target, then confirmed with the positive
        // button1.
        phone.line("type - 书虫小王");
        phone.line("click button1");
        assertTrue(phone.line("back").contains("tv_username (TextView) \"书虫小王\""));

        // A fresh login for the same number gives a token for reading what the server stored.
        String token = login("13700160011");
        JSONObject user = post("user/get_userinfo", "access_token", token).getJSONObject("data");
        assertEquals("2", user.getString("sex"));
        assertTrue(user.getString("avatar").startsWith("http://www.bookstore.example/uploads/"));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.line("click btn_guid_start");
        phone.line("type et_phone 13700160012");
        phone.line("type et_pwd secret");
        phone.line("click btn_login");
        phone.line("click rbMe");
        phone.line("click my_tosetupmain");
        phone.line("click setup_updatepwd");
        phone.line("type et_old_pwd wrong");
        phone.line("type et_new_pwd newpass");
        // With the confirmation empty, the form asks for it even though the old password is wrong,
        // so this check comes before the old password is judged.
        assertTrue(phone.line("click btn_update_pwd").startsWith("toast: 请再次输入新密码"));
        phone.line("type et_confirm_pwd newpass");
        // A wrong old password keeps the user on UpdatepwdActivity. With the right one, the change
        // succeeds and returns to SettingActivity.
        assertTrue(phone.line("click btn_update_pwd").startsWith("toast: 原密码错误\n== UpdatepwdActivity"));
        phone.line("type et_old_pwd secret");
        assertTrue(phone.line("click btn_update_pwd").startsWith("toast: 密码修改成功\n== SettingActivity"));
        phone.line("click login_button");
        phone.line("type et_phone 13700160012");
        phone.line("type et_pwd secret");
        // After signing out, the old password is refused and only the new one reaches
        // IndexActivity.
        assertTrue(phone.line("click btn_login").startsWith("toast: 密码错误"));
        phone.line("type et_pwd newpass");
        assertTrue(phone.line("click btn_login").contains("fragment IndexActivity"));
    }
}
