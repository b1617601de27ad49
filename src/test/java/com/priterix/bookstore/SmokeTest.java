package com.priterix.bookstore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.priterix.bookstore.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splashStarts() throws Exception {
        BackendServer.start();
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("NEXT: " + next);
        assertNotNull(next);
    }
}
