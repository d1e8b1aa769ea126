/*
 * Drives CPSDK through a full session against StandInServer: init, touch dispatch, login, a
 * dropped duplicate login, an account switch, pay, a refused login and logout. The anonymous
 * CPIListener records each result in heard as a code string, or as "code message" for custom
 * results. waitFor waits for worker threads, settle drains the main looper in real time, and
 * idleFor moves the looper clock. The steps must run in order, because each one uses the session
 * the previous step left behind, such as the login token that pay and logout rely on.
 */
package com.talnerix.cpsdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.manager.CPExtraInfo;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;
import com.talnerix.pubsdk.manager.PUBExtraInfo;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CP layer over the PUB layer as the game meets it: PUB results reach the CP listener with the
 * code 10000 lower, a PUB login is verified by the CP server first, and a CP pay becomes the PUB pay.
 */
@RunWith(RobolectricTestRunner.class)
public class CpPubBridgeTest {

    /**
     * A CopyOnWriteArrayList lets callbacks on other threads add entries while the test thread
     * streams over the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Holds one "zone|tunnel|token" entry per 9004, so the login arguments can be checked after
     * the callback has returned.
     */
    private final List<String> loginArgs = new CopyOnWriteArrayList<>();

    /**
     * JUnit runs this even when an assertion fails, so the server is always stopped after the
     * test.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pubResultsReachTheGameAsCpResults() throws Exception {
        StandInServer.start();
        // Turns the announcement off so init does not stop to show it.
        StandInServer.announcement.put("announcementSwitch", false);
        // Sets isShowPri in the cpsdk_sp preferences with commit, which writes it synchronously
        // before init reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cpsdk_sp", 0).edit().putBoolean("isShowPri", true).commit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CPIListener listener = new CPIListener() {
            public void onInitSuccess() { heard.add("9001"); }
            public void onInitFailed(String m) { heard.add("9002"); }
            public void onLoginSuccess(String zoneId, String tunnelId, String token) {
                heard.add("9004");
                loginArgs.add(zoneId + "|" + tunnelId + "|" + token);
            }
            public void onLogoutSuccess() { heard.add("9008"); }
            public void onPaySuccess() { heard.add("9010"); }
            public void onCustomResult(int code, String msg) { heard.add(code + " " + msg); }
        };
        // Set again, as a recreated game screen does: each result still reaches the game once.
        CPSDK.setSDKListener(listener);
        CPSDK.setSDKListener(listener);
        CPSDK.init(game);
        // First waits for the success, then advances the clock 2 s so a delayed second delivery
        // would also arrive before the count is taken.
        waitFor(() -> heard.contains("9001"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, heard.stream().filter("9001"::equals).count());

        // A touch handed to the platform reaches the game screen.
        View screen = new View(game);
        // The listener returns the result of heard.add, which is always true, so the view consumes
        // the touch.
        screen.setOnTouchListener((v, e) -> heard.add("touch"));
        game.setContentView(screen);
        // Runs the layout work queued by setContentView before the event is dispatched.
        shadowOf(getMainLooper()).idle();
        // dispatchTouchEvent returns true only because the screen's touch listener consumed the
        // event.
        assertTrue(CPSDKPlatform.getInstance().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0)));
        assertTrue(heard.contains("touch"));

        // Login: the page's signed-in user -> PUB 19004 -> CP verify -> 9004 with the CP user.
        JSONObject user = webLogin("alice");
        CPSDK.login();
        // login() only starts the page. The test builds that page and sends 3004 with the user
        // JSON, which is how the page reports a login.
        openedPage("/web/pub?").jsBridge(3004, user.toJSONString());
        waitFor(() -> heard.contains("9004"));
        // split takes a regex, so the pipe is escaped. For example, "1|3001|tok" gives ["1",
        // "3001", "tok"].
        String[] args = loginArgs.get(0).split("\\|");
        // The zone and tunnel are the configured values that CPConfigManagerTest also reads. The
        // token is a CP token, not the PUB one.
        assertEquals("1", args[0]);
        assertEquals("3001", args[1]);
        assertTrue(StandInServer.isCpToken(args[2]));
        // The CP verify request must carry the PUB token together with the configured game and pub
        // ids.
        JSONObject auth = StandInServer.requests("/cp/user/auth").get(0).json();
        assertEquals(user.getString("pubToken"), auth.getString("pubToken"));
        assertEquals("1001", auth.getString("gameId"));
        assertEquals("2001", auth.getString("pubId"));
        // The CP token maps to CP user 10001 as both a string and an int. Tokens the CP side does
        // not know, including the PUB token and "", give "-1".
        assertEquals("10001", CPExtraInfo.getInstance().getCPUserIdByToken(args[2]));
        assertEquals(10001, CPExtraInfo.getInstance().getUserIdByToken(args[2]));
        assertEquals("-1", CPExtraInfo.getInstance().getCPUserIdByToken(user.getString("pubToken")));
        assertEquals("-1", CPExtraInfo.getInstance().getCPUserIdByToken(""));
        // The PUB map knows only the PUB token, so each layer resolves only its own tokens.
        assertEquals("10001", PUBExtraInfo.getInstance().getUserIdByToken(user.getString("pubToken")));
        assertEquals("-1", PUBExtraInfo.getInstance().getUserIdByToken(args[2]));

        // A second login result within 1000 ms is dropped; after it, a switch-account success
        // (PUB 19039) is verified again and reaches the game as 9039.
        CPSDKPlatform.getInstance().onLoginResult(user.toJSONString());
        // settle gives worker threads 300 ms of real time without moving the clock, so the dropped
        // login has a chance to show up as a request.
        settle(300);
        assertEquals(1, StandInServer.requests("/cp/user/auth").size());
        // Moves the looper clock just past the 1000 ms window, so the next login result is
        // accepted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1001));
        // A PUB login result that arrives while already logged in is treated as a switch. It is
        // verified again and reaches the game as a custom 9039 result.
        PUBSDKPlatform.getInstance().onLoginResult(true, user.toJSONString());
        waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("9039 ")));
        assertEquals(2, StandInServer.requests("/cp/user/auth").size());
        // substring(5) skips the 5 characters of "9039 ", leaving the JSON message.
        String switched = heard.stream().filter(h -> h.startsWith("9039 ")).findFirst().get().substring(5);
        assertTrue(StandInServer.isCpToken(JSONObject.parseObject(switched).getString("cpsdkToken")));
        // The switch does not repeat the 9004 login success.
        assertEquals(1, heard.stream().filter("9004"::equals).count());

        // Pay: every CP field the PUB pay passes on reaches the order reports and the pay page.
        CPSDK.pay(payParams());
        ActivitySide payPage = openedPage("/web/pay?");
        // The tagUrl is URL-encoded, so it is decoded first. For example, "Gem+pack" and
        // "Gem%20pack" both decode to "Gem pack".
        String url = URLDecoder.decode(payPage.getIntent().getStringExtra("tagUrl"), "UTF-8");
        // P-77 is not a direct field of CPPayParams. It reaches the URL from the Base64 extension
        // built in payParams.
        for (String part : new String[]{"pubsdkOrderId=P-77", "goodsName=Gem pack", "goodsId=gem60",
                "goodsPrice=6.00", "goodsCount=2", "serverName=S1 East", "roleName=Hero"}) {
            assertTrue(url, url.contains(part));
        }
        JSONObject pubOrder = glogEvent("/glog/pub", "pubsdk_pay_order_client");
        JSONObject cpOrder = glogEvent("/glog/cp", "cpsdk_pay_order_client");
        assertEquals("CP-1", cpOrder.getString("cpsdk_order_id"));
        assertEquals("P-77", pubOrder.getString("pubsdk_order_id"));
        // Each pair maps a PUB report key to the CP field it comes from. For example, vip becomes
        // role_vip_level, productType becomes order_moneytype, and buyNum becomes product_num.
        String[][] expected = {{"server_id", "s1"}, {"server_name", "S1 East"}, {"product_id", "gem60"},
                {"product_name", "Gem pack"}, {"product_num", "2"}, {"order_amount", "6.00"},
                {"order_moneytype", "USD"}, {"role_id", "r9"}, {"role_name", "Hero"}, {"role_level", "12"},
                {"role_vip_level", "3"}, {"role_reborn_level", "1"}};
        for (String[] e : expected) {
            // The key is passed as the assertion message, so a failure names the report field.
            assertEquals(e[0], e[1], pubOrder.getString(e[0]));
        }
        // The page reports 3001 with both order ids. 9010 is checked without waiting, so it must
        // be delivered during the jsBridge call itself.
        payPage.jsBridge(3001, "{\"orderId\":\"CP-1\",\"pubsdkOrderId\":\"P-77\"}");
        assertTrue(heard.contains("9010"));

        // A PUB token the server never issued: the CP verify fails -> 9005 with its message and a toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1001));
        // The clone keeps every field of the real user, so only the token differs.
        JSONObject forged = (JSONObject) user.clone();
        forged.put("pubToken", "forged-token");
        CPSDK.login();
        openedPage("/web/pub?").jsBridge(3004, forged.toJSONString());
        // onCustomResult records "code message", so the server's refusal text appears after 9005.
        String refused = "9005 pubToken not issued by this server";
        waitFor(() -> heard.contains(refused));
        assertEquals("pubToken not issued by this server", ShadowToast.getTextOfLatestToast());
        // A refused login must not produce a second 9004.
        assertEquals(1, heard.stream().filter("9004"::equals).count());

        // A PUB-side verify failure (19005) maps to 9005 as well.
        PUBSDKPlatform.getInstance().onLoginResultWithCheckNotReport(forged.toJSONString(), result -> heard.add("checked"));
        waitFor(() -> heard.stream().filter(refused::equals).count() == 2);
        assertFalse(heard.contains("checked"));

        // logout reports 9008 during the call and clears the PUB mapping for the old token.
        CPSDK.logout();
        assertTrue(heard.contains("9008"));
        assertEquals("-1", PUBExtraInfo.getInstance().getUserIdByToken(user.getString("pubToken")));
        // No init failure was heard at any point in the whole run.
        assertFalse(heard.contains("9002"));
    }

    /**
     * Builds a fixed order for CP-1. The extension is NO_WRAP Base64 of a JSON carrying isPay and
     * pubsdkOrderId, which is where P-77 comes from.
     */
    private static CPPayParams payParams() {
        CPPayParams p = new CPPayParams();
        p.setProductId("gem60");
        p.setProductCode("code60");
        p.setProductName("Gem pack");
        p.setProductDesc("60 gems");
        p.setPayType("1");
        p.setProductPrice("6.00");
        p.setRatio(10);
        p.setBuyNum(2);
        p.setCoinNum("60");
        p.setUnit("gem");
        p.setServerId("s1");
        p.setServerName("S1 East");
        p.setRoleId("r9");
        p.setRoleName("Hero");
        p.setRoleLevel("12");
        p.setRoleRebornLevel("1");
        p.setPayNotifyUrl(StandInServer.BASE + "/game/notify");
        p.setVip("3");
        p.setOrderID("CP-1");
        p.setProductType("USD");
        p.setExtension(Base64.encodeToString("{\"isPay\":true,\"pubsdkOrderId\":\"P-77\"}".getBytes(), Base64.NO_WRAP));
        return p;
    }

