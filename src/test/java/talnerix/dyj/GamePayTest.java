/*
 * Runs two pays after a login as alice. The first carries isPay true in its Base64 extension and
 * opens the pay page, whose URL must hold the order fields. paySuccess comes only when the page's
 * jsBridge answers with code 3001, and the page then closes. The second carries isPay false, so no
 * page opens and a tip dialog with the message stays over the game until 确认 is tapped.
 */
package talnerix.dyj;

import android.util.Base64;

import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;

import galritro.platform.CPSDKBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: the game's pay through the pay page to paySuccess; a closed shop shows its tip instead. */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    @Test
    public void payPageReportsPaySuccessAndIsPayFalseShowsTheTip() throws Exception {
        Host host = GameRun.start();
        GameRun.login(host, "alice");

        // The role name has quotes, as a player may choose.
        CPSDKBridge.pay(order("{\"isPay\":true,\"pubsdkOrderId\":\"P-9\"}"));
        host.settle();
        ActivitySide page = host.topSide();
        // URLDecoder turns both + and %XX back into characters, so the space in "60 gems" and the
        // quotes in the role name match however the URL encoded them.
        String url = URLDecoder.decode(page.getIntent().getStringExtra("tagUrl"), "UTF-8");
        assertTrue(url, url.startsWith(StandInServer.BASE + "/web/pay?"));
        for (String part : new String[]{"pubsdkOrderId=P-9", "goodsName=60 gems", "goodsId=p1", "goodsPrice=6.00", "roleName=Hero \"1\""}) {
            assertTrue(url, url.contains(part));
        }
        assertEquals(0, GameRun.count(host, "paySuccess"));
        page.jsBridge(3001, "{\"orderId\":\"cp-1\",\"pubsdkOrderId\":\"P-9\"}");
        host.settle();
        assertEquals(1, GameRun.count(host, "paySuccess"));
        assertTrue(host.top() instanceof MainActivity);

        CPSDKBridge.pay(order("{\"isPay\":false,\"msg\":\"充值维护中\"}"));
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        String tip = host.screen().get(0);
        assertTrue(tip, tip.contains("充值提示") && tip.contains("充值维护中"));
        host.tap("确认");
        host.settle();
        assertFalse(host.screen().toString().contains("充值提示"));
        // Still 1: the refused pay adds neither a paySuccess nor an error event.
        assertEquals(1, GameRun.count(host, "paySuccess"));
        assertEquals(0, GameRun.count(host, "error"));
    }

    private static JSONObject order(String extension) throws Exception {
        // The JSON text holds the role name as Hero \"1\", whose value is Hero "1", the form the
        // URL check expects. NO_WRAP keeps the Base64 extension free of line breaks.
        return new JSONObject("{\"productId\":\"p1\",\"productName\":\"60 gems\",\"productDesc\":\"gems\","
                + "\"productPrice\":\"6.00\",\"ratio\":10,\"buyNum\":1,\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero \\\"1\\\"\",\"roleLevel\":5,\"vip\":\"0\",\"orderId\":\"cp-1\"}")
                .put("extension", Base64.encodeToString(extension.getBytes("UTF-8"), Base64.NO_WRAP));
    }
}
