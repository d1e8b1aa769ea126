/*
 * Sends role_login through the JS bridge, then steps the looper clock to check the heartbeat
 * schedule in both collectors: no heartbeat before 1 s, one at 1 s carrying the logged-in role,
 * and the next one only when 5 minutes have passed since the first.
 */
package com.talnerix.glog;

import com.alibaba.fastjson.JSONObject;

import galritro.platform.CPSDKBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** Job 14: role_login starts a heartbeat 1 s later, repeated every 5 minutes, carrying the last role. */
@RunWith(RobolectricTestRunner.class)
public class GLogHeartbeatTest {

    /**
     * A role_login for role r-7 on server s2. Its role and server fields must show up again in the
     * heartbeat.
     */
    private static final String ROLE =
            "{\"dataType\":\"role_login\",\"role_id\":\"r-7\",\"role_name\":\"Hero\",\"server_id\":\"s2\",\"server_name\":\"Two\"}";

    /**
     * Runs after every test, even a failing one.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
        StandInServer.reset();
    }

    @Test
    public void roleLoginStartsCpAndPubHeartbeats() throws Exception {
        AppRun.start();

        CPSDKBridge.onEventLog(new org.json.JSONObject(ROLE));
        // Both layers report the login itself before any heartbeat.
        AppRun.until(() -> AppRun.records("/glog/pub", "pubsdk_role_login").size() == 1
                && AppRun.records("/glog/cp", "cpsdk_role_login").size() == 1);
        // The clock has not moved yet, so the heartbeat due 1 s later cannot have run.
        assertEquals(0, AppRun.records("/glog/pub", "pubsdk_heartbeat").size());

        AppRun.advance(1000);
        AppRun.until(() -> AppRun.records("/glog/pub", "pubsdk_heartbeat").size() == 1
                && AppRun.records("/glog/cp", "cpsdk_heartbeat").size() == 1);
        // The PUB heartbeat carries the role from role_login plus its own project_id and version.
        JSONObject pub = AppRun.records("/glog/pub", "pubsdk_heartbeat").get(0);
        assertEquals("r-7", pub.getString("role_id"));
        assertEquals("Two", pub.getString("server_name"));
        assertEquals("10", pub.getString("project_id"));
        assertEquals("1.0", pub.getString("version"));
        // The CP heartbeat carries the same role, with the CP game and zone ids instead.
        JSONObject cp = AppRun.records("/glog/cp", "cpsdk_heartbeat").get(0);
        assertEquals("r-7", cp.getString("role_id"));
        assertEquals("1001", cp.getString("game_id"));
        assertEquals("1", cp.getString("zone_id"));

        // The clock is now 291 s after role_login, which is 290 s after the first heartbeat and so
        // still short of 300 s. quiet confirms that nothing more arrives.
        AppRun.advance(290_000);
        AppRun.quiet();
        assertEquals(1, AppRun.records("/glog/pub", "pubsdk_heartbeat").size());
        assertEquals(1, AppRun.records("/glog/cp", "cpsdk_heartbeat").size());
        // Another 10 s brings the clock to 301 s. That is 300 s after the first heartbeat at 1 s,
        // so the second one is due.
        AppRun.advance(10_000);
        AppRun.until(() -> AppRun.records("/glog/pub", "pubsdk_heartbeat").size() == 2
                && AppRun.records("/glog/cp", "cpsdk_heartbeat").size() == 2);
    }
}
