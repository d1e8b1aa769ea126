/*
 * Starts the game, logs in, finds the floating ball's window and drives it with synthetic touch
 * events, reading its position from the window's layout params. A tap opens the user center; after
 * the page's 3002 and a wait, the ball tucks half off the left edge. A drag moves it by the
 * finger's offset, and on release it snaps to the nearer edge, then tucks. Later steps cover a
 * release just off the edge, catching the ball mid-snap, hiding it before logout, and showing it
 * again after a restart in the same process.
 */
package talnerix.dyj;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.talnerix.pubsdk.lvan.gnpub.floatview.SyFloatView;

import galritro.platform.CPSDKBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Job 11: the floating ball opens the user center on a tap; dragged, it snaps to an edge and tucks half away. */
@RunWith(RobolectricTestRunner.class)
public class GameFloatBallTest {

    @Test
    public void tapOpensUserCenterAndDragSnapsThenTucks() throws Exception {
        Host host = GameRun.start();
        GameRun.login(host, "alice");
        View ball = ball();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screenWidth = ball.getResources().getDisplayMetrics().widthPixels;
        int w = ball.getWidth();
        // The ball starts on the left edge at the screen's vertical centre.
        int y0 = ball.getResources().getDisplayMetrics().heightPixels / 2;
        assertEquals("left-center", 0, lp.x);
        assertEquals(y0, lp.y);

        // Down and up at one point, with no move between them, count as a tap.
        send(ball, MotionEvent.ACTION_DOWN, 10, 10);
        send(ball, MotionEvent.ACTION_UP, 10, 10);
        host.settle();
        String url = host.topSide().getIntent().getStringExtra("tagUrl");
        assertTrue(url, url.startsWith(StandInServer.BASE + "/web/usercenter?") && url.contains("isNewDevice=0"));
        host.topSide().jsBridge(3002, "");
        host.settle();
        host.waitFor(1100);
        // After the page's 3002 and 1100 ms, the ball is tucked, so x is minus half its width.
        assertEquals("tucked half away on the left", -w / 2, lp.x);

        send(ball, MotionEvent.ACTION_DOWN, 10, 10);
        send(ball, MotionEvent.ACTION_MOVE, 210, 50);
        // Worked example: from the tucked x of −w/2, a 200 px move right gives −w/2 + 200, and a
        // 40 px move down gives y0 + 40.
        assertEquals(-w / 2 + 200, lp.x);
        assertEquals(y0 + 40, lp.y);
        Thread.sleep(200);
        send(ball, MotionEvent.ACTION_UP, 210, 50);
        host.waitFor(400);
        assertTrue("a drag is no tap", host.top() instanceof MainActivity);
        // Released nearer the right, it snaps to x = screenWidth − w; after another 700 ms it
        // tucks to screenWidth − w/2.
        assertEquals("snapped to the nearer, right edge", screenWidth - w, lp.x);
        host.waitFor(700);
        assertEquals("tucked half away on the right", screenWidth - w / 2, lp.x);

        send(ball, MotionEvent.ACTION_DOWN, 300, 50);
        Thread.sleep(200);
        // The move's offset is 305 − lp.x − 300 = 5 − lp.x, so the ball ends at x 5 whatever its
        // tucked x was, then snaps back to 0.
        send(ball, MotionEvent.ACTION_MOVE, 305 - lp.x, 50);
        send(ball, MotionEvent.ACTION_UP, 305 - lp.x, 50);
        host.waitFor(400);
        assertEquals("let go 5 px out, it still snaps home", 0, lp.x);

        // Caught again while it snaps: the snap stops and the finger alone moves it.
        send(ball, MotionEvent.ACTION_DOWN, 0, 50);
        Thread.sleep(200);
        send(ball, MotionEvent.ACTION_MOVE, 150, 50);
        send(ball, MotionEvent.ACTION_UP, 150, 50);
        Thread.sleep(40);
        send(ball, MotionEvent.ACTION_DOWN, 150, 50);
        Thread.sleep(20);
        send(ball, MotionEvent.ACTION_MOVE, 450, 50);
        Thread.sleep(200);
        // Read before the release, so this position comes from the finger after the snap was
        // caught, not from a new snap.
        assertEquals(screenWidth - w, lp.x);
        send(ball, MotionEvent.ACTION_UP, 450, 50);

        // Hidden, and let go just before the logout: the ball goes with the user and nothing fails.
        send(ball, MotionEvent.ACTION_DOWN, 450, 50);
        Thread.sleep(200);
        send(ball, MotionEvent.ACTION_MOVE, 300, 50);
        send(ball, MotionEvent.ACTION_UP, 300, 50);
        // The ball is hidden right after a drag release, before logout, to show that nothing fails
        // in that order.
        SyFloatView.getInstance(host.top()).hide();
        CPSDKBridge.logout();
        host.waitFor(400);
        // After logout no window holds the ball view, so ball() throws.
        assertThrows(AssertionError.class, GameFloatBallTest::ball);

        // The game started again in the same process: the next login shows the ball on it.
        host.top().finish();
        host.settle();
        host.launchMain();
        host.waitFor(1500);
        // The relaunched game needs CPSDKBridge initialized again before the next login.
        CPSDKBridge.initialize();
        host.waitFor(1000);
        GameRun.login(host, "alice");
        // Polls up to 50 × 100 ms for the ball to appear after login.
        for (int i = 0; i < 50 && !GameRun.ballShown(host); i++) {
            host.waitFor(100);
        }
        assertTrue(GameRun.ballShown(host));
    }

    private static void send(View ball, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the coordinates are given in
        // the root view's space.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The window holding the floating ball. */
    private static View ball() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            // The ball's view id is looked up by name in the root's package; a window holding that
            // view is taken to be the ball.
            int id = root.getResources().getIdentifier("lasdk_float_img_normal", "id", root.getContext().getPackageName());
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no floating ball");
    }
}
