package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.platform.PUBSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page's jsBridge services; answers go back through iwLoadData on the page's WebView. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageServicesTest {

    private static final Pattern ANSWER = Pattern.compile("^javascript:iwLoadData\\('(\\d+)','((?:[^'\\\\]|\\\\.)*)',");

    private static Activity host;
    private static int logouts;
    private ActivitySide page;

    @Before
    public void openPage() {
        if (host == null) {
            host = Robolectric.buildActivity(Activity.class).setup().get();
            PUBSDK.setSDKListener(new PUBIListener() {
                public void onInitSuccess() { }
                public void onInitFailed(String error) { }
                public void onLoginSuccess(String accountID) { }
                public void onLogoutSuccess() { logouts++; }
                public void onPaySuccess() { }
                public void onCustomResult(int code, String value) { }
            });
            PUBSDK.init(host);
        }
        Intent intent = new Intent().putExtra("tagUrl", "http://127.0.0.1:18765/web/pub?android=1");
        page = Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
        shadowOf(host.getMainLooper()).idle();
    }

    @Test
    public void savedUsersNewestFirstOnceEachAndDeleted() {
        assertEquals("[]", ask(2002, "2002"));
        page.jsBridge(2101, "{\"pubAccountId\":1,\"pubAccountName\":\"ann\"}");
        page.jsBridge(2101, "{\"pubAccountId\":2,\"pubAccountName\":\"bob\"}");
        page.jsBridge(2101, "{\"pubAccountId\":1,\"pubAccountName\":\"ann2\"}");
        assertEquals("[ann2, bob]", names(ask(2002, "2002")));
        assertEquals("ann2", JSON.parseObject(ask(2003, "2003")).getString("pubAccountName"));

        page.jsBridge(2201, "{\"pubAccountId\":1}");
        assertEquals("[bob]", names(ask(2002, "2002")));
        assertEquals("bob", JSON.parseObject(ask(2003, "2003")).getString("pubAccountName"));

        page.jsBridge(2202, "{\"pubAccountId\":2,\"pubAccountName\":\"bob\"}");
        assertTrue(page.isFinishing());
        assertEquals(1, logouts);
        assertEquals("[]", ask(2002, "2002"));
    }

    @Test
    public void webDataClipboardAndUnknownAction() {
        String data = "{\"note\":\"it's \\\\ saved\"}";
        page.jsBridge(2102, data);
        assertEquals(data, ask(2004, "2004"));

        page.jsBridge(3003, "{\"content\":\"【邀请码】AB12\"}");
        assertEquals("【邀请码】AB12", JSON.parseObject(ask(3009, "3009")).getString("pasteboard"));

        page.jsBridge(3003, "{\"content\":\"plain text\"}");
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("plain text", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(9999, JSON.parseObject(ask(9999, "3008")).getIntValue("code"));
        assertEquals("3008", answer()[0]);
        page.jsBridge(3009, "");
        assertEquals("no answer without 【】", "3008", answer()[0]);
    }

    private String ask(int action, String answerCode) {
        page.jsBridge(action, "");
        String[] a = answer();
        assertEquals(answerCode, a[0]);
        return a[1];
    }

    /** The last script sent to the page: {actionCode, params}. */
    private String[] answer() {
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Matcher m = ANSWER.matcher(shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(m.find());
        return new String[]{m.group(1), m.group(2).replaceAll("\\\\(.)", "$1")};
    }

    private static String names(String list) {
        JSONArray users = JSON.parseArray(list);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < users.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(users.getJSONObject(i).getString("pubAccountName"));
        }
        return sb.append("]").toString();
    }
}
