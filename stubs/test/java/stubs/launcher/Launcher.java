/*
 * Reads commands from stdin inside a Robolectric test and, after each one, reports what changed:
 * scripts sent to the game, shown as ConchListener events where they are; requests to
 * StandInServer; toasts; error logs; and the windows on screen. main runs session through
 * JUnitCore so that the runner sets up the Android sandbox. session launches the app through Host,
 * then loops over the commands. The counters in the fields mark how far each growing list has been
 * reported, so each entry prints once.
 */
package stubs.launcher;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the host a start needs: runs talnerix.dyj.MainActivity on a {@link Host}, prints what
 * the game heard and what is on screen after each step, and takes commands from stdin:
 * <pre>
 *   call CPSDKBridge.login | call OSSDK.getAppVersion | call CPSDKBridge.pay {json}
 *                           a static method of galritro.platform (or a full class name); several
 *                           arguments as words or a JSON array; Context arguments are the top activity
 *   js 3004 {json}          ActivitySide.jsBridge(actionCode, data) on the top ActivitySide
 *   login alice [{json}]    POST /web/login, then js 3004 with its data (json: extra request fields, e.g. leftTime)
 *   tap 同意 | tap #id_name  clicks the visible view showing that text (or with that app id)
 *   back                    the back key to the top window
 *   wait 3000               lets 3 s pass (real time for threads, looper clock for timers)
 *   screen | log (all logs since the last log) | quit
 * </pre>
 * Run with {@code mvn -B -q test-compile exec:exec@start}; end with quit (Maven pumps stdin to the
 * launcher and passes no end of file). Not a test (no *Test name): main runs the one method below
 * through JUnit so that it gets a Robolectric sandbox. The stand-in server's port is fixed: no other
 * process using it may run meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // JUnitCore only returns a result, so failures are printed with their traces here and
        // turned into the exit status.
        org.junit.runner.Result result = new JUnitCore().run(Launcher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private PrintStream out;
    private Host host;
    /**
     * How many of ConchJNI.scripts, StandInServer.requests and the shown toasts report has already
     * printed; the next report starts from these counts.
     */
    private int jsSeen;
    private int requestsSeen;
    private int toastsSeen;
    /**
     * Two marks into the log: logSeen moves only with the log command and warnSeen with every
     * call. log therefore prints everything since the last log, including errors a report already
     * showed.
     */
    private int logSeen;
    private int warnSeen;

    @Test
    public void session() throws Exception {
        // Writes to the standard output descriptor as UTF-8 with autoflush, so non-ASCII text from
        // the app prints intact and each line appears as soon as it is written.
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        host = new Host(out);
        StandInServer.start();
        out.println("stand-in server on " + StandInServer.BASE);
        try {
            // The launch is itself a step, so its output and first screen appear before the first
            // command is read.
            step(host::launchMain);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped, so a file of commands can
                // hold comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                // quit ends the loop, and so does the end of input; either way the finally block
                // stops the server.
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

    /** Runs one command, lets posted and background work finish, then prints what changed. */
    private void step(Host.Action action) {
        // guarded prints and swallows any error because out is set, so settle and report still run
        // and the screen after a failed command is shown too.
        host.guarded(action);
        host.settle();
        report();
    }

    private void command(String line) throws Exception {
        // The first word picks the command; the rest, trimmed, is its argument text, empty when
        // there is none.
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "call":
                call(rest);
                break;
            case "js": {
                String[] js = rest.split("\\s+", 2);
                // js 3004 {json} calls jsBridge(3004, the JSON text). The code must parse as an
                // int, and with no data an empty string is sent.
                host.topSide().jsBridge(Integer.parseInt(js[0]), js.length > 1 ? js[1] : "");
                break;
            }
            case "login": {
                String[] login = rest.split("\\s+", 2);
                // The account is the first word; anything after it is JSON with extra request
                // fields, and null when absent.
                host.login(login[0], login.length > 1 ? login[1] : null);
                break;
            }
            case "tap":
                host.tap(rest);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.waitFor(Long.parseLong(rest));
                break;
            case "screen":
                // Nothing to do here: step reports the screen after every command.
                break;
            case "log":
                printLog(true);
                break;
            default:
                out.println("  ? commands: call, js, login, tap, back, wait, screen, log, quit");
        }
    }

    /** call Class.method args: the static method by reflection. */
    private void call(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        String argText = parts.length > 1 ? parts[1].trim() : "";
        // For CPSDKBridge.pay {json}, the class is what comes before the last dot and the method
        // what comes after it.
        int dot = parts[0].lastIndexOf('.');
        String className = parts[0].substring(0, dot);
        String methodName = parts[0].substring(dot + 1);
        Class<?> cls;
        try {
            // A short name is tried under galritro.platform first; only if that fails is it taken
            // as a full class name.
            cls = Class.forName("galritro.platform." + className);
        } catch (ClassNotFoundException e) {
            cls = Class.forName(className);
        }
        Method method = null;
        // The first static method with that name is kept. A later one replaces it when its count
        // of non-Context parameters is 0 for empty argument text, or 1 for any argument text, so
        // among overloads a one-value form is preferred.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
                    && (method == null || valueParams(m) == (argText.isEmpty() ? 0 : 1))) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(parts[0]);
        }
        int n = valueParams(method);
        List<String> values = new ArrayList<>();
        // One value parameter takes the whole text, so a JSON object with spaces stays in one
        // piece.
        if (n == 1) {
            values.add(argText);
        } else if (n > 1 && argText.startsWith("[")) {
            org.json.JSONArray array = new org.json.JSONArray(argText);
            for (int i = 0; i < array.length(); i++) {
                values.add(String.valueOf(array.get(i)));
            }
        } else if (n > 1) {
            values.addAll(Arrays.asList(argText.split("\\s+", n)));
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int v = 0;
        for (int i = 0; i < types.length; i++) {
            // Context parameters take the top activity and use up no value. The others take values
            // in order, and a parameter with no value left gets empty text.
            if (Context.class.isAssignableFrom(types[i])) {
                args[i] = Objects.requireNonNull(host.top(), "no activity is running");
            } else {
                args[i] = convert(types[i], v < values.size() ? values.get(v) : "");
                v++;
            }
        }
        Object result = method.invoke(null, args);
        if (method.getReturnType() != void.class) {
            // An int[] is printed element by element, since its own toString shows no contents.
            out.println("  = " + (result instanceof int[] a ? Arrays.toString(a) : result));
        }
    }

    private static int valueParams(Method m) {
        // Counts the parameters that the command text must fill, leaving out Context ones.
        return (int) Arrays.stream(m.getParameterTypes()).filter(t -> !Context.class.isAssignableFrom(t)).count();
    }

    /**
     * The parse methods throw on bad text, for example an empty value for an int. A boolean is
     * true only for the text true, in any case.
     */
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

    private void report() {
        List<String> scripts = new ArrayList<>(ConchJNI.scripts);
        // Works on a copy, with the start clamped to its size, so scripts added meanwhile wait for
        // the next report and a list that got shorter prints nothing.
        for (String script : scripts.subList(Math.min(jsSeen, scripts.size()), scripts.size())) {
            String event = Host.event(script);
            out.println(event != null ? "  JS event: " + event : "  JS: " + script);
        }
        jsSeen = scripts.size();
        List<StandInServer.Request> requests = StandInServer.requests();
        for (int i = Math.min(requestsSeen, requests.size()); i < requests.size(); i++) {
            String r = requests.get(i).toString();
            // Each request is cut to its first 300 characters, followed by ....
            out.println("  server <- " + (r.length() > 300 ? r.substring(0, 300) + "..." : r));
        }
        requestsSeen = requests.size();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // A toast with a view is read through Host.collect. A plain toast gets text only if it is
        // the last one shown, taken from ShadowToast's latest text; otherwise it prints as
        // "toast:" with nothing after it.
        for (int i = toastsSeen; i < toasts.size(); i++) {
            List<String> texts = new ArrayList<>();
            if (toasts.get(i).getView() != null) {
                host.collect(toasts.get(i).getView(), texts);
            } else if (i == toasts.size() - 1) {
                texts.add(ShadowToast.getTextOfLatestToast());
            }
            out.println("  toast: " + String.join(" | ", texts));
        }
        toastsSeen = toasts.size();
        // false, so a report prints only errors logged since the last call.
        printLog(false);

        out.println("  screen (" + (host.top() == null ? "no activity" : host.top().getClass().getSimpleName()) + "):");
        List<String> windows = host.screen();
        for (String window : windows) {
            out.println("    " + window);
        }
        if (windows.isEmpty()) {
            out.println("    (nothing)");
        }
    }

    /** Logs since the last call: all of them when asked, else only errors. */
    private void printLog(boolean all) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // log starts from logSeen and prints every level; a report starts from warnSeen and prints
        // only ERROR and ASSERT.
        for (int i = all ? logSeen : warnSeen; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (all || item.type >= android.util.Log.ERROR) {
                // The letter is picked by the Android level minus 2, clamped to 0..5: VERBOSE 2
                // gives V, ERROR 6 gives E and ASSERT 7 gives A.
                out.println("  log " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + "/" + item.tag + ": " + item.msg
                        + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        // warnSeen advances on every call, so a report never repeats an error that log or an
        // earlier report printed.
        warnSeen = logs.size();
        if (all) {
            logSeen = logs.size();
        }
    }
}
