/*
 * Drives a Robolectric sandbox the way a device would. launch, pump and settle keep a stack of
 * ActivityControllers in step with the activities the app starts and finishes. tap, back and
 * screen work on the windows that WindowManagerGlobal holds for the top activity and for no
 * activity. settle and waitFor alternate idling the main looper with pump, so intents queued by
 * startActivity and finishes done in callbacks are handled between runs of posted work. jsEvents
 * and event turn the scripts recorded in ConchJNI.scripts into ConchListener events.
 */
package stubs.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;

import layaair.game.browser.ConchJNI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android system around the app in a Robolectric test: runs the activity stack, taps, lets
 * time pass. Given a PrintStream it prints what it does and goes on after errors; given null it throws them.
 */
@SuppressWarnings("deprecation")
public class Host {

    /** One activity the host started, with where its lifecycle stands. */
    private static class Entry {
        /**
         * Drives this activity's lifecycle calls; activity() reads the activity back from it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * True after setup or resume and false after pause: launch pauses an old top only while
         * this is true, and pump resumes the top only while it is false.
         */
        boolean resumed;
        /**
         * True once stop was called, so the activity needs restart before resume when it is on top
         * again, and finishing it skips a second stop.
         */
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so steps such as launch and login can
     * go through guarded as they are.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Matches call('name') or call('name', 'arg') on ConchListener.instance. Group 1 is the name
     * and group 2 the optional argument. Each is a single-quoted string in which a backslash makes
     * the next character literal, so an escaped quote does not end it.
     */
    private static final Pattern JS_EVENT = Pattern.compile(
            "ConchListener\\.instance\\.call\\('((?:[^'\\\\]|\\\\.)*)'(?:\\s*,\\s*'((?:[^'\\\\]|\\\\.)*)')?\\)");
    /**
     * A backslash and the character after it; (?s) lets that character be a line break too.
     */
    private static final Pattern ESCAPE = Pattern.compile("(?s)\\\\(.)");

    private final PrintStream out;
    /**
     * Started activities, bottom first; the last entry is the top that tap, back and screen work
     * on.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * The last evaluated script printed for each WebView, so collect prints a new script once,
     * however often the screen is read.
     */
    private final Map<WebView, String> webJsSeen = new IdentityHashMap<>();

    public Host(PrintStream out) {
        this.out = out;
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** Starts the stand-in server and talnerix.dyj.MainActivity, then settles. */
    public void launchMain() throws Exception {
        StandInServer.start();
        launch(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), "talnerix.dyj.MainActivity"));
        settle();
    }

    /** Idles the main looper until nothing more arrives from it or from background threads for ~300 ms. */
    public void settle() {
        // Ends after six rounds in a row with nothing to do, each followed by a 50 ms sleep, so
        // after about 300 ms of quiet. Any busy round resets the count to 0, and 200 rounds cap
        // the wait when work never stops.
        for (int round = 0, quiet = 0; round < 200 && quiet < 6; round++) {
            // Checked before idling, so a round that ran posted work counts as busy even when pump
            // then finds nothing.
            boolean busy = !ShadowLooper.shadowMainLooper().isIdle();
            if (busy) {
                guarded(() -> ShadowLooper.shadowMainLooper().idle());
            }
            // pump runs after each idle, so activities started or finished by the work just run
            // are handled before the next round.
            if (pump() || busy) {
                quiet = 0;
            } else {
                quiet++;
                sleep(50);
            }
        }
    }

    /** Lets ms pass: real time for background threads, the same on the main looper's clock. */
    public void waitFor(long ms) {
        // Time goes in slices of at most 50 ms: 120 ms becomes 50, 50 and 20. Each slice is slept
        // for real and then advanced on the looper clock, so timers and background results
        // interleave roughly as on a device.
        for (long left = ms; left > 0; left -= 50) {
            long slice = Math.min(50, left);
            sleep(slice);
            guarded(() -> ShadowLooper.shadowMainLooper().idleFor(slice, TimeUnit.MILLISECONDS));
            pump();
        }
    }

