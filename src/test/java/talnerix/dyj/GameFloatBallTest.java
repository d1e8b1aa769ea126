package talnerix.dyj;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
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
        int y0 = ball.getResources().getDisplayMetrics().heightPixels / 2;
        assertEquals("left-center", 0, lp.x);
        assertEquals(y0, lp.y);

        send(ball, MotionEvent.ACTION_DOWN, 10, 10);
        send(ball, MotionEvent.ACTION_UP, 10, 10);
        host.settle();
        String url = host.topSide().getIntent().getStringExtra("tagUrl");
        assertTrue(url, url.startsWith(StandInServer.BASE + "/web/usercenter?") && url.contains("isNewDevice=0"));
        host.topSide().jsBridge(3002, "");
        host.settle();
        host.waitFor(1100);
        assertEquals("tucked half away on the left", -w / 2, lp.x);

        send(ball, MotionEvent.ACTION_DOWN, 10, 10);
        send(ball, MotionEvent.ACTION_MOVE, 210, 50);
        assertEquals(-w / 2 + 200, lp.x);
        assertEquals(y0 + 40, lp.y);
        Thread.sleep(200);
        send(ball, MotionEvent.ACTION_UP, 210, 50);
        host.waitFor(400);
        assertTrue("a drag is no tap", host.top() instanceof MainActivity);
        assertEquals("snapped to the nearer, right edge", screenWidth - w, lp.x);
        host.waitFor(700);
        assertEquals("tucked half away on the right", screenWidth - w / 2, lp.x);
    }

    private static void send(View ball, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The window holding the floating ball. */
    private static View ball() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            int id = root.getResources().getIdentifier("lasdk_float_img_normal", "id", root.getContext().getPackageName());
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no floating ball");
    }
}
