/*
 * Checks that after the script's logout the game hears logoutSuccess again on every resume of
 * MainActivity, and stops hearing it once the script calls logoutRecive. awayAndBack makes the
 * resume happen: it covers the game with a plain Activity and closes that Activity again.
 */
package talnerix.dyj;

import android.app.Activity;
import android.content.Intent;

import galritro.platform.CPSDKBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: logoutSuccess, repeated whenever the game comes back until the script's logoutRecive. */
@RunWith(RobolectricTestRunner.class)
public class GameLogoutTest {

    @Test
    public void logoutRepeatsOnResumeUntilReceived() throws Exception {
        Host host = GameRun.start();
        GameRun.login(host, "alice");
        assertTrue(GameRun.ballShown(host));
        awayAndBack(host);
        assertEquals("no logoutSuccess while signed in", 0, GameRun.count(host, "logoutSuccess"));

        CPSDKBridge.logout();
        host.settle();
        assertEquals(1, GameRun.count(host, "logoutSuccess"));
        assertFalse("the ball goes with the user", GameRun.ballShown(host));
        awayAndBack(host);
        // The count is kept so the next resume can be shown to add still more events.
        long repeated = GameRun.count(host, "logoutSuccess");
        assertTrue("repeated on resume", repeated > 1);
        awayAndBack(host);
        assertTrue("again on the next resume", GameRun.count(host, "logoutSuccess") > repeated);

        CPSDKBridge.logoutRecive();
        // Counted after logoutRecive, so only what the following resume adds is compared.
        long heard = GameRun.count(host, "logoutSuccess");
        awayAndBack(host);
        assertEquals(heard, GameRun.count(host, "logoutSuccess"));
    }

    /** Another screen over the game, then back: MainActivity pauses and resumes. */
    private static void awayAndBack(Host host) {
        Activity game = host.top();
        game.startActivity(new Intent(game, Activity.class));
        host.settle();
        assertFalse(host.top() instanceof MainActivity);
        host.top().finish();
        host.settle();
        // Identity, not type: the same MainActivity instance must come back, resumed rather than
        // created anew.
        assertTrue(host.top() == game);
    }
}
