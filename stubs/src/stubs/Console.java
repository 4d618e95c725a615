package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Contacts;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewAnimator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.com.RequestBuilder;

/**
 * Stand-in for the phone: runs MainActivity under Robolectric and drives it with one text command
 * a line, printing the screen after each. It plays the phone's network, GPS, contacts app, search
 * dialog and video decoder. main() starts the backend stand-in first; tests use new Console(offline),
 * run(command) and activity(). Commands:
 *   show                     print the screen
 *   tap ID [N]               click the first (or N-th) shown view with that id
 *   item ID N                click row N of a list
 *   type ID TEXT             set the text of an EditText
 *   key back|menu|search|enter  (an opened search dialog shows as "search dialog: HINT")
 *   search TEXT              the search dialog's query (ACTION_SEARCH)
 *   swipe ID left|right      a fling across that view
 *   touch ID FX FY           a finger put down and lifted on that view, at fractions FX, FY of its size
 *   gps LAT LNG              a GPS fix
 *   contact NAME NUMBER      answers the app's contact pick
 *   wait S                   S seconds pass
 *   restart [online|offline] a new MainActivity over the same saved data, network changed if given
 *   quit
 */
public class Console {
    private static final long SETTLE_MS = 30000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger tasks = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsyncTask");
        t.setDaemon(true);
        return t;
    });
    private final List<String[]> contacts = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private int toastsSeen;
    private long fixNanos;
    private final Map<ViewAnimator, Integer> shownChild = new WeakHashMap<>();

    /** Starts MainActivity, with no network connected when offline, and runs it until quiet. */
    public Console(boolean offline) {
        // A tall phone, so that lists show all their rows
        RuntimeEnvironment.setQualifiers("+h2000dp");
        // A new app process reads the portal again (Robolectric keeps static fields between tests)
        RequestBuilder.setProxyUrl("");
        RequestBuilder.setPortalDomain(System.getProperty("wednesday.portal", "http://localhost:8080"));
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            pool.execute(() -> {
                try {
                    r.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        // Every source reports a length of 60 s, unlike a real decoder, which reads the length of
        // the media itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowContentResolver.registerProviderInternal(Contacts.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // Projection, selection and sort order are ignored, and every query gives the columns
            // _id, name and number, unlike Android's contacts provider, which returns the columns
            // asked for. The row is the contacts entry at the URI's last segment. An id that no
            // `contact` command added throws here, where Android gives an empty cursor.
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[] { "_id", "name", "number" });
                int i = Integer.parseInt(uri.getLastPathSegment());
                c.addRow(new Object[] { i, contacts.get(i)[0], contacts.get(i)[1] });
                return c;
            }
            // getType, insert, delete and update do nothing and give null or 0, unlike Android's
            // contacts provider, which reports a type and stores, removes and changes rows.
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        network(!offline);
        start();
    }

    /** Connects the mobile network, or disconnects mobile and wifi. */
    private void network(boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            boolean on = connected && type == ConnectivityManager.TYPE_MOBILE;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED
                    : NetworkInfo.State.DISCONNECTED));
        }
    }

    public MainActivity activity() {
        return controller.get();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class);
        shadowOf(activity().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.setup();
        settle();
    }

    /** Runs one command line and returns the screen after it. */
    public String run(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        String note = "";
        switch (w[0]) {
        case "show":
            break;
        case "tap": {
            View v = find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
            if (v.isEnabled()) {
                v.performClick();
            } else {
                note = "(" + w[1] + " is disabled)\n";
            }
            break;
        }
        case "item": {
            View list = find(w[1], 0);
            int n = Integer.parseInt(w[2]);
            if (list instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) list;
                View row = av.getChildAt(n - av.getFirstVisiblePosition());
                if (row == null) {
                    row = av.getAdapter().getView(n, null, av);
                }
                av.performItemClick(row, n, av.getAdapter().getItemId(n));
            } else {
                press(((ViewGroup) list).getChildAt(n), 1, 1);
            }
            break;
        }
        case "type":
            ((EditText) find(w[1], 0)).setText(w.length > 2 ? w[2] : "");
            break;
        case "key": {
            int code = KeyEvent.class.getField("KEYCODE_" + w[1].toUpperCase()).getInt(null);
            Dialog d = topDialog();
            for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                // These events carry a down time and event time of 0, unlike a real key press on
                // Android, which stamps both times.
                KeyEvent e = new KeyEvent(action, code);
                if (d != null) {
                    d.dispatchKeyEvent(e);
                } else {
                    activity().dispatchKeyEvent(e);
                }
            }
            break;
        }
        case "search":
            controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY,
                    line.trim().substring(6).trim()));
            break;
        case "swipe": {
            View v = find(w[1], 0);
            float w0 = Math.max(v.getWidth(), 200), y = v.getHeight() / 2f;
            float from = w[2].equals("left") ? w0 * 0.9f : w0 * 0.1f, to = w0 - from;
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from, y, 0));
            for (int i = 1; i <= 4; i++) {
                v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, i * 10));
            }
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to, y, 50));
            break;
        }
        case "touch": {
            View v = find(w[1], 0);
            String[] at = w[2].split("\\s+");
            press(v, v.getWidth() * Float.parseFloat(at[0]), v.getHeight() * Float.parseFloat(at[1]));
            break;
        }
        case "gps": {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Double.parseDouble(w[1]));
            l.setLongitude(Double.parseDouble(w[2]));
            // The accuracy is always 5 m, where a real GPS fix reports an accuracy that varies
            // from fix to fix.
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            // A GPS gives at most one fix a second: the shadow drops fixes closer than the app's 1000 ms
            fixNanos = Math.max(SystemClock.elapsedRealtimeNanos(), fixNanos + 1000000000L);
            l.setElapsedRealtimeNanos(fixNanos);
            shadowOf(activity().getSystemService(LocationManager.class)).simulateLocation(l);
            break;
        }
        case "contact": {
            int i = line.trim().lastIndexOf(' ');
            contacts.add(new String[] { line.trim().substring(8, i).trim(), line.trim().substring(i + 1) });
            Intent pick = new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
            shadowOf(activity()).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(Contacts.People.CONTENT_URI, "" + (contacts.size() - 1))));
            break;
        }
        case "wait":
            waitFor(Math.round(Double.parseDouble(w[1]) * 1000));
            break;
        case "restart":
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
            if (!activity().isFinishing()) {
                activity().finish();
            }
            controller.pause().stop().destroy();
            if (w.length > 1) {
                network(w[1].equals("online"));
            }
            start();
            break;
        default:
            throw new IllegalArgumentException("unknown command: " + w[0]);
        }
        settle();
        return note + screen();
    }

    /** A finger put down and lifted at x, y of the view. */
    private void press(View v, float x, float y) {
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y, 10));
    }

    private MotionEvent touch(int action, float x, float y, long dt) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t + dt, action, x, y, 0);
    }

    // ////
    // Running until quiet
    // ////

    /**
     * Runs the main looper, the app's threads and AsyncTasks until all are quiet; then frames of
     * 16 ms while a view animation runs or a layout is pending.
     */
    private void settle() {
        long end = System.currentTimeMillis() + SETTLE_MS, animated = 0;
        while (System.currentTimeMillis() < end) {
            boolean busy = busy();
            videos(0);
            shadowOf(Looper.getMainLooper()).idle();
            videos(0);
            flips();
            if (busy || busy()) {
                sleep(5);
            } else if ((animating() || topWindow().isLayoutRequested()) && animated < 5000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                animated += 16;
            } else {
                return;
            }
        }
        System.out.println("! still busy after " + SETTLE_MS / 1000 + " s");
    }

    /** A live thread the app started (its classes are new Thread() {...}) or a pending AsyncTask. */
    private boolean busy() {
        if (tasks.get() > 0) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getName().startsWith("uk.co.fenroren")) {
                return true;
            }
        }
        return false;
    }

    /** An app's java.util.Timer with a task scheduled: it counts real time, not the looper's clock. */
    private boolean timerPending() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("java.util.TimerThread") && !t.isDaemon()
                    && t.getState() == Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }

    /** Robolectric's ViewAnimator changes child without its in and out animations: start them as Android does. */
    private void flips() {
        for (View v : views()) {
            if (v instanceof ViewAnimator) {
                ViewAnimator va = (ViewAnimator) v;
                Integer was = shownChild.put(va, va.getDisplayedChild());
                if (was != null && was != va.getDisplayedChild() && was < va.getChildCount()) {
                    if (va.getOutAnimation() != null) {
                        va.getChildAt(was).startAnimation(va.getOutAnimation());
                    }
                    if (va.getInAnimation() != null) {
                        va.getCurrentView().startAnimation(va.getInAnimation());
                    }
                }
            }
        }
    }

    /** A view animation still running: Robolectric steps them in frames as the clock moves. */
    private boolean animating() {
        for (View v : views()) {
            if (ReflectionHelpers.getField(Shadow.extract(v), "animationRunner") != null) {
                return true;
            }
        }
        return false;
    }

    private void waitFor(long ms) {
        for (long t = 0; t < ms; t += 1000) {
            long d = Math.min(1000, ms - t);
            videos(d);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
            if (timerPending()) {
                sleep(d);
            }
            settle();
        }
    }

    /**
     * The phone's video decoder: prepares a VideoView given a path (60 s for any URL), moves its
     * position on by ms while it plays, and reports its end.
     */
    private void videos(long ms) {
        for (View view : views()) {
            if (!(view instanceof VideoView)) {
                continue;
            }
            VideoView v = (VideoView) view;
            ShadowVideoView s = Shadow.extract(v);
            if (v.getCurrentPosition() < 0) {
                // A player stops a seek at the start
                v.seekTo(0);
            }
            if (s.getCurrentVideoState() == ShadowVideoView.STOP) {
                s.setDuration(0);
                v.seekTo(0);
            } else if (v.getDuration() == 0 && s.getVideoPath() != null && s.getCurrentVideoState() != -1) {
                s.setDuration(ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(s.getVideoPath())).duration);
                if (s.getOnPreparedListener() != null) {
                    s.getOnPreparedListener().onPrepared(null);
                }
            } else if (ms > 0 && s.getCurrentVideoState() == ShadowVideoView.START && v.getDuration() > 0) {
                v.seekTo((int) Math.max(0, Math.min(v.getDuration(), v.getCurrentPosition() + ms)));
                if (v.getCurrentPosition() >= v.getDuration()) {
                    v.pause();
                    if (s.getOnCompletionListener() != null) {
                        s.getOnCompletionListener().onCompletion(null);
                    }
                }
            }
        }
    }

    /** All views of the activity, shown or not. */
    private List<View> views() {
        List<View> all = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), all);
        return all;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // ////
    // The screen
    // ////

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /** The n-th shown view of the top window with that id name. */
    private View find(String id, int n) {
        List<View> shown = new ArrayList<>();
        shown(topWindow(), shown);
        for (View v : shown) {
            if (id.equals(name(v)) && n-- == 0) {
                return v;
            }
        }
        throw new IllegalArgumentException("no shown view " + id);
    }

    private static void shown(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewAnimator) {
            if (((ViewAnimator) v).getCurrentView() != null) {
                shown(((ViewAnimator) v).getCurrentView(), out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String name(View v) {
        try {
            // Ids without a package byte are the app's own numbers (list rows), not resources
            return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** The top window's shown views, then the toasts and intents since the last command. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Dialog d = topDialog();
        b.append("== ").append(d != null ? "dialog " + d.getClass().getSimpleName() : "MainActivity")
                .append(activity().isFinishing() ? " finished" : "")
                .append(activity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? " landscape" : "")
                .append('\n');
        print(topWindow(), 0, "", b);
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                StringBuilder v = new StringBuilder();
                print(t.getView(), 1, "", v);
                text = "\n" + v.toString().replaceAll("\n$", "");
            }
            b.append("toast: ").append(text).append('\n');
        }
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            intents.add(i);
        }
        Collections.reverse(intents);
        for (Intent i : intents) {
            b.append("intent: ").append(intent(i)).append('\n');
        }
        // The app called startSearch: Robolectric shows no search dialog, so tell of it with the searchable's
        // hint, as Android shows it only when the activity names a searchable (`search TEXT` sends its query)
        SearchManager sm = activity().getSystemService(SearchManager.class);
        if (ReflectionHelpers.getField(sm, "mSearchDialog") != null) {
            ReflectionHelpers.setField(sm, "mSearchDialog", null);
            String hint = searchHint();
            b.append(hint == null ? "" : "search dialog: \"" + hint + "\"\n");
        }
        return b.toString();
    }

    /** The hint of the activity's searchable (meta-data android.app.searchable), or null when it has none. */
    private String searchHint() {
        try {
            Bundle meta = app.getPackageManager().getActivityInfo(activity().getComponentName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta == null || meta.getInt("android.app.searchable") == 0) {
                return null;
            }
            XmlResourceParser x = app.getResources().getXml(meta.getInt("android.app.searchable"));
            while (x.next() != XmlResourceParser.START_TAG) {
                // to the root element, <searchable>
            }
            int hint = x.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            return hint == 0 ? "" : app.getString(hint);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String intent(Intent i) {
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            b.append(" data=").append(i.getData());
        }
        if (i.getType() != null) {
            b.append(" type=").append(i.getType());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String k : new TreeSet<>(extras.keySet())) {
                Object v = extras.get(k);
                b.append(' ').append(k.replaceFirst("^android\\.intent\\.extra\\.", "")).append('=')
                        .append(v instanceof Intent ? "[" + intent((Intent) v) + "]"
                                : v instanceof Object[] ? Arrays.toString((Object[]) v) : "\"" + v + "\"");
            }
        }
        return b.toString();
    }

    /**
     * One line a view: id name, class and content, indented by depth. Layouts with neither id nor
     * content are left out (their children move up); list rows are numbered.
     */
    private void print(View v, int depth, String row, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = name(v), content = content(v);
        boolean line = !(v instanceof ViewGroup) || !name.equals("-") || !content.isEmpty() || !row.isEmpty();
        if (line) {
            String cls = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass().getSimpleName()
                    : v.getClass().getSimpleName();
            b.append("  ".repeat(depth)).append(row).append(name).append(' ').append(cls).append(content)
                    .append(v.isEnabled() ? "" : " disabled").append('\n');
            depth++;
        }
        if (v instanceof ViewAnimator) {
            if (((ViewAnimator) v).getCurrentView() != null) {
                print(((ViewAnimator) v).getCurrentView(), depth, "", b);
            }
        } else if (v instanceof ViewGroup) {
            boolean list = v instanceof AdapterView || v.getClass().getSimpleName().equals("NoScrollingListView");
            int first = v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() : 0;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), depth, list ? "[" + (first + i) + "] " : "", b);
            }
        }
    }

    private static String content(View v) {
        if (v instanceof TextView) {
            String s = " \"" + ((TextView) v).getText().toString().replace("\n", "\\n") + "\"";
            return v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") + s : s;
        }
        if (v instanceof ImageView) {
            return " [image]";
        }
        if (v instanceof VideoView) {
            ShadowVideoView s = Shadow.extract(v);
            return " [video " + s.getVideoPath() + " " + (((VideoView) v).isPlaying() ? "playing " : "paused ")
                    + ((VideoView) v).getCurrentPosition() / 1000 + "/" + ((VideoView) v).getDuration() / 1000 + " s]";
        }
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            return " [" + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax() + "]";
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            // A row other than the first is selected only when the app moved the list there
            int selected = ((AdapterView<?>) v).getSelectedItemPosition();
            return " (" + ((AdapterView<?>) v).getAdapter().getCount() + " rows)" + (selected > 0 ? " row " + selected + " selected" : "");
        }
        return "";
    }

    /**
     * A phone calls onPrepareDialog on every showDialog, Robolectric's shadow only when it creates
     * the dialog: prepare a dialog shown again too (robolectric.properties names this shadow).
     */
    @Implements(Activity.class)
    public static class PhoneActivity extends ShadowActivity {
        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            Dialog d = getDialogById(id);
            if (d != null) {
                ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog",
                        ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, d));
            }
            return super.showDialog(id, args);
        }
    }

    // ////
    // The command line
    // ////

    /** The read-eval-print loop, inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Repl {
        @Test
        public void repl() throws Exception {
            Console c = new Console(Boolean.getBoolean("wednesday.offline"));
            System.out.print(c.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (System.console() == null) {
                    System.out.println("> " + line.trim());
                }
                try {
                    System.out.print(c.run(line));
                } catch (Throwable e) {
                    if (!e.getStackTrace()[0].getClassName().startsWith(Console.class.getName())) {
                        e.printStackTrace();
                    }
                    System.out.println("! " + e);
                }
            }
        }
    }

    /** Options: --offline (no network connected), --msisdn NUMBER (the operator's number for the backend). */
    public static void main(String[] args) throws Exception {
        String msisdn = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--offline")) {
                System.setProperty("wednesday.offline", "true");
            } else if (args[i].equals("--msisdn")) {
                msisdn = args[++i];
            }
        }
        Backend backend = Backend.start(0, msisdn);
        System.setProperty("wednesday.portal", backend.url());
        Result r = new JUnitCore().run(Request.method(Repl.class, "repl"));
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        backend.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
