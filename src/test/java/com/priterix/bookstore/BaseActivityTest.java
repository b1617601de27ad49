/*
 * Boots two screens under Robolectric and checks the wiring they share: a token stored in
 * preferences is read back, the title bar is set by the screen, clicks reach their handlers, and
 * the back area closes the screen.
 */
package com.priterix.bookstore;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * EditNoteActivity reads its injected btn_delete in initView and sets the title bar there:
     * layout, injection, then initView/initData/setEvent; mOnClickListener reaches initOnClick;
     * rl_back finishes; access_token() reads USER_INFOMATION. MyBooksActivity's setEvent uses the
     * adapters its initData makes.
     */
    @Test
    public void screenHooksTitleBarAndToken() {
        // The token is committed before the activity is built so that access_token() finds it;
        // commit writes synchronously, so no later step races the write.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFOMATION", Context.MODE_PRIVATE)
                .edit().putString("access_token", "tok1").commit();
        // setup() runs create, start and resume, so initView and initData have already run when
        // the assertions begin.
        EditNoteActivity activity = Robolectric.buildActivity(EditNoteActivity.class).setup().get();

        assertEquals(View.GONE, activity.btn_delete.getVisibility());
        assertEquals("继续添加", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("更新发布", activity.btn_right.getText().toString());
        assertEquals(View.VISIBLE, activity.btn_right.getVisibility());
        assertEquals("tok1", activity.access_token());

        // The delete button should open a dialog. getLatestAlertDialog returns null when no dialog
        // was ever shown, which is why null is checked before isShowing.
        activity.btn_delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();

        // The back area must finish the screen itself; isFinishing turns true as soon as finish()
        // has been called.
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());

        // Checks only that a second screen, whose setEvent depends on adapters built in initData,
        // survives setup without finishing.
        assertFalse(Robolectric.buildActivity(MyBooksActivity.class).setup().get().isFinishing());
    }
}
