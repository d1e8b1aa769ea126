/*
 * Shared steps for the game tests, each working on the Host the test holds. start brings a fresh
 * MainActivity up to sdkInit, and login adds a signed-in user on top of that. count, awaitEvent
 * and ballShown read what the game heard and showed. A test calls start first, because login needs
 * the Host it returns.
 */
package talnerix.dyj;

import galritro.platform.CPSDKBridge;
import stubs.launcher.Host;

import static org.junit.Assert.assertTrue;

/** A first start of MainActivity as the player and the game script drive it. */
final class GameRun {

    private GameRun() {
    }

    /** Launch, consent, announcement closed, then the script's initialize answered with sdkInit. */
    static Host start() throws Exception {
        Host host = new Host(null);
        host.launchMain();
        host.tap("同意");
        host.settle();
        host.tap("关闭");
        host.settle();
        // 1 s passes after the dialogs close before initialize is called; awaitEvent then allows
        // up to 5 s more.
        host.waitFor(1000);
        CPSDKBridge.initialize();
        awaitEvent(host, "sdkInit");
        return host;
    }

    /** The script's login and the page's sign-in, up to loginSuccess and the ball (shown 0.5 s later). */
    static void login(Host host, String account) throws Exception {
        CPSDKBridge.login();
        host.settle();
        host.login(account, null);
        awaitEvent(host, "loginSuccess");
        host.waitFor(600);
    }

    /** Lets up to 5 s pass until the game heard the event. */
    static void awaitEvent(Host host, String event) {
        // At most 100 waits of 50 ms, 5000 ms in all; the loop ends as soon as one event is
        // counted.
        for (int i = 0; i < 100 && count(host, event) == 0; i++) {
            host.waitFor(50);
        }
        assertTrue(event + " not in " + host.jsEvents(), count(host, event) > 0);
    }

    /** How many times the game heard the event. */
    static long count(Host host, String event) {
        // Matches the bare name or the name followed by a space, so "sdkInit {...}" counts for
        // sdkInit but "sdkInitX" does not.
        return host.jsEvents().stream().filter(e -> e.equals(event) || e.startsWith(event + " ")).count();
    }

    /** Whether a visible window shows the floating ball. */
    static boolean ballShown(Host host) {
        return host.screen().stream().anyMatch(w -> w.contains("[#lasdk_float_img_normal]"));
    }
}
