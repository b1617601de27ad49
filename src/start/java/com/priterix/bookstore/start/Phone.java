/*
 * Drives the app under Robolectric as a user would. run reads commands, and line applies each one
 * through touch; settle then advances the main looper and plays Android's activity lifecycle until
 * the app is quiet, and show prints the view tree that results. Activities are held in a stack of
 * controllers, newest on top: start pushes one for every started intent, and finishTop pops
 * finished ones and delivers results by the request code it remembered. find and print both walk
 * the roots from roots() in the same order, so the N in a command counts views in the order they
 * are printed. boot must run first, because it starts the backend and installs the gallery and the
 * media player before the launcher activity starts.
 */
package com.priterix.bookstore.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priterix.bookstore.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
 * Lines: click ID [N] (the N-th view of that id, lists' rows included), type ID TEXT, item ID N [CHILD]
 * (N-th row, from 1, or the view CHILD in it), enter ID (the Enter key in that field), back, show,
 * quit. A view without an id is named by its text, and "-" is the first text field without one.
 * The app's own output goes to standard error; the screens go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    /**
     * Rebuilt by each show call and appended to by print.
     */
    private StringBuilder out;
    /** The activities, newest first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code each activity was started for (-1: none). */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * How many toasts have already been printed, so that show reports only a toast newer than the
     * last screen.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // Keeps the real standard output for screens and routes everything else written to
        // System.out to standard error.
        PrintStream screens = System.out;
        System.setOut(System.err);
        screens.print(boot());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The loop stops at the end of input, at quit, or once the last activity has closed.
        for (String line; (line = in.readLine()) != null && !stack.isEmpty() && !line.trim().equals("quit"); ) {
            if (!line.trim().isEmpty()) screens.print("> " + line.trim() + "\n" + line(line));
        }
    }

    /** Starts the backend replacement and the launcher activity, as a phone would; answers the first screen. */
    public String boot() throws Exception {
        BackendServer.start();
        // Every permission the manifest requests is granted, so the app meets no permission
        // prompts.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        gallery();
        player();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Request code -1 marks the launcher as started for no result.
        start(new IntentForResult(launch, -1, null));
        settle();
        return show();
    }

    /** The phone's gallery, as SelectImageActivity lists it: three pictures of plain colours. */
    private static void gallery() throws IOException {
        // The cursor has only the _ID column; the provider hands back this same cursor for every
        // query, rewound to before its first row so each reader starts from the top.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        int[] colours = {0x3F51B5, 0xE91E63, 0x4CAF50};
        for (int i = 0; i < colours.length; i++) {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            // Each picture is a 320x240 PNG of one colour, encoded once; every open gets a fresh
            // stream over the same bytes.
            for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, colours[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            byte[] bytes = png.toByteArray();
            // Ids 1 to 3 match the content URIs whose streams are registered just below.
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
        // Registering under the media authority makes queries on media URIs reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** The phone's media player: it plays the AMR files the app keeps in its cache, as long as their frames last. */
    private static void player() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File[] files = RuntimeEnvironment.getApplication().getCacheDir().listFiles();
            for (File f : files == null ? new File[0] : files) {
                // The duration comes from the cache file's size: a 326-byte file gives
                // (326-6)/32*20 = 200. The division is on ints, so a partial remainder of 32 bytes
                // is dropped. Unknown sources get null.
                if (source.equals(DataSource.toDataSource(f.getAbsolutePath()))) return new ShadowMediaPlayer.MediaInfo((int) (f.length() - 6) / 32 * 20, 0);
            }
            return null;
        });
    }

    /** Does one touch line, lets the app run until its requests are answered, and answers the screen. */
    public String line(String line) throws InterruptedException {
        // The split gives at most three words, so the third keeps the rest of the line: text that
        // contains spaces, or an item's row and child.
        String[] words = line.trim().split("\\s+", 3);
        String error = "";
        try {
            // A bad command or a missing view surfaces as a RuntimeException, whose message prints
            // before the screen; the app still settles.
            touch(words);
        } catch (RuntimeException e) {
            error = "! " + e.getMessage() + "\n";
        }
        settle();
        return error + show();
    }

    private void touch(String[] words) {
        switch (words[0]) {
            case "click":
                View v = find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent(); // as a touch: the clickable view under it
                v.performClick();
                break;
            case "type":
                EditText typed = (EditText) find(words[1], 1);
                typed.requestFocus();
                typed.setText(words.length > 2 ? words[2] : "");
                typed.clearFocus(); // leaving the field, as a finger does: a NumberPicker takes its typed value then
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(words[1], 1);
                String[] rowAndChild = words[2].split("\\s+");
                // Row 1 is the first adapter row after the list's header views: with XListView's
                // one header, item 1 is list position 1.
                int position = headers(list) + Integer.parseInt(rowAndChild[0]) - 1;
                ListAdapter adapter = (ListAdapter) list.getAdapter();
                // With no view to recycle, getView builds the row anew, and the clicks go to this
                // copy's listeners.
                View row = adapter.getView(position, null, list);
                // a row (or, in a list without an item listener, a view in it) that handles its own touch takes it
                View own = row.hasOnClickListeners() || list.getOnItemClickListener() == null ? clickable(row) : null;
                List<View> inRow = new ArrayList<>();
                // The row is searched the same way as the screen, so CHILD is an id or a shown
                // text.
                if (rowAndChild.length > 1) find(row, rowAndChild[1], inRow);
                if (rowAndChild.length > 1 && inRow.isEmpty()) throw new IllegalArgumentException("no visible view " + rowAndChild[1] + " in that row");
                if (rowAndChild.length > 1) inRow.get(0).performClick();
                else if (own != null) own.performClick();
                else list.performItemClick(row, position, adapter.getItemId(position));
                break;
            case "enter":
                View field = find(words[1], 1);
                field.requestFocus();
                // Makes the field the activity's current focus for code that reads it while
                // handling the key.
                shadowOf(stack.peek().get()).setCurrentFocus(field);
                field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            case "back": // the back key, down and up, to the shown dialog or else the activity
                // dialog() gives the showing dialog or null, and both Dialog and Activity are
                // Window.Callback.
                Window.Callback target = dialog() != null ? dialog() : stack.peek().get();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("lines: click ID, type ID TEXT, item ID N [CHILD], enter ID, back, show, quit");
        }
    }

    /** Lets the app run, starting and finishing activities as Android would, until its requests are answered
     * and no shown dialog shows progress (a box that closes itself, an upload). */
    private void settle() throws InterruptedException {
        // Gives up after 20 seconds of wall time, even if the app never goes quiet.
        long end = System.currentTimeMillis() + 20000;
        // Settling needs 15 rounds in a row with no change.
        for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; ) {
            // Advances the main looper's clock by 100 ms, running any posted work that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            // Turns every startActivity call the app made into a real, set-up activity on the
            // stack.
            for (IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null; ) {
                start(next);
                changed = true;
            }
            // Finishing activities at the top are popped in order, each passing its result down.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                finishTop();
                changed = true;
            }
            // Activities below the top that finished are destroyed without results and without
            // resuming anything.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.destroy();
                    changed = true;
                }
            }
            // Real time, so that background threads such as backend calls can make progress.
            Thread.sleep(30);
            // Any change, backend activity within the last 300 ms, or a progress bar in a showing
            // dialog resets the count to zero.
            quiet = changed || BackendServer.idleMillis() < 300 || dialog() != null && busy(dialog().getWindow().getDecorView()) ? 0 : quiet + 1;
        }
    }

    private void start(IntentForResult next) throws InterruptedException {
        Class<? extends Activity> cls;
        try {
            // Only explicit intents, which name a component, can be started.
            cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ComponentName caller = stack.isEmpty() ? null : stack.peek().get().getComponentName();
        // The caller leaves the foreground before the new activity is set up.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // FLAG_ACTIVITY_CLEAR_TASK destroys every activity below, so finishing the new one closes
        // the app.
        if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().destroy();
        }
        // setup runs create, start, post-create, resume and visible on the new activity.
        stack.push(Robolectric.buildActivity(cls, next.intent).setup());
        requestCodes.put(stack.peek().get(), next.requestCode);
        // Only activities started for a result see their caller through getCallingActivity.
        if (next.requestCode >= 0) shadowOf(stack.peek().get()).setCallingActivity(caller);
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pop();
        Activity finished = done.get();
        // Every stacked activity has an entry here, put there by start.
        int requestCode = requestCodes.remove(finished);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.peek();
            if (requestCode >= 0) {
                // The result is delivered before the activity below is restarted and resumed.
                shadowOf(top.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            top.restart().resume();
        }
        // The finished activity is torn down after the one below has resumed.
        done.pause().stop().destroy();
    }

    /** The n-th (from 1) visible view of that id, in the order the screen prints them; a shown dialog takes the touch alone. */
    private View find(String id, int n) {
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        // While a dialog shows, the last root (the activity's window) is left out, so touches
        // cannot reach views behind it; popup windows are still searched.
        for (View root : dialog() != null ? roots.subList(0, roots.size() - 1) : roots) find(root, id, found);
        // For example, "click ok 2" fails here when only one visible "ok" exists.
        if (found.size() < n) throw new IllegalArgumentException("no visible view " + id + (n > 1 ? " " + n : ""));
        return found.get(n - 1);
    }

    private void find(View v, String id, List<View> found) {
        // Hidden subtrees are skipped, but unlike print, the search does not skip views collapsed
        // to zero height.
        if (v.getVisibility() != View.VISIBLE) return;
        // a view without an id: "-" is the first such text field, else a text shown on one
        if (id.equals(name(v)) || name(v) == null && v instanceof TextView
                && ("-".equals(id) ? v instanceof EditText : id.equals(((TextView) v).getText().toString()))) found.add(v);
        // Lists are searched through rows(), which builds every row from the adapter, so rows
        // scrolled off the screen are searched too.
        if (v instanceof AdapterView) {
            for (View row : rows((AdapterView<?>) v)) find(row, id, found);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** A list's shown header views, then a view of each row. */
    private static List<View> rows(AdapterView<?> list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Covers the headers and the adapter's rows but stops before the footers; the index here
        // counts the headers too.
        for (int i = 0; adapter != null && i < adapter.getCount() - footers(list); i++) {
            View row = adapter.getView(i, null, list);
            // A header counts only once it has been laid out with some height, so XListView's
            // folded header is left out.
            if (i >= headers(list) || row.getHeight() > 0) rows.add(row);
        }
        return rows;
    }

    /** The shown dialog first, then the current activity. */
    private List<View> roots() {
        // The order that results is popup windows, then the dialog, then the activity's window.
        List<View> roots = new ArrayList<>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        if (stack.isEmpty()) return roots;
        Activity activity = stack.peek().get();
        for (View windowRoot : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            // Each popup window of this activity is put ahead of the ones found before it.
            if (windowRoot.getClass().getName().startsWith(PopupWindow.class.getName()) && windowRoot.getContext() == activity) roots.add(0, windowRoot);
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static Dialog dialog() {
        // Only the most recent dialog is considered; an older dialog still showing under it is
        // not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog : null;
    }

    /** A progress bar shows in it. */
    private static boolean busy(View v) {
        // A hidden or collapsed view, and everything inside it, counts as not busy.
        if (!shown(v)) return false;
        if (v instanceof ProgressBar) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (busy(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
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
        Activity activity = stack.peek().get();
        out.append("== " + activity.getClass().getSimpleName()).append("\n");
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
                if (f != null && f.isVisible()) out.append("   fragment " + f.getClass().getSimpleName()).append("\n");
            }
        }
        List<View> roots = roots();
        // More than one root means a dialog or a popup window shows, and its views print before
        // the activity's.
        if (roots.size() > 1) out.append("   dialog:").append("\n");
        for (View root : roots) print(root, "   ");
        return out.append("\n").toString();
    }

    private void print(View v, String indent) {
        if (!shown(v)) return;
        String id = name(v);
        String text = text(v);
        if (id != null && text.isEmpty() && v.getId() >>> 24 == 0x01) id = null; // the platform's own frames
        // Text fields always print, even when empty, so the fields named "-" show on the screen.
        if (id != null || !text.isEmpty() || v instanceof EditText) {
            out.append(indent + (id == null ? "-" : id) + " (" + v.getClass().getSimpleName() + ")" + text).append("\n");
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            List<View> rows = rows(list);
            // The headers shown are what remains after the adapter rows: with a count of 12, made
            // of 1 header, 10 rows and 1 footer, 11 rows give 11 - 10 = 1.
            int shownHeaders = rows.size() - (list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers(list) - footers(list));
            for (int i = 0; i < rows.size(); i++) {
                if (i < shownHeaders) print(rows.get(i), indent + "  ");
                else out.append(indent + "  [" + (i - shownHeaders + 1) + "]" + texts(rows.get(i))).append("\n");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static String texts(View v) {
        if (!shown(v)) return "";
        // The texts of the row and all its shown descendants are joined in tree order.
        StringBuilder s = new StringBuilder(text(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static String text(View v) {
        if (!(v instanceof TextView)) return "";
        TextView t = (TextView) v;
        // Text wins over hint, so a hint shows only for an empty field.
        String s = t.getText().length() > 0 ? " \"" + t.getText() + "\""
                : t.getHint() != null && t.getHint().length() > 0 ? " hint \"" + t.getHint() + "\"" : "";
        if (v instanceof Checkable && ((Checkable) v).isChecked()) s += " [checked]";
        // Newlines are flattened so that each view stays on one output line.
        return s.replace('\n', ' ');
    }

    /** Visible, and not collapsed to no height without a weight (as a list's folded pull-to-refresh header is). */
    private static boolean shown(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A zero height with a LinearLayout weight still counts, since the weight gives the view
        // its size.
        return v.getVisibility() == View.VISIBLE && (lp == null || lp.height != 0
                || lp instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) lp).weight > 0);
    }

    private static String name(View v) {
        // Both NO_ID and 0 are treated as having no id.
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The row itself or the first view in it that has a click listener, or null. */
    private static View clickable(View v) {
        if (v.getVisibility() != View.VISIBLE) return null; // a hidden view takes no touch
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private static int headers(AdapterView<?> v) {
        // Only a ListView has header and footer views; other adapter views count none.
        return v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0;
    }

    private static int footers(AdapterView<?> v) {
        return v instanceof ListView ? ((ListView) v).getFooterViewsCount() : 0;
    }
}
