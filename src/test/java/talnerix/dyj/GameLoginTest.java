/*
 * Drives the game's login from the script's call, through the sign-in page, to loginSuccess. The
 * page URL must carry the project, subgame and channel ids. After Host signs in as alice, the
 * token in the event must be the cp token that /cp/user/auth issued for the page's pubToken. The
 * account is also saved locally, the page closes and the floating ball shows.
 */
package talnerix.dyj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.TalnerixUserManager;

import galritro.platform.CPSDKBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the game's login through the login page up to loginSuccess and the floating ball. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {

    @Test
    public void pageSignInReachesTheGameSavesTheUserAndShowsTheBall() throws Exception {
        Host host = GameRun.start();
        assertFalse(GameRun.ballShown(host));

        CPSDKBridge.login();
        host.settle();
        String url = host.topSide().getIntent().getStringExtra("tagUrl");
        assertTrue(url, url.startsWith(StandInServer.BASE + "/web/pub?") && url.contains("projectId=10&subgameId=11&channelId=12"));
        JSONObject user = JSON.parseObject(host.login("alice", null));
        GameRun.awaitEvent(host, "loginSuccess");
        // 600 ms covers the half-second delay before the ball appears.
        host.waitFor(600);

        assertEquals(1, GameRun.count(host, "loginSuccess"));
        // substring(13) drops the event name and its space, since "loginSuccess " is 13
        // characters, leaving only the JSON; orElseThrow fails the test when no loginSuccess was
        // heard.
        JSONObject heard = JSON.parseObject(host.jsEvents().stream().filter(e -> e.startsWith("loginSuccess "))
                .findFirst().orElseThrow(AssertionError::new).substring(13));
        assertEquals("1", heard.getString("zoneId"));
        assertEquals("3001", heard.getString("tunnelId"));
        assertEquals("2001", heard.getString("pubId"));
        assertTrue(StandInServer.isCpToken(heard.getString("cpsdkToken")));
        assertEquals(heard.getString("cpsdkToken"), heard.getString("token"));
        // The pubToken the page returned is the one sent in the first /cp/user/auth request, which
        // ties the cp token to this sign-in.
        assertEquals(user.getString("pubToken"), StandInServer.requests("/cp/user/auth").get(0).json().getString("pubToken"));

        JSONObject saved = JSON.parseObject(TalnerixUserManager.getLocalLoginAccount(host.top()));
        assertEquals("alice", saved.getString("pubAccountName"));
        assertEquals(user.getString("pubToken"), saved.getString("pubToken"));
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.screen().toString(), GameRun.ballShown(host));
    }
}
