/* Stand-in for the payment SDK (recharge, paying for an academy or a recording, buying VIP, rewards):
 * no payment service is rebuilt, so every payment answers "not paid", on the main thread. Only a test's
 * own call to setPaidForTests(true) makes it answer "paid"; nothing in the app, the start or a setting
 * calls it. Each payment it answered "paid" is kept until the backend replacement takes it, once. */
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Billing {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static volatile boolean paidForTests = false;
    private static final List<String> confirmed = Collections.synchronizedList(new ArrayList<String>());

    private Billing() {
    }

    /** For tests only: what the following payments answer. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /** Asks to pay amount (yuan) for what; the answer comes to cb on the main thread. */
    public static void pay(Activity a, String what, String amount, final Callback cb) {
        final boolean paid = paidForTests;
        if (paid) confirmed.add(what + " " + amount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(paid);
            }
        });
    }

    /** For the backend replacement: takes a payment of amount for what that was answered "paid"; false if there is none. */
    public static boolean takePaid(String what, String amount) {
        return confirmed.remove(what + " " + amount);
    }
}
