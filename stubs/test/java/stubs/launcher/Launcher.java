package stubs.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the host a start needs: runs talnerix.dyj.MainActivity under Robolectric with the
 * StandInServer running, starts the activities the app asks for, prints the JS events the game hears
 * and what is on screen after each step, and takes commands from stdin:
 * <pre>
 *   call CPSDKBridge.login | call OSSDK.getAppVersion | call CPSDKBridge.pay {json}   (static methods of galritro.platform.*)
 *   js 3004 {json}          ActivitySide.jsBridge(actionCode, data) on the top ActivitySide
 *   login alice [{json}]    POST /web/login, then js 3004 with its data (json: extra request fields, e.g. leftTime)
 *   tap 同意 | tap #id_name  clicks the visible view showing that text (or with that id)
 *   back | wait 3000 | screen | log | quit
 * </pre>
 * Run with {@code mvn -B -q test-compile exec:exec@start}. Not a test (no *Test name): main runs
 * the one method below through JUnit so that it gets a Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        try { System.err.println("DEBUG main avail " + System.in.available()); } catch (Exception e) { }
        org.junit.runner.Result result = new JUnitCore().run(Launcher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One activity the launcher started, with where its lifecycle stands. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        boolean resumed;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final Pattern JS_EVENT = Pattern.compile(
            "ConchListener\\.instance\\.call\\('((?:[^'\\\\]|\\\\.)*)'(?:\\s*,\\s*'((?:[^'\\\\]|\\\\.)*)')?\\)");

    private PrintStream out;
    private final List<Entry> stack = new ArrayList<>();
    private int jsSeen;
    private int toastsSeen;
    private int logSeen;
    private int warnSeen;
    private final Map<WebView, String> webJsSeen = new IdentityHashMap<>();

    @Test
    public void session() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer.start();
        out.println("stand-in server on " + StandInServer.BASE);
        out.println("DEBUG avail " + System.in.available() + " " + System.in);
        try {
            Intent main = new Intent(Intent.ACTION_MAIN);
            main.setClassName(RuntimeEnvironment.getApplication(), "talnerix.dyj.MainActivity");
            step(() -> launch(main));
            out.println("DEBUG avail2 " + System.in.available());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                final String command = line;
                step(() -> command(command));
            }
        } finally {
            StandInServer.stop();
        }
    }

    private interface Action {
        void run() throws Exception;
    }

    /** Runs one command, lets posted and background work finish, then prints what changed. */
    private void step(Action action) {
        try {
            action.run();
        } catch (Throwable t) {
            out.println("  ! " + t);
            t.printStackTrace(out);
        }
        settle();
        report();
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "call":
                call(rest);
                break;
            case "js": {
                String[] js = rest.split("\\s+", 2);
                topSide().jsBridge(Integer.parseInt(js[0]), js.length > 1 ? js[1] : "");
                break;
            }
            case "login":
                login(rest);
                break;
            case "tap":
                tap(rest);
                break;
            case "back":
                top().activity().onBackPressed();
                break;
            case "wait":
                waitFor(Long.parseLong(rest));
                break;
            case "screen":
                break;
            case "log":
                printLog(true);
                break;
            default:
                out.println("  ? commands: call, js, login, tap, back, wait, screen, log, quit");
        }
    }

    // ---- time ----

    /** Idles the main looper until nothing more arrives from it or from background threads for ~300 ms. */
    private void settle() {
        int quiet = 0;
        for (int round = 0; round < 200 && quiet < 6; round++) {
            boolean busy = false;
            if (!ShadowLooper.shadowMainLooper().isIdle()) {
                guarded(() -> ShadowLooper.shadowMainLooper().idle());
                busy = true;
            }
            if (pump()) {
                busy = true;
            }
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                sleep(50);
            }
        }
    }

    /** Lets ms pass: real time for background threads, the same on the main looper's clock. */
    private void waitFor(long ms) {
        long left = ms;
        while (left > 0) {
            final long slice = Math.min(50, left);
            sleep(slice);
            guarded(() -> ShadowLooper.shadowMainLooper().idleFor(slice, TimeUnit.MILLISECONDS));
            pump();
            left -= slice;
        }
    }

    private void guarded(Action action) {
        try {
            action.run();
        } catch (Throwable t) {
            out.println("  ! " + t);
            t.printStackTrace(out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- activities ----

    /** Starts the activity of an intent as the new top, pausing and then stopping the old top. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            out.println("  [intent, not started here] " + intent);
            return;
        }
        Class<?> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            out.println("  [intent, not started here] " + intent);
            return;
        }
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && previous.resumed) {
            previous.controller.pause();
            previous.resumed = false;
        }
        out.println("  [start] " + cls.getSimpleName() + extrasOf(intent));
        Entry entry = new Entry(Robolectric.buildActivity((Class<Activity>) cls, intent));
        stack.add(entry);
        entry.controller.setup();
        entry.resumed = true;
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    private static String extrasOf(Intent intent) {
        if (intent.getExtras() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : intent.getExtras().keySet()) {
            sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return sb.toString();
    }

    /** Destroys finished activities, starts the ones asked for and resumes the top; true when anything changed. */
    private boolean pump() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            final Entry e = stack.get(i);
            if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                stack.remove(i);
                out.println("  [finish] " + e.activity().getClass().getSimpleName());
                if (!e.activity().isDestroyed()) {
                    guarded(() -> {
                        if (e.resumed) {
                            e.controller.pause();
                        }
                        if (!e.stopped) {
                            e.controller.stop();
                        }
                        e.controller.destroy();
                    });
                }
                changed = true;
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            final Intent next = intent;
            guarded(() -> launch(next));
            changed = true;
        }
        if (!stack.isEmpty()) {
            final Entry top = stack.get(stack.size() - 1);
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

    private Entry top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is running");
        }
        return stack.get(stack.size() - 1);
    }

    private ActivitySide topSide() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity() instanceof ActivitySide) {
                return (ActivitySide) stack.get(i).activity();
            }
        }
        throw new IllegalStateException("no ActivitySide (web page) is open");
    }

    // ---- commands ----

    /** call Class.method args: a static method of galritro.platform (or a full class name) by reflection. */
    private void call(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        String target = parts[0];
        String argText = parts.length > 1 ? parts[1].trim() : "";
        int dot = target.lastIndexOf('.');
        String className = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        Class<?> cls;
        try {
            cls = Class.forName("galritro.platform." + className);
        } catch (ClassNotFoundException e) {
            cls = Class.forName(className);
        }
        List<Method> candidates = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())) {
                candidates.add(m);
            }
        }
        if (candidates.isEmpty()) {
            throw new NoSuchMethodException(target);
        }
        Method method = candidates.get(0);
        for (Method m : candidates) {
            if (valueParams(m) == (argText.isEmpty() ? 0 : 1)) {
                method = m;
            }
        }
        int n = valueParams(method);
        List<String> values = new ArrayList<>();
        if (n == 1) {
            values.add(argText);
        } else if (n > 1) {
            if (argText.startsWith("[")) {
                org.json.JSONArray array = new org.json.JSONArray(argText);
                for (int i = 0; i < array.length(); i++) {
                    values.add(String.valueOf(array.get(i)));
                }
            } else {
                values.addAll(Arrays.asList(argText.split("\\s+", n)));
            }
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int v = 0;
        for (int i = 0; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                args[i] = top().activity();
            } else {
                args[i] = convert(types[i], v < values.size() ? values.get(v) : "");
                v++;
            }
        }
        Object result = method.invoke(null, args);
        if (method.getReturnType() != void.class) {
            out.println("  = " + (result instanceof int[] ? Arrays.toString((int[]) result) : result));
        }
    }

    private static int valueParams(Method m) {
        int n = 0;
        for (Class<?> t : m.getParameterTypes()) {
            if (!Context.class.isAssignableFrom(t)) {
                n++;
            }
        }
        return n;
    }

    private static Object convert(Class<?> type, String text) throws Exception {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type == org.json.JSONObject.class) {
            return new org.json.JSONObject(text);
        } else if (type == org.json.JSONArray.class) {
            return new org.json.JSONArray(text);
        } else if (type == com.alibaba.fastjson.JSONObject.class) {
            return JSON.parseObject(text);
        }
        throw new IllegalArgumentException("cannot pass text as " + type.getName());
    }

    /** What the login web page does: asks the login service for the user, then hands it to jsBridge(3004). */
    private void login(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        com.alibaba.fastjson.JSONObject request = parts.length > 1
                ? JSON.parseObject(parts[1]) : new com.alibaba.fastjson.JSONObject();
        request.put("account", parts[0]);
        ActivitySide side = topSide();
        HttpURLConnection conn = (HttpURLConnection) new URL(StandInServer.BASE + "/web/login").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream is = conn.getInputStream()) {
            answer = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(answer);
        if (json.getIntValue("code") != 0) {
            throw new IllegalStateException("login service: " + json.getString("message"));
        }
        String user = json.getJSONObject("data").toJSONString();
        out.println("  [web page] jsBridge(3004, " + user + ")");
        side.jsBridge(3004, user);
    }

    /** Clicks the top-most visible view showing the text (or "#name": with that id). */
    private void tap(String text) {
        List<View> roots = visibleRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (boolean exact : new boolean[]{true, false}) {
                if (tapIn(roots.get(i), roots.get(i), text, exact)) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("nothing visible shows \"" + text + "\"");
    }

    private boolean tapIn(View root, View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (text.startsWith("#")) {
            if (v.getId() != View.NO_ID && text.substring(1).equals(idName(v))) {
                click(root, v);
                return true;
            }
        } else if (v instanceof TextView && !(v instanceof android.widget.EditText)) {
            TextView tv = (TextView) v;
            CharSequence cs = tv.getText();
            if (cs instanceof Spanned) {
                Spanned spanned = (Spanned) cs;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    String part = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim();
                    if (exact ? part.equals(text) : part.contains(text)) {
                        out.println("  [tap link] " + part);
                        span.onClick(tv);
                        return true;
                    }
                }
            }
            String s = cs == null ? "" : cs.toString().trim();
            if (exact ? s.equals(text) : s.contains(text)) {
                click(root, v);
                return true;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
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
            if (c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
            ViewParent p = c.getParent();
            c = p instanceof View ? (View) p : null;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- what is seen ----

    /** The windows on screen, bottom first: the top activity's own ones and those of no activity. */
    private List<View> visibleRoots() {
        Entry topEntry = stack.isEmpty() ? null : top();
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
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
        IBinder token = root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).token : null;
        for (Entry e : stack) {
            Window w = e.activity().getWindow();
            if (w == null) {
                continue;
            }
            View decor = w.peekDecorView();
            if (decor == root || (token != null && (token == w.getAttributes().token
                    || (decor != null && token == decor.getWindowToken())))) {
                return e;
            }
        }
        return null;
    }

    private void report() {
        List<String> scripts;
        synchronized (ConchJNI.scripts) {
            scripts = new ArrayList<>(ConchJNI.scripts.subList(Math.min(jsSeen, ConchJNI.scripts.size()), ConchJNI.scripts.size()));
            jsSeen = ConchJNI.scripts.size();
        }
        for (String script : scripts) {
            Matcher m = JS_EVENT.matcher(script);
            if (m.find()) {
                out.println("  JS event: " + unescape(m.group(1)) + (m.group(2) == null ? "" : " " + unescape(m.group(2))));
            } else {
                out.println("  JS: " + script);
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            List<String> texts = new ArrayList<>();
            if (toasts.get(i).getView() != null) {
                collect(toasts.get(i).getView(), texts);
            } else if (i == toasts.size() - 1) {
                texts.add(ShadowToast.getTextOfLatestToast());
            }
            out.println("  toast: " + String.join(" | ", texts));
        }
        toastsSeen = toasts.size();
        printLog(false);

        List<View> roots = visibleRoots();
        out.println("  screen (" + (stack.isEmpty() ? "no activity" : top().activity().getClass().getSimpleName()) + "):");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            out.println("    [" + windowName(root) + "] " + String.join(" | ", texts));
        }
        if (roots.isEmpty()) {
            out.println("    (nothing)");
        }
    }

    private String windowName(View root) {
        Entry owner = ownerOf(root);
        if (owner != null && owner.activity().getWindow().peekDecorView() == root) {
            return owner.activity().getClass().getSimpleName();
        }
        return root.getClass().getName().endsWith("DecorView") ? "dialog" : "window " + root.getClass().getSimpleName();
    }

    private void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            texts.add("[web page " + web.getUrl() + "]");
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null && !js.equals(webJsSeen.get(web))) {
                webJsSeen.put(web, js);
                out.println("  to web page: " + js);
            }
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        } else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup) && idName(v) != null) {
            texts.add("[#" + idName(v) + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Logs since the last call: all of them when asked, else only warnings and errors. */
    private void printLog(boolean all) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        int from = all ? logSeen : warnSeen;
        for (int i = from; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (all || item.type >= android.util.Log.WARN) {
                out.println("  log " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + "/" + item.tag + ": " + item.msg
                        + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        warnSeen = logs.size();
        if (all) {
            logSeen = logs.size();
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
