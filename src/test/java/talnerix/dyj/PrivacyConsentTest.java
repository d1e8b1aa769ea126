/*
 * Walks the consent dialog of a first start. Back leaves the dialog up, and each agreement link
 * opens a web page in a dialog whose 关闭 returns to the exact dialog text. 不同意并退出 swaps in a
 * decline pane, and 返回查看 undoes that. Only 同意 moves on, to the announcement and one config
 * request.
 */
package talnerix.dyj;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the consent dialog's links, its decline pane and the way back, and 同意 going on with init. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    private final Host host = new Host(null);

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void linksDeclinePaneAndAgree() throws Exception {
        host.launchMain();
        Activity main = host.top();
        String dialog = host.screen().get(0);
        assertTrue(dialog, dialog.startsWith("[dialog] 用户协议与隐私政策") && dialog.endsWith("| 不同意并退出 | 同意"));
        host.back();
        // Comparing the whole screen line shows that nothing about the dialog changed.
        assertTrue("back does not close it", host.screen().get(0).equals(dialog));

        host.tap("用户协议");
        assertTrue(host.screen().get(0), host.screen().get(0).startsWith("[dialog] 关闭 | [web page " + StandInServer.BASE + "/web/agreement/user]"));
        host.tap("关闭");
        assertTrue(host.screen().get(0).equals(dialog));

        host.tap("不同意并退出");
        String decline = host.screen().get(0);
        assertTrue(decline, decline.startsWith("[dialog] 用户协议与隐私政策 | 不授权同意《用户协议》和《隐私政策》将无法进行游戏 | 是否确认退出游戏 | 退出游戏 | 返回查看"));
        // The pane's own text contains 同意 inside 不授权同意, so the check rules out only a 同意 button,
        // written as "同意 |" or at the end.
        assertFalse(decline.contains("同意 |") || decline.endsWith("同意"));
        host.tap("《隐私政策》");
        assertTrue(host.screen().get(0).startsWith("[dialog] 关闭 | [web page " + StandInServer.BASE + "/web/agreement/privacy]"));
        host.tap("关闭");
        assertTrue(host.screen().get(0).equals(decline));
        // 退出游戏 ends in System.exit(0), which would end the test JVM: it stays untapped.
        host.tap("返回查看");
        assertTrue(host.screen().get(0).equals(dialog));
        // 返回查看 leaves the activity running, so consent can still be given.
        assertFalse(main.isFinishing());

        host.tap("同意");
        host.settle();
        assertFalse(host.screen().toString().contains("不同意并退出"));
        assertTrue(host.screen().get(0).startsWith("[dialog] 公告"));
        assertEquals(1, StandInServer.requests("/api/announcement/config").size());
    }
}
