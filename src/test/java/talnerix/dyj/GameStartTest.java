/*
 * Follows a first start through the consent dialog and the announcement to one index fetch and the
 * engine view under the watermark. Once the script calls initialize, sdkInit follows with device
 * and battery data. The same Host then launches MainActivity twice more without network. The first
 * time, 退出 closes just that copy. The second time, 设置 and a restored network lead to the engine
 * loading the index URL. Consent stored by the first 同意 is never asked for again.
 */
package talnerix.dyj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.platform.CPSDK;

import galritro.platform.CPSDKBridge;
import galritro.platform.OSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 13: a first start through consent and announcement to sdkInit, the engine under the watermark; no network -> 设置 / 退出. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host(null);

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void firstStartReachesSdkInitAndTheEngineAndNoNetworkOffersSettingsOrExit() throws Exception {
        // Sent as a sticky broadcast before launch, so it is there when the battery is read; level
        // 45 of scale 50 gives the 90 percent checked below.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        host.launchMain();
        List<String> screen = host.screen();
        assertTrue(screen.toString(), screen.get(0).startsWith("[dialog] 用户协议与隐私政策") && screen.contains("[dialog] Security"));

        host.tap("同意");
        host.settle();
        assertTrue(host.screen().get(0).startsWith("[dialog] 公告"));
        host.tap("关闭");
        host.settle();
        String nativeUrl = StandInServer.BASE + "/game/index.js";
        assertEquals(1, StandInServer.requests("/index.json").size());
        // The cast holds only because OSSDK.gameView is a TextView here, whose text is the URL the
        // engine was given.
        assertEquals(nativeUrl, ((TextView) OSSDK.gameView).getText().toString());
        assertTrue(host.screen().contains("[MainActivity] " + nativeUrl));
        ViewGroup content = host.top().findViewById(android.R.id.content);
        assertEquals("game view under the watermark layer", 2, content.getChildCount());
        // The game view sits at index 0 and the watermark layer above it at 1.
        assertSame(OSSDK.gameView, content.getChildAt(0));
        assertTrue("sdkInit waits for the game's call", host.jsEvents().isEmpty());

        CPSDKBridge.initialize();
        // Called after the dialogs, initialize answers at once: the single event is there without
        // any waiting.
        assertEquals(1, host.jsEvents().size());
        String event = host.jsEvents().get(0);
        assertTrue(event, event.startsWith("sdkInit "));
        // substring(8) drops "sdkInit ", leaving the JSON.
        JSONObject init = JSONObject.parseObject(event.substring(8));
        assertFalse(CPSDK.getDeviceId().isEmpty());
        assertEquals(CPSDK.getDeviceId(), init.getString("deviceId"));
        assertEquals(90, init.getIntValue("batteryPercent"));
        assertTrue(init.getBooleanValue("batteryCharging"));
        assertEquals("101", init.getString("cpsdkVersion"));
        assertEquals("201", init.getString("pubsdkVersion"));
        assertEquals("1001", init.getString("gameId"));
        host.waitFor(1500);
        MainActivity game = (MainActivity) host.top();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later; setting null makes the device
        // look offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.launchMain();
        MainActivity offline = (MainActivity) host.top();
        // A new launch puts a second MainActivity above the first.
        assertNotSame(game, offline);
        host.waitFor(1600);
        assertTrue(host.screen().toString(), host.screen().contains("[dialog] 连接失败，请检查网络或与开发商联系 | 是否对网络进行设置? | 退出 | 设置"));
        assertFalse("consent is stored", host.screen().toString().contains("用户协议与隐私政策"));
        // The latest AlertDialog is the network one; back must leave it open with its choice.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        host.settle();
        assertTrue("the back key leaves the choice", host.screen().toString().contains("是否对网络进行设置?"));
        host.tap("退出");
        host.settle();
        assertTrue(offline.isFinishing());
        // 退出 finishes only the offline copy. The first game is on top again, and the index was not
        // fetched while offline.
        assertEquals(game, host.top());
        assertEquals(1, StandInServer.requests("/index.json").size());

        // 设置, the network turned on there and back: the engine starts with the index URL; no screen lock behind other screens
        host.launchMain();
        MainActivity returning = (MainActivity) host.top();
        host.waitFor(1600);
        host.tap("设置");
        // The network comes back before onActivityResult runs, as it would once the player turns
        // it on in settings. The result then arrives as RESULT_CANCELED under AR_CHECK_UPDATE.
        shadowOf(cm).setActiveNetworkInfo(online);
        returning.startActivity(new Intent(returning, Activity.class)); // the settings screen
        host.settle();
        returning.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_CANCELED, null);
        host.settle();
        host.top().finish();
        host.settle();
        // Only once the settings screen has closed does MainActivity show the index URL.
        assertTrue(host.screen().toString(), host.screen().contains("[MainActivity] " + nativeUrl));
        returning.startActivity(new Intent(returning, Activity.class));
        host.settle();
        // With the game covered, the most recent wake lock must have been released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
