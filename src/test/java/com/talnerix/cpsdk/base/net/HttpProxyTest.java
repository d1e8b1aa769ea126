/*
 * Robolectric test of HttpProxy.postJ against StandInServer. The first call checks that the body
 * reached the server and that the parsed data object came back. Marking the path as failing then
 * checks the refusal message. The call helper waits up to 200 rounds of 50 ms, idling the main
 * looper each round, and both callbacks assert they run on the main looper.
 */
package com.talnerix.cpsdk.base.net;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** postJ: the answer's data comes back on the main thread; a refused request (code != 0) gives the server's message. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {

    private static final String INIT = StandInServer.BASE + "/sdk/client/init";

    /**
     * Stopping and resetting after each test keeps failing paths and recorded requests from
     * carrying over into the next test.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
        StandInServer.reset();
    }

    @Test
    public void postJDeliversDataOnMainThreadAndRefusalMessage() throws Exception {
        StandInServer.start();
        JSONObject body = new JSONObject();
        body.put("channelId", "12");

        Object data = call(body);
        assertEquals("12", StandInServer.requests("/sdk/client/init").get(0).json().getString("channelId"));
        assertTrue(data instanceof JSONObject);
        assertEquals(false, ((JSONObject) data).getJSONObject("loginOne").getBoolean("enabled"));

        StandInServer.failing.add("/sdk/client/init");
        // The expected text is the server's refusal message with the helper's "failed: " prefix in
        // front.
        assertEquals("failed: stand-in failure: /sdk/client/init", call(body));
    }

    /** Posts and waits for the callback, which must run on the main looper. */
    private static Object call(JSONObject body) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        HttpProxy.postJ(INIT, body, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.set(obj);
            }

            @Override
            public void onFailed(String reason) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.set("failed: " + reason);
            }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            // Callbacks posted to the main looper run only when the test idles it here.
            ShadowLooper.shadowMainLooper().idle();
        }
        // 200 rounds of 50 ms give the 10 s named in the failure message.
        if (result.get() == null) {
            fail("no callback in 10 s");
        }
        return result.get();
    }
}
