package com.priterix.bookstore.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.priterix.bookstore.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The phone: starts the backend replacement and the app from its launcher activity under
 * Robolectric, then takes a line per touch from standard input and prints the screen after each.
 * Lines: click ID, type ID TEXT, item ID N (N-th row, from 1), back, show, quit.
 * The app's own output goes to standard error; the screens go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private StringBuilder out;
    /** The activities, newest first, each with the request code it was started for (-1: none). */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        PrintStream screens = System.out;
        System.setOut(System.err);
        screens.print(boot());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !stack.isEmpty() && !line.trim().equals("quit"); ) {
            if (!line.trim().isEmpty()) screens.print("> " + line.trim() + "\n" + line(line));
        }
    }

    /** Starts the backend replacement and the launcher activity, as a phone would; answers the first screen. */
    public String boot() throws Exception {
        BackendServer.start();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        gallery();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(new IntentForResult(launch, -1, null));
        settle();
        return show();
    }

    /** The phone's gallery, as SelectImageActivity lists it: three pictures of plain colours. */
    private static void gallery() throws java.io.IOException {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        int[] colours = {0x3F51B5, 0xE91E63, 0x4CAF50};
        for (int i = 0; i < colours.length; i++) {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, colours[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            byte[] bytes = png.toByteArray();
            rows.addRow(new Object[]{i + 1});
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), () -> new ByteArrayInputStream(bytes));
        }
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                rows.moveToPosition(-1);
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** Does one touch line, lets the app run until its requests are answered, and answers the screen. */
    public String line(String line) throws InterruptedException {
        String[] w = line.trim().split("\\s+", 3);
        String error = "";
        try {
            touch(w);
        } catch (RuntimeException e) {
            error = "! " + e.getMessage() + "\n";
        }
        settle();
        return error + show();
    }

    private void touch(String[] w) {
        switch (w[0]) {
            case "click":
                find(w[1]).performClick();
                break;
            case "type":
                EditText field = (EditText) find(w[1]);
                field.requestFocus();
                field.setText(w.length > 2 ? w[2] : "");
                field.clearFocus(); // leaving the field, as a finger does: a NumberPicker takes its typed value then
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                int position = headers(list) + Integer.parseInt(w[2]) - 1;
                ListAdapter adapter = (ListAdapter) list.getAdapter();
                View row = adapter.getView(position, null, list);
                if (row.hasOnClickListeners()) row.performClick(); // a row that takes its own taps
                else list.performItemClick(row, position, adapter.getItemId(position));
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.cancel();
                else stack.peek().get().onBackPressed();
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("lines: click ID, type ID TEXT, item ID N, back, show, quit");
        }
    }

    /** Lets the app run, starting and finishing activities as Android would, until its requests are answered. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            for (IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null; ) {
                start(next);
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                finishTop();
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.destroy();
                    changed = true;
                }
            }
            Thread.sleep(30);
            quiet = changed || BackendServer.idleMillis() < 300 ? 0 : quiet + 1;
        }
    }

    private void start(IntentForResult next) throws InterruptedException {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().destroy();
        }
        stack.push(Robolectric.buildActivity(cls, next.intent).setup());
        requestCodes.put(stack.peek().get(), next.requestCode);
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pop();
        Activity finished = done.get();
        int requestCode = requestCodes.remove(finished);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.peek();
            if (requestCode >= 0) {
                shadowOf(top.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            top.restart().resume();
        }
        done.pause().stop().destroy();
    }

    private View find(String id) {
        View found = null;
        for (View root : roots()) {
            found = find(root, id);
            if (found != null) break;
        }
        if (found == null) throw new IllegalArgumentException("no visible view " + id);
        return found;
    }

    private View find(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (id.equals(name(v))) return v;
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The shown dialog first, then the current activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(stack.peek().get().getWindow().getDecorView());
        return roots;
    }

    private String show() {
        out = new StringBuilder();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: " + ShadowToast.getTextOfLatestToast()).append("\n");
        }
        if (stack.isEmpty()) {
            out.append("== the app has closed\n");
            return out.toString();
        }
        Activity a = stack.peek().get();
        out.append("== " + a.getClass().getSimpleName()).append("\n");
        if (a instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
            for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
                if (f != null && f.isVisible()) out.append("   fragment " + f.getClass().getSimpleName()).append("\n");
            }
        }
        List<View> roots = roots();
        if (roots.size() > 1) out.append("   dialog:").append("\n");
        for (View root : roots) print(root, "   ");
        return out.append("\n").toString();
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = name(v);
        String text = text(v);
        if (id != null && text.isEmpty() && v.getId() >>> 24 == 0x01) id = null; // the platform's own frames
        if (id != null || !text.isEmpty()) {
            out.append(indent + (id == null ? "-" : id) + " (" + v.getClass().getSimpleName() + ")" + text).append("\n");
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            int rows = adapter == null ? 0 : adapter.getCount() - headers(list) - footers(list);
            for (int i = 0; i < rows; i++) {
                out.append(indent + "  [" + (i + 1) + "]" + texts(adapter.getView(headers(list) + i, null, list))).append("\n");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder s = new StringBuilder(text(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static String text(View v) {
        if (!(v instanceof TextView)) return "";
        TextView t = (TextView) v;
        String s = t.getText().length() > 0 ? " \"" + t.getText() + "\""
                : t.getHint() != null && t.getHint().length() > 0 ? " hint \"" + t.getHint() + "\"" : "";
        if (v instanceof Checkable && ((Checkable) v).isChecked()) s += " [checked]";
        return s.replace('\n', ' ');
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int headers(AdapterView<?> v) {
        return v instanceof android.widget.ListView ? ((android.widget.ListView) v).getHeaderViewsCount() : 0;
    }

    private static int footers(AdapterView<?> v) {
        return v instanceof android.widget.ListView ? ((android.widget.ListView) v).getFooterViewsCount() : 0;
    }
}
