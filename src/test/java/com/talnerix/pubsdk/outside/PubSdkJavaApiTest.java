package com.talnerix.pubsdk.outside;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.listener.PUBShareCallBack;
import com.talnerix.pubsdk.lvan.TalneRixApplication;
import com.talnerix.pubsdk.lvan.TalneRixSDK;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;
import com.talnerix.pubsdk.lvan.gnpub.view.CustomerServiceView;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.model.PUBShareParams;
import com.talnerix.pubsdk.platform.PUBSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PUB SDK as a Java game drives it through EXAMPLEPUBSDK / PUBSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PubSdkJavaApiTest {

    /**
     * Copy-on-write, so entries that callbacks add can be read by waitFor's polling and the stream
     * searches without concurrent-modification errors.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void javaGameDrivesThePubSdk() throws Exception {
        StandInServer.start();
        StandInServer.announcement.put("announcementSwitch", false);
        // commit writes the flag synchronously, so it is stored before init runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("cpsdk_sp", 0).edit().putBoolean("isShowPri", true).commit();

        // The application hooks ran at start with the pub_application_proxy_name proxy loaded.
        assertEquals(RuntimeEnvironment.getApplication(), EXAMPLEPUBSDK.getApplication());
        // Reflection reads the live list of proxies; exactly one proxy, a TalneRixApplication, is
        // expected to have been loaded.
        Field proxies = PUBSDKPlatform.class.getDeclaredField("applicationListeners");
        proxies.setAccessible(true);
        List<?> loaded = (List<?>) proxies.get(PUBSDKPlatform.getInstance());
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0) instanceof TalneRixApplication);
        // Every configuration change reaches the proxies, not only the first.
        TalneRixApplication probe = new TalneRixApplication() {
            public void onProxyConfigurationChanged(Configuration c) { heard.add("config " + c.orientation); }
        };
        ((List<Object>) loaded).add(probe);
        Configuration turned = new Configuration();
        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            turned.orientation = orientation;
            EXAMPLEPUBSDK.onConfigurationChanged(RuntimeEnvironment.getApplication(), turned);
        }
        loaded.remove(probe);
        // Landscape is 2 and portrait is 1, so both entries in order show that each change was
        // delivered.
        assertEquals(List.of("config 2", "config 1"), heard);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EXAMPLEPUBSDK.setSDKListener(new EXAMPLEPUBSDK.EXAMPLEPUBSDKIListener() {
            public void onCustomResult(int code, String msg) { heard.add(code + " " + msg); }
            public void onInitFailed(String msg) { heard.add("initFailed"); }
            public void onInitSuccess() { heard.add("init"); }
            public void onLoginSuccess(String result) { heard.add("login " + result); }
            public void onLogoutSuccess() { heard.add("logout"); }
            public void onPaySuccess() { heard.add("pay"); }
        });
        EXAMPLEPUBSDK.init(game);
        waitFor(() -> heard.contains("init"));
        assertFalse(EXAMPLEPUBSDK.isLogin());
        // A snapshot of the server's requests under "/"; onResume must add at least one more.
        int timeChecks = StandInServer.requests("/").size();
        EXAMPLEPUBSDK.onResume();
        waitFor(() -> StandInServer.requests("/").size() > timeChecks);

        // webLogin gets a user from the server's login endpoint, which is then handed back through
        // the login page as the page would.
        JSONObject user = webLogin("bob");
        EXAMPLEPUBSDK.login();
        page("/web/pub?").jsBridge(3004, user.toJSONString());
        waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("login ")));
        // substring(6) strips the "login " prefix, leaving the JSON result.
        JSONObject result = JSON.parseObject(heard.stream().filter(h -> h.startsWith("login ")).findFirst().get().substring(6));
        assertEquals(user.getString("pubToken"), result.getString("pubToken"));
        assertEquals("10001", result.getString("pubAccountId"));
        assertTrue(EXAMPLEPUBSDK.isLogin());

        // Event logs (JSON text and map) reach the channel's role id and the PUB GLog report.
        EXAMPLEPUBSDK.onEventLog("create_role", "{\"role_id\":\"r1\",\"role_name\":\"Ann\"}");
        assertEquals("r1", TalneRixSDK.getInstance().getRoleId());
        EXAMPLEPUBSDK.onEventLog("level_up", Collections.singletonMap("role_id", "r2"));
        assertEquals("r2", TalneRixSDK.getInstance().getRoleId());
        // The GLog report names the events with a pubsdk_ prefix and carries the role fields.
        waitFor(() -> StandInServer.requests("/glog/pub").stream().anyMatch(r -> r.body.contains("\"pubsdk_create_role\"") && r.body.contains("\"Ann\"")));
        waitFor(() -> StandInServer.requests("/glog/pub").stream().anyMatch(r -> r.body.contains("\"pubsdk_level_up\"") && r.body.contains("\"r2\"")));

        EXAMPLEPUBSDK.EXAMPLEPayParams order = new EXAMPLEPUBSDK.EXAMPLEPayParams();
        order.setProductId("gem6");
        order.setProductName("Gems");
        order.setProductPrice("6");
        order.setBuyNum(1);
        order.setOrderID("G-1");
        order.setRoleName("Ann \"2\"");
        // The extension is Base64-encoded JSON whose pubsdkOrderId must appear in the pay page
        // URL.
        order.setExtension(Base64.encodeToString("{\"isPay\":true,\"pubsdkOrderId\":\"P-5\"}".getBytes(), Base64.NO_WRAP));
        EXAMPLEPUBSDK.pay(order);
        ActivitySide payPage = page("/web/pay?");
        assertTrue(payPage.getIntent().getStringExtra("tagUrl").contains("pubsdkOrderId=P-5"));
        payPage.jsBridge(3001, "{\"orderId\":\"G-1\",\"pubsdkOrderId\":\"P-5\"}");
        // The pay callback has already run when jsBridge returns, so no wait is needed.
        assertTrue(heard.contains("pay"));

        // No share plugin is configured: share is logged and skipped, the callback never called.
        int shareLogs = shareLogCount();
        EXAMPLEPUBSDK.share(new PUBShareParams());
        EXAMPLEPUBSDK.share(new PUBShareParams(), new EXAMPLEPUBSDK.EXAMPLEPUBSDKShareCallback() {
            public void onCancel(String msg) { heard.add("share"); }
            public void onComplete(String msg) { heard.add("share"); }
            public void onError(String msg) { heard.add("share"); }
        });
        // Both share calls log the same line once each and return without calling the callback.
        assertEquals(shareLogs + 2, shareLogCount());
        assertFalse(heard.contains("share"));

        // Extra methods run by name: customer service opens its screen, an unknown name does nothing.
        EXAMPLEPUBSDK.invokeGameExtraMethod("openQdCustomerService", "faq", null);
        assertEquals("faq", started(CustomerServiceView.class).getStringExtra("webviewInfo"));
        PUBSDK.openQdCustomerService();
        // Opening directly with no argument passes an empty webviewInfo.
        assertEquals("", started(CustomerServiceView.class).getStringExtra("webviewInfo"));
        EXAMPLEPUBSDK.invokeGameExtraMethod("noSuchMethod", "", new EXAMPLEPUBSDK.EXAMPLEPUBSDKIBaseCallback() {
            public void Failed(String msg) { heard.add("extra"); }
            public void onSuccess(Object r) { heard.add("extra"); }
        });
        // An unknown name starts no activity and calls neither callback.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(heard.contains("extra"));

        EXAMPLEPUBSDK.logout();
        assertTrue(heard.contains("logout"));
        assertFalse(EXAMPLEPUBSDK.isLogin());

        // After logout, switchLogin opens the plain login page (no one-key flag) for a known device.
        EXAMPLEPUBSDK.switchLogin();
        String switchUrl = started(ActivitySide.class).getStringExtra("tagUrl");
        // The URL must start at the login page and end with isNewDevice=0.
        assertTrue(switchUrl, switchUrl.startsWith(StandInServer.BASE + "/web/pub?") && switchUrl.endsWith("&isNewDevice=0"));

        EXAMPLEPUBSDK.exit();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(exit).getMessage().toString());
        // Confirming the exit dialog finishes the game activity once the main looper idles.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertFalse(heard.contains("initFailed"));
    }

    private static int shareLogCount() {
        // Counts the log lines left by share calls that were skipped.
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.equals("The share plugin is not inited or inited failed.")).count();
    }

    /**
     * Each call takes the next started intent off the queue, so calls must follow the order in
     * which activities were opened.
     */
    private static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Also checks that the page URL begins with the given path on the server.
     */
    private static ActivitySide page(String path) {
        Intent intent = started(ActivitySide.class);
        assertTrue(intent.getStringExtra("tagUrl").startsWith(StandInServer.BASE + path));
        return Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
    }

    private static JSONObject webLogin(String account) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(StandInServer.BASE + "/web/login").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The account is spliced into the JSON unescaped, so it must be plain text.
        conn.getOutputStream().write(("{\"account\":\"" + account + "\"}").getBytes("UTF-8"));
        return JSON.parseObject(new String(conn.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data");
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls the condition through Host.until with a limit of 5000.
        Host.until(condition, 5000);
    }
}
