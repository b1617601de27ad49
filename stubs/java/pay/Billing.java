/* Stand-in for the payment SDK (recharge, paying for an academy or a recording, buying VIP, rewards):
 * no payment service is rebuilt, so every payment answers "not paid", on the main thread. Only a test's
 * own call to setPaidForTests(true) makes it answer "paid"; nothing in the app, the start or a setting
 * calls it. */
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Billing {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static volatile boolean paidForTests = false;

    private Billing() {
    }

    /** For tests only: what the following payments answer. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /** Asks to pay amount (yuan) for what; the answer comes to cb on the main thread. */
    public static void pay(Activity a, String what, String amount, final Callback cb) {
        final boolean paid = paidForTests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(paid);
            }
        });
    }
}
