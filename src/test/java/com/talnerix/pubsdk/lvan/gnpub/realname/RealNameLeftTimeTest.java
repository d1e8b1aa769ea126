/*
 * Checks the anti-addiction timer after a user with isRealAuth 1 comes back from the login page.
 * Each round calls PUBSDK.login, builds ActivitySide from the started intent and hands it the user
 * JSON through jsBridge. It then moves the main looper's clock forward with idle, so that delayed
 * tips fire without real waiting. Login results collect in logins; all rounds share the one inited
 * SDK and run in order.
 */
package com.talnerix.pubsdk.lvan.gnpub.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;
import com.talnerix.pubsdk.platform.PUBSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Anti-addiction: the login page's user with isRealAuth 1 and its leftTime. */
@RunWith(RobolectricTestRunner.class)
public class RealNameLeftTimeTest {

    private final List<String> logins = new ArrayList<>();

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void leftTimeZeroBlocksAndPositiveLeftTimeCountsDownToTips() throws Exception {
        StandInServer.reset();
        // The announcement is switched off before the server starts, so init finishes without a
        // dialog waiting to be closed.
        StandInServer.announcement.put("announcementSwitch", false);
        StandInServer.start();
        SPUtil.getInstance().put("isShowPri", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] inited = {false};
        PUBSDK.setSDKListener(new PUBIListener() {
            public void onInitSuccess() { inited[0] = true; }
            public void onInitFailed(String error) { }
            public void onLoginSuccess(String accountID) { logins.add(accountID); }
            public void onLogoutSuccess() { }
            public void onPaySuccess() { }
            public void onCustomResult(int code, String value) { }
        });
        PUBSDK.init(host);
        Host.until(() -> inited[0], 5000);

        ActivitySide page = openLoginPage();
        // With leftTime 0 the page finishes, a blocking tip shows, and no login is reported.
        page.jsBridge(3004, user(0));
        idle(Duration.ZERO);
        assertTrue(page.isFinishing());
        assertTrue(latestTip().contains("未成年玩家仅可在周五、周六、周日"));
        assertTrue("no login with leftTime 0", logins.isEmpty());

        // leftTime 1000 logs in at once; the first warning is due 900 s before time runs out, at
        // 1000 - 900 = 100 s.
        openLoginPage().jsBridge(3004, user(1000));
        idle(Duration.ZERO);
        assertEquals(1, logins.size());
        AlertDialog tip2 = ShadowAlertDialog.getLatestAlertDialog();
        idle(Duration.ofSeconds(99));
        // At 99 s the latest dialog is still the one captured before, so nothing new has shown.
        assertSame("no tip before 100 s", tip2, ShadowAlertDialog.getLatestAlertDialog());
        // At 101 s the 15-minute warning is up.
        idle(Duration.ofSeconds(2));
        assertTrue(latestTip().contains("15分钟后您今日将无法进行游戏"));
        // At 981 s the clock is still short of 100 + 900 = 1000, so the final tip is not yet due.
        idle(Duration.ofSeconds(880));
        assertTrue("tip 4 only 15 min after tip 1", latestTip().contains("15分钟后"));
        // At 1001 s the leftTime has run out and the limit tip shows.
        idle(Duration.ofSeconds(20));
        assertTrue(latestTip().contains("今日您的在线时长已达到上限"));

        // leftTime 300 is at or under 900, so no warning comes first and the limit tip is due at
        // 300 s.
        openLoginPage().jsBridge(3004, user(300));
        idle(Duration.ZERO);
        assertEquals(2, logins.size());
        AlertDialog tip4 = ShadowAlertDialog.getLatestAlertDialog();
        idle(Duration.ofSeconds(301));
        // 301 s in, a new dialog has taken the place of the one remembered above.
        assertNotSame(tip4, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue("leftTime <= 900 goes straight to tip 4", latestTip().contains("今日您的在线时长已达到上限"));
    }

    private ActivitySide openLoginPage() {
        PUBSDK.login();
        // login starts the page through a post on the main looper, so idling lets it run before
        // the intent is taken.
        idle(Duration.ZERO);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("login page opened", intent);
        return Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
    }

    /**
     * The account is the same in every round; only leftTime changes.
     */
    private static String user(long leftTime) {
        JSONObject user = new JSONObject();
        user.put("pubAccountId", 10001);
        user.put("pubAccountName", "amy");
        user.put("pubToken", "token-amy");
        user.put("isNewUser", false);
        user.put("isRealAuth", 1);
        user.put("leftTime", leftTime);
        return user.toJSONString();
    }

    private static String latestTip() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The test fails if the latest dialog is not showing; otherwise the dialog's message is
        // returned.
        assertTrue(dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void idle(Duration d) {
        // idleFor moves the main looper's clock forward and runs every task due by then;
        // Duration.ZERO runs only the tasks already due.
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(d);
    }
}
