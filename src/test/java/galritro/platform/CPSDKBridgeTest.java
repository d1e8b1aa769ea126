/*
 * Checks two CPSDKBridge calls by the scripts they send back to the game through ConchJNI.scripts.
 * pay answers an order that lacks extension with an 'error' event and posts nothing to the main
 * looper. A complete order sends no script but leaves work queued on the looper. getDeviceEnv
 * sends a 'deviceEnv' event whose single argument is base64-encoded JSON. setUp drains the main
 * looper first, so the idle checks see only what pay posts.
 */
package galritro.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.talnerix.cpsdk.platform.CPSDK;

import java.nio.charset.StandardCharsets;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Error path of the game's pay call (job 7) and the device environment answer (job 9). */
@RunWith(RobolectricTestRunner.class)
public class CPSDKBridgeTest {

    @Before
    public void setUp() {
        // Runs anything left over from startup, so isIdle reflects pay alone.
        shadowOf(Looper.getMainLooper()).idle();
        ConchJNI.scripts.clear();
    }

    @Test
    public void payWithAMissingFieldAnswersErrorAndDoesNotPay() throws Exception {
        // Has every pay field except extension, which is what triggers the parse error.
        JSONObject order = new JSONObject("{\"productId\":\"p1\",\"productName\":\"60钻石\",\"productDesc\":\"d\","
                + "\"productPrice\":\"6\",\"ratio\":10,\"buyNum\":1,\"serverId\":\"s1\",\"serverName\":\"一服\","
                + "\"roleId\":\"r1\",\"roleName\":\"n\",\"roleLevel\":3,\"vip\":\"0\",\"orderId\":\"o1\"}");

        CPSDKBridge.pay(order);
        assertEquals("if(window['ConchListener']){ConchListener.instance.call('error', 'Parse PayParams Error')}",
                ConchJNI.scripts.get(ConchJNI.scripts.size() - 1));
        // An idle looper proves no pay task was posted.
        assertTrue("no pay may be scheduled", shadowOf(Looper.getMainLooper()).isIdle());

        ConchJNI.scripts.clear();
        // Adding extension completes the order: no error script is sent, and a task now waits on
        // the looper.
        CPSDKBridge.pay(order.put("extension", "e30="));
        assertTrue(ConchJNI.scripts.isEmpty());
        assertFalse("the complete order is handed to CPSDK.pay", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void deviceEnvCarriesTheChannelInBase64() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CPSDK is initialized with an activity before the channel and device id are read.
        CPSDK.init(activity);

        CPSDKBridge.getDeviceEnv();
        String prefix = "if(window['ConchListener']){ConchListener.instance.call('deviceEnv', '";
        String script = ConchJNI.scripts.get(ConchJNI.scripts.size() - 1);
        assertTrue(script, script.startsWith(prefix) && script.endsWith("')}"));
        // Cuts off the prefix and the three-character tail "')}", then base64-decodes the rest as
        // UTF-8 JSON.
        JSONObject env = new JSONObject(new String(Base64.decode(
                script.substring(prefix.length(), script.length() - 3), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("12", env.getString("channelId"));
        assertEquals("100", env.getString("adId"));
        assertEquals(CPSDK.getDeviceId(), env.getString("deviceId"));
        assertEquals("android", env.getString("os"));
    }
}