    /** The page the SDK asked for, started as Robolectric would not do by itself. */
    private static ActivitySide openedPage(String path) {
        // getNextStartedActivity removes the intent it returns, so each call uses up one started
        // page. It returns null when no page was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page was opened", intent);
        assertEquals(ActivitySide.class.getName(), intent.getComponent().getClassName());
        // The tagUrl is the assertion message, so a wrong page shows its URL.
        assertTrue(intent.getStringExtra("tagUrl"), intent.getStringExtra("tagUrl").startsWith(StandInServer.BASE + path));
        // The page is built from the captured intent, because a started intent alone does not
        // create the activity here.
        return Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
    }

    /** What the login web page gets from the login service. */
    static JSONObject webLogin(String account) throws Exception {
        // Posts straight from the test thread with no SDK code involved, as the web page would.
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(StandInServer.BASE + "/web/login").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.getOutputStream().write(("{\"account\":\"" + account + "\"}").getBytes("UTF-8"));
        JSONObject answer = JSONObject.parseObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
        // Only the "data" object is returned, which carries the user fields including pubToken.
        return answer.getJSONObject("data");
    }

    /**
     * First waits until some body on the path contains the event name as text. It then parses each
     * body as a JSON array and returns the first record whose event matches exactly. It throws
     * AssertionError if only a substring matched.
     */
    private static JSONObject glogEvent(String path, String event) throws Exception {
        waitFor(() -> StandInServer.requests(path).stream().anyMatch(r -> r.body.contains(event)));
        for (StandInServer.Request r : StandInServer.requests(path)) {
            for (Object o : com.alibaba.fastjson.JSON.parseArray(r.body)) {
                if (event.equals(((JSONObject) o).getString("event"))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError(event);
    }

    private static void settle(long ms) throws InterruptedException {
        // Sleeps in 50 ms steps and idles the looper after each one without moving its clock. For
        // example, 300 ms gives 6 rounds.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Hands the condition to Host.until with a limit of 5000.
        Host.until(condition, 5000);
    }
}
