/*
 * CPSDKBridge.exit shows a confirm dialog. Tapping 再玩一会 closes it and leaves the same MainActivity
 * on top and not finishing. A second exit followed by 退出游戏 finishes the activity and leaves no
 * screen on top. host.settle after each step runs pending UI work before the screen is read.
 */
package talnerix.dyj;

import galritro.platform.CPSDKBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: the script's exit asks first; 再玩一会 keeps the game, 退出游戏 ends it. */
@RunWith(RobolectricTestRunner.class)
public class GameExitTest {

    @Test
    public void exitDialogKeepsPlayingOrEndsTheGame() throws Exception {
        Host host = GameRun.start();
        MainActivity game = (MainActivity) host.top();

        CPSDKBridge.exit();
        host.settle();
        String dialog = host.screen().get(0);
        assertTrue(dialog, dialog.contains("是否退出游戏") && dialog.contains("再玩一会"));
        host.tap("再玩一会");
        host.settle();
        assertFalse(host.screen().toString().contains("是否退出游戏"));
        assertFalse(game.isFinishing());
        // Identity check: the activity on top must be the original one, not a restarted copy.
        assertTrue(host.top() == game);

        CPSDKBridge.exit();
        host.settle();
        host.tap("退出游戏");
        host.settle();
        // Either state is accepted, since settle may return before the finish has reached destroy.
        assertTrue(game.isFinishing() || game.isDestroyed());
        assertNull(host.top());
    }
}