    /** Sleeps and runs what background threads posted, in 50 ms steps, until the condition holds or ms pass. */
    public static void until(BooleanSupplier condition, long ms) {
        // The condition is tested before each 50 ms slice. This idle is not guarded, so an
        // exception from posted work reaches the caller.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) {
            sleep(50);
            ShadowLooper.shadowMainLooper().idle();
        }
        // Tested once more after the last slice, so a condition met during the final idle still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in " + ms + " ms");
        }
    }

    void guarded(Action action) {
        try {
            action.run();
        } catch (Throwable t) {
            // With no PrintStream the error is rethrown wrapped in RuntimeException, failing the
            // test with the cause attached; with one it is printed and the session goes on.
            if (out == null) {
                throw new RuntimeException(t);
            }
            out.println("  ! " + t);
            t.printStackTrace(out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so callers further
            // up can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the activity of an intent as the new top, pausing and then stopping the old top. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<?> cls;
        try {
            // An intent with no component looks up the empty class name, which throws. Implicit
            // intents, and classes not on the classpath, are therefore only printed.
            cls = Class.forName(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            print("  [intent, not started here] " + intent);
            return;
        }
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The old top is paused before the new activity is created and stopped only after the new
        // one has resumed, which is the order Android uses when one activity starts another.
        if (previous != null && previous.resumed) {
            previous.controller.pause();
            previous.resumed = false;
        }
        StringBuilder line = new StringBuilder("  [start] " + cls.getSimpleName());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                line.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        print(line.toString());
        Entry entry = new Entry(Robolectric.buildActivity((Class<Activity>) cls, intent));
        stack.add(entry);
        // setup runs create, start, postCreate and resume and makes the window visible, so the new
        // entry begins resumed.
        entry.controller.setup();
        entry.resumed = true;
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    /** Destroys finished activities, starts the ones asked for and resumes the top; true when anything changed. */
    private boolean pump() {
        boolean changed = false;
        // Walks from the top down, so removing an entry does not shift the indices still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            // Finished activities leave the stack whether or not they are already destroyed; only
            // those not yet destroyed get the lifecycle calls below.
            if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                stack.remove(i);
                print("  [finish] " + e.activity().getClass().getSimpleName());
                if (!e.activity().isDestroyed()) {
                    guarded(() -> {
                        Window w = e.activity().getWindow();
                        // Both tokens are read before destroy. Dialogs of the activity carry the
                        // app token and sub-windows carry the decor's window token, and closeAll
                        // below finds their windows by these tokens.
                        IBinder appToken = w.getAttributes().token;
                        IBinder decorToken = w.peekDecorView() == null ? null : w.peekDecorView().getWindowToken();
                        // Pause and stop run only if still due, so an activity finished while in
                        // the background is not paused or stopped a second time.
                        if (e.resumed) {
                            e.controller.pause();
                        }
                        if (!e.stopped) {
                            e.controller.stop();
                        }
                        e.controller.destroy();
                        // As the system does: windows left open by the activity (dialogs) go with it.
                        for (IBinder token : new IBinder[]{decorToken, appToken}) {
                            if (token != null) {
                                WindowManagerGlobal.getInstance().closeAll(token, e.activity().getClass().getName(), "Activity");
                            }
                        }
                    });
                }
                changed = true;
            }
        }
        Intent intent;
        // Takes every intent the app passed to startActivity since the last pump; each one becomes
        // the new top in turn.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Intent next = intent;
            guarded(() -> launch(next));
            changed = true;
        }
        // Whatever is on top after the finishes and starts is brought back to resumed, restarting
        // it first if it was stopped, as when a finished activity uncovers the one below it.
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.resumed) {
                guarded(() -> {
                    if (top.stopped) {
                        top.controller.restart();
                        top.stopped = false;
                    }
                    top.controller.resume();
                    top.resumed = true;
                });
                changed = true;
            }
        }
        return changed;
    }

    /** The top activity, or null when none runs. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The top-most ActivitySide (the SDK's web page). */
    public ActivitySide topSide() {
        // Searched from the top down, so the newest ActivitySide is found even when another
        // activity lies above it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity() instanceof ActivitySide side) {
                return side;
            }
        }
        throw new IllegalStateException("no ActivitySide (web page) is open");
    }

    /** What the login page does: POST /web/login (extraJson: more fields or null), jsBridge(3004, data); returns data. */
    public String login(String account, String extraJson) throws Exception {
        JSONObject request = extraJson != null ? JSON.parseObject(extraJson) : new JSONObject();
        // account is put after the extra fields, so an account given in extraJson is overwritten.
        request.put("account", account);
        ActivitySide side = topSide();
        // Sent by the test's own HttpClient, not through the app, so the only thing that reaches
        // the app is the jsBridge call below.
        HttpRequest post = HttpRequest.newBuilder(URI.create(StandInServer.BASE + "/web/login"))
                .POST(HttpRequest.BodyPublishers.ofString(request.toJSONString())).build();
        JSONObject json = JSON.parseObject(HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).body());
        // A non-zero code stops here, before jsBridge is called, and the service's message becomes
        // the exception text.
        if (json.getIntValue("code") != 0) {
            throw new IllegalStateException("login service: " + json.getString("message"));
        }
        // The data object is passed on as JSON text, and the caller gets back the same string.
        String user = json.getJSONObject("data").toJSONString();
        print("  [web page] jsBridge(3004, " + user + ")");
        side.jsBridge(3004, user);
        return user;
    }

    /** The back key, sent to the top-most focusable window (a dialog, else the activity). */
    public void back() {
        List<View> roots = visibleRoots();
        // Tried from the top-most window down. Windows flagged FLAG_NOT_FOCUSABLE take no keys, so
        // the next lower window gets the key.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams lp
                    && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue;
            }
            long now = SystemClock.uptimeMillis();
            // A down and an up make one press; activities and dialogs act on back when the up
            // arrives.
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            return;
        }
        // Reached when nothing is visible or every visible window is not focusable.
        throw new IllegalStateException("no window takes keys");
    }

    /** Clicks the top-most visible view showing the text (or "#name": with that id). */
    public void tap(String text) {
        List<View> roots = visibleRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            // Each window is searched whole, first for an exact match and then for text that
            // contains the words, before any window below it is tried. With Agree and Disagree
            // both shown, tap Agree picks Agree.
            for (boolean exact : new boolean[]{true, false}) {
                if (tapIn(roots.get(i), roots.get(i), text, exact)) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("nothing visible shows \"" + text + "\"");
    }

    private boolean tapIn(View root, View v, String text, boolean exact) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it can be tapped.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (text.startsWith("#")) {
            // #name compares only the id's entry name; views with no id, or with an id outside the
            // app's package, never match.
            if (v.getId() != View.NO_ID && text.substring(1).equals(idName(v))) {
                print("  [tap] " + text);
                click(root, v);
                return true;
            }
        } else if (v instanceof TextView tv && !(v instanceof android.widget.EditText)) {
            CharSequence cs = tv.getText();
            if (cs instanceof Spanned spanned) {
                // Links inside the text are tried before the text as a whole, and a matching link
                // is clicked through its own onClick rather than through the view.
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    String part = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim();
                    if (exact ? part.equals(text) : part.contains(text)) {
                        print("  [tap link] " + part);
                        span.onClick(tv);
                        return true;
                    }
                }
            }
            // With no link matching, the whole text is compared after trimming, exactly or by
            // containment depending on the pass.
            String s = cs == null ? "" : cs.toString().trim();
            if (exact ? s.equals(text) : s.contains(text)) {
                print("  [tap] " + s);
                click(root, v);
                return true;
            }
        }
        if (v instanceof ViewGroup g) {
            // Children are searched last first, so of overlapping siblings the one drawn on top
            // wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                if (tapIn(root, g.getChildAt(i), text, exact)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** performClick on the view or its nearest clickable parent; without any, a touch down/up through the window. */
    private void click(View root, View v) {
        for (View c = v; c != null; ) {
            // The nearest view up the parent chain that has an OnClickListener gets performClick,
            // so tapping the text inside a clickable row clicks the row.
            if (c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            ViewParent p = c.getParent();
            c = p instanceof View pv ? pv : null;
        }
        // With no listener anywhere, a touch goes to the middle of the view through the window
        // root. A view at (100, 200) in its window, 80 by 40 in size, is touched at (140, 220).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down, well short of the long-press timeout, so it counts as
        // a tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // Events from obtain come from a shared pool and are returned to it once dispatched.
        down.recycle();
        up.recycle();
    }

    /** The name of the view's id when it is one of the app's ids, else null. */
    private static String idName(View v) {
        try {
            // Ids of the framework or of libraries belong to another package and give null. An id
            // with no resource makes the lookup throw, and the catch turns that into null too.
            if (!v.getContext().getPackageName().equals(v.getResources().getResourcePackageName(v.getId()))) {
                return null;
            }
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The windows on screen, bottom first: the top activity's own ones and those of no activity. */
    private List<View> visibleRoots() {
        // Windows of activities below the top are left out, as the top covers them. Windows that
        // no activity owns are always kept.
        Entry topEntry = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            // Hidden roots are dropped here, so back, tap and screen never see them.
            if (root == null || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            Entry owner = ownerOf(root);
            if (owner == null || owner == topEntry) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The activity a window belongs to: its decor view, or a window on the activity's token or decor's token. */
    private Entry ownerOf(View root) {
        // A root whose params are not WindowManager.LayoutParams has no token and can match only
        // as a decor view.
        IBinder token = root.getLayoutParams() instanceof WindowManager.LayoutParams lp ? lp.token : null;
        for (Entry e : stack) {
            Window w = e.activity().getWindow();
            if (w == null) {
                continue;
            }
            View decor = w.peekDecorView();
            // A root matches if it is the activity's own decor view, or a window on the activity's
            // app token (dialogs), or a window on the decor's window token (sub-windows such as
            // popups). The first matching entry from the bottom wins.
            if (decor == root || (token != null && (token == w.getAttributes().token
                    || (decor != null && token == decor.getWindowToken())))) {
                return e;
            }
        }
        return null;
    }

    /** The visible windows, top first, as "[MainActivity|dialog|window X] text | text ...". */
    public List<String> screen() {
        List<View> roots = visibleRoots();
        List<String> windows = new ArrayList<>();
        // Walked backwards, so this list reads top window first while visibleRoots stays bottom
        // first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<>();
            collect(roots.get(i), texts);
            windows.add("[" + windowName(roots.get(i)) + "] " + String.join(" | ", texts));
        }
        return windows;
    }

    private String windowName(View root) {
        Entry owner = ownerOf(root);
        // Only the activity's own decor view takes the activity name; its dialogs have another
        // DecorView and show as dialog.
        if (owner != null && owner.activity().getWindow().peekDecorView() == root) {
            return owner.activity().getClass().getSimpleName();
        }
        return root.getClass().getName().endsWith("DecorView") ? "dialog" : "window " + root.getClass().getSimpleName();
    }

    void collect(View v, List<String> texts) {
        // A WebView is listed even when hidden, marked (hidden), before the visibility check that
        // stops every other view. Its children are still visited below.
        if (v instanceof WebView web) {
            texts.add("[web page " + web.getUrl() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + "]");
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // A script is printed only when it differs from the last one printed for this page, so
            // reading the screen again does not repeat it.
            if (js != null && !js.equals(webJsSeen.get(web))) {
                webJsSeen.put(web, js);
                print("  to web page: " + js);
            }
        } else if (v.getVisibility() != View.VISIBLE) {
            return;
        } else if (v instanceof TextView tv) {
            CharSequence t = tv.getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        } else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup) && idName(v) != null) {
            texts.add("[#" + idName(v) + "]");
        }
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** The JS events the game heard so far, oldest first, e.g. "loginSuccess {...}". */
    public List<String> jsEvents() {
        // Copied first, since RunJS may add scripts from other threads while the stream runs.
        // Scripts that are not ConchListener events are dropped.
        return new ArrayList<>(ConchJNI.scripts).stream().map(Host::event).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** The ConchListener event of a script as "name [arg]", or null. */
    public static String event(String script) {
        Matcher m = JS_EVENT.matcher(script);
        // find, not matches, so the call can sit anywhere in a longer script; only the first call
        // in a script is returned.
        if (!m.find()) {
            return null;
        }
        // For example, call('pay','a\'b') gives "pay a'b". With no argument only the name is
        // returned.
        return unescape(m.group(1)) + (m.group(2) == null ? "" : " " + unescape(m.group(2)));
    }

    private static String unescape(String s) {
        // Backslash-n and backslash-r become line breaks, and any other escaped character stands
        // for itself. quoteReplacement keeps replaceAll from reading a $ or a backslash in that
        // character as group syntax.
        return ESCAPE.matcher(s).replaceAll(m -> m.group(1).equals("n") ? "\n" : m.group(1).equals("r") ? "\r"
                : Matcher.quoteReplacement(m.group(1)));
    }
}
