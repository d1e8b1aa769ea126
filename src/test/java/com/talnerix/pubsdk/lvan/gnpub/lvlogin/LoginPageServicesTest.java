/*
 * Opens the login page (ActivitySide) and exercises its jsBridge actions, reading each reply from
 * the last iwLoadData script evaluated on the page's WebView. The host activity, PUB init and
 * server are set up once by the first @Before and shared by every test until @AfterClass. Each
 * test gets a fresh page and a reset logout count. Tests that save users delete them again before
 * ending, because the saved-user list outlives the page and the other tests expect it empty.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.utils.ResUtils;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.platform.PUBSDK;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page's jsBridge services; answers go back through iwLoadData on the page's WebView. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageServicesTest {

    /**
     * Captures the action code and the single-quoted params, allowing backslash-escaped
     * characters, and requires a comma after them. For example,
     * "javascript:iwLoadData('2002','[]',..." gives "2002" and "[]".
     */
    private static final Pattern ANSWER = Pattern.compile("^javascript:iwLoadData\\('(\\d+)','((?:[^'\\\\]|\\\\.)*)',");

    private static Activity host;
    /**
     * Counts onLogoutSuccess. It is reset in openPage, so each test counts its own logouts.
     */
    private static int logouts;
    private static boolean inited;
    private ActivitySide page;

    @Before
    public void openPage() throws Exception {
        // Reset on every open, including the second open some tests do mid-test.
        logouts = 0;
        if (host == null) {
            // Init runs through (consent given, no announcement); client init turns one-key login on.
            RuntimeEnvironment.getApplication().getSharedPreferences("cpsdk_sp", 0).edit().putBoolean("isShowPri", true).commit();
            StandInServer.announcement.put("announcementSwitch", false);
            // Client init answers with loginOne enabled, which the one-key login tests depend on.
            StandInServer.clientInit.put("loginOne", JSON.parseObject("{\"enabled\":true,\"ocCode\":\"urora\"}"));
            // Started only after the announcement and client-init answers are set.
            StandInServer.start();
            host = Robolectric.buildActivity(Activity.class).setup().get();
            PUBSDK.setSDKListener(new PUBIListener() {
                public void onInitSuccess() { inited = true; }
                public void onInitFailed(String error) { }
                public void onLoginSuccess(String accountID) { }
                public void onLogoutSuccess() { logouts++; }
                public void onPaySuccess() { }
                public void onCustomResult(int code, String value) { }
            });
            PUBSDK.init(host);
            // Polls for up to 100 × 50 ms of real time, idling the looper each round, until both
            // the init callback and client init have arrived.
            for (int i = 0; i < 100 && (!inited || IWSDK.getInstance().getClientInit() == null); i++) {
                Thread.sleep(50);
                shadowOf(host.getMainLooper()).idle();
            }
        }
        // The page URL is on the server's own origin. Pages from elsewhere get no answers (see the
        // links test).
        Intent intent = new Intent().putExtra("tagUrl", "http://127.0.0.1:18765/web/pub?android=1");
        page = Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
        // Runs what the new page posted while it was being set up.
        shadowOf(host.getMainLooper()).idle();
    }

    @Test
    public void savedUsersNewestFirstOnceEachAndDeleted() {
        // No users are saved at first, so the list is "[]".
        assertEquals("[]", ask(2002, "2002"));
        page.jsBridge(2101, "{\"pubAccountId\":1,\"pubAccountName\":\"ann\"}");
        page.jsBridge(2101, "{\"pubAccountId\":2,\"pubAccountName\":\"bob\"}");
        // Saving id 1 again replaces its name and moves it to the front, so the list is [ann2,
        // bob] and not three entries.
        page.jsBridge(2101, "{\"pubAccountId\":1,\"pubAccountName\":\"ann2\"}");
        assertEquals("[ann2, bob]", names(ask(2002, "2002")));
        // 2003 returns the newest saved user.
        assertEquals("ann2", JSON.parseObject(ask(2003, "2003")).getString("pubAccountName"));

        // 2201 deletes by pubAccountId alone.
        page.jsBridge(2201, "{\"pubAccountId\":1}");
        assertEquals("[bob]", names(ask(2002, "2002")));
        assertEquals("bob", JSON.parseObject(ask(2003, "2003")).getString("pubAccountName"));

        // 2202 finishes the page and logs out once. The list is empty afterwards.
        page.jsBridge(2202, "{\"pubAccountId\":2,\"pubAccountName\":\"bob\"}");
        assertTrue(page.isFinishing());
        assertEquals(1, logouts);
        assertEquals("[]", ask(2002, "2002"));
    }

    @Test
    public void oldUsersMoveOnceAndAnEmptyOldListIsNone() {
        // What each start runs after init: the list kept by old versions under "iwuser".
        SPUtil.getInstance().put("iwuser", "[]");
        // An old list of "[]" moves no users.
        TalnerixUserManager.changeOldUser2New();
        assertEquals("[]", ask(2002, "2002"));
        // The old entries use the pubsdkAccountId and pubsdkAccountName keys, which are read back
        // as pubAccountName.
        SPUtil.getInstance().put("iwuser", "[{\"pubsdkAccountId\":7,\"pubsdkAccountName\":\"old\"}]");
        TalnerixUserManager.changeOldUser2New();
        page.jsBridge(2101, "{\"pubAccountId\":8,\"pubAccountName\":\"new\"}");
        // Running the move again after a new save adds no second "old", so the list is [new, old].
        TalnerixUserManager.changeOldUser2New();
        assertEquals("[new, old]", names(ask(2002, "2002")));
        // Deletes both users so the other tests start with an empty list.
        page.jsBridge(2201, "{\"pubAccountId\":7}");
        page.jsBridge(2201, "{\"pubAccountId\":8}");
    }

    @Test
    public void linksToOtherSitesGetNoAnswerAndAPhoneLinkWithoutDialerIsQuiet() {
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // Once a page from another origin has started, jsBridge answers stop.
        client.onPageStarted(web(), "https://elsewhere.example/pub", null);
        String last = shadowOf(web()).getLastEvaluatedJavascript();
        page.jsBridge(2002, "");
        // The last script is unchanged, so 2002 got no answer.
        assertEquals(last, shadowOf(web()).getLastEvaluatedJavascript());
        // Back on the server's origin, answers resume.
        client.onPageStarted(web(), "http://127.0.0.1:18765/web/pub?android=1", null);
        assertEquals("[]", ask(2002, "2002"));

        // With checkActivities on, starting an intent that no activity resolves throws. The tel:
        // link is handled anyway, returning true, and the page stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web(), "tel:10086"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void loadingDialogIsThePagesOwnAndStopsWithIt() throws Exception {
        page.jsBridge(3002, "");  // closed before it loaded
        // Reopening shows a new loading dialog for the new page.
        openPage();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog uses the page's window token, so it belongs to this page.
        assertEquals(page.getWindow().getAttributes().token, loading.getWindow().getAttributes().token);
        page.jsBridge(3007, "");
        // 11 s of clock time after dismiss, so any load timeout would already have fired.
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(loading.isShowing());
        assertEquals("no timeout after dismiss", View.GONE, loading.findViewById(
                ResUtils.getIdentifier(page, "lasdk_dialog_lodingerror", "id")).getVisibility());
    }

    @Test
    public void webDataClipboardAndUnknownAction() {
        // The data holds a quote and a backslash, so escaping through iwLoadData and answer() is
        // tested both ways.
        String data = "{\"note\":\"it's \\\\ saved\"}";
        page.jsBridge(2102, data);
        assertEquals(data, ask(2004, "2004"));

        // Content wrapped in 【】 is kept and read back through 3009 as pasteboard.
        page.jsBridge(3003, "{\"content\":\"【邀请码】AB12\"}");
        assertEquals("【邀请码】AB12", JSON.parseObject(ask(3009, "3009")).getString("pasteboard"));

        // Any other content goes to the system clipboard.
        page.jsBridge(3003, "{\"content\":\"plain text\"}");
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("plain text", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // An unknown action is answered under action code 3008, with code 9999.
        assertEquals(9999, JSON.parseObject(ask(9999, "3008")).getIntValue("code"));
        assertEquals("3008", answer()[0]);
        // The clipboard now holds "plain text" with no 【】, so 3009 sends nothing and the last
        // answer stays 3008.
        page.jsBridge(3009, "");
        assertEquals("no answer without 【】", "3008", answer()[0]);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void oneKeyLoginAndTheFirstOpenOffer() {
        // Client init without loginOne: no offer, the page shows.
        JSONObject init = IWSDK.getInstance().getClientInit();
        // Swapped for an empty client init for one check, then restored.
        IWSDK.getInstance().setClientInit(new JSONObject());
        page.jsBridge(3007, "");
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no loginOne config, the page is shown after load.
        assertEquals(View.VISIBLE, web().getVisibility());
        IWSDK.getInstance().setClientInit(init);

        // With no answer set, 5004 replies with code -4.
        assertEquals(-4, JSON.parseObject(ask(5004, "5004")).getIntValue("code"));
        // Once an answer of 6000 is set, 5004 replies with code 0 and the token as ocToken.
        JVerificationInterface.setAnswer(6000, "tok1");
        JSONObject ok = JSON.parseObject(ask(5004, "5004"));
        assertEquals(0, ok.getIntValue("code"));
        assertEquals("tok1", ok.getJSONObject("data").getString("ocToken"));

        // Page loaded (3007) with no saved user: one-key login is offered; with a saved user it is not.
        JVerificationInterface.setAnswer(6000, "tok2");
        // No user is saved, so page load offers one-key login and the newest 5004 answer carries
        // tok2.
        assertEquals("tok2", pageLoaded());
        page.jsBridge(2101, "{\"pubAccountId\":3,\"pubAccountName\":\"cat\"}");
        JVerificationInterface.setAnswer(6000, "tok3");
        // With a saved user there is no new offer. The last answer is still the tok2 one, so tok3
        // never appears.
        assertEquals("tok2", pageLoaded());
        // Cleans up the user and the answer for the other tests.
        page.jsBridge(2201, "{\"pubAccountId\":3}");
        JVerificationInterface.clearAnswer();
    }

    @Test
    public void cancelClosesQuietlyLogoutFromPageLogsOut() throws Exception {
        // 3002 closes the page without a logout. 3006 closes it and logs out once.
        page.jsBridge(3002, "");
        assertTrue(page.isFinishing());
        assertEquals(0, logouts);
        openPage();
        page.jsBridge(3006, "");
        assertTrue(page.isFinishing());
        assertEquals(1, logouts);
    }

    /** Sends 3007 and returns the ocToken of the last 5004 answer. */
    private String pageLoaded() {
        page.jsBridge(3007, "");
        // Runs 1 s of clock time so the page-load handling finishes before the last answer is
        // read.
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5004", answer()[0]);
        return JSON.parseObject(answer()[1]).getJSONObject("data").getString("ocToken");
    }

    private String ask(int action, String answerCode) {
        // Sends the action with empty params, checks which action code the answer came under, and
        // returns its params.
        page.jsBridge(action, "");
        String[] a = answer();
        assertEquals(answerCode, a[0]);
        return a[1];
    }

    /** The last script sent to the page: {actionCode, params}. */
    private String[] answer() {
        Matcher m = ANSWER.matcher(shadowOf(web()).getLastEvaluatedJavascript());
        // Fails when the last script is not an iwLoadData call.
        assertTrue(m.find());
        // Strips the backslash escapes from the params. For example, it\'s becomes it's and a
        // doubled backslash becomes a single one.
        return new String[]{m.group(1), m.group(2).replaceAll("\\\\(.)", "$1")};
    }

    private WebView web() {
        // The page's WebView is the first child of its content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Turns a saved-user JSON array into names in list order. For example, two users named ann2
     * and bob give "[ann2, bob]".
     */
    private static String names(String list) {
        JSONArray users = JSON.parseArray(list);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < users.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(users.getJSONObject(i).getString("pubAccountName"));
        }
        return sb.append("]").toString();
    }
}
