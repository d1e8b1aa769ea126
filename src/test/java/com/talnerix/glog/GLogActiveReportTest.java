/*
 * After a normal start, reads the one active record each collector got and checks that each layer
 * reports only its own ids, with the same device id in both. It then runs CP init again to show
 * that a second activation is no longer marked as the first.
 */
package com.talnerix.glog;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.SDKBaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 14: each layer's init sends its active event with the configured ids to its own collector. */
@RunWith(RobolectricTestRunner.class)
public class GLogActiveReportTest {

    /**
     * Runs after every test, even a failing one.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
        StandInServer.reset();
    }

    @Test
    public void initSendsCpAndPubActiveEventsWithConfiguredIds() throws Exception {
        AppRun.start();
        // Exactly one post per collector, so init does not send the active event twice.
        assertEquals(1, AppRun.records("/glog/cp").size());
        assertEquals(1, AppRun.records("/glog/pub").size());
        JSONObject cp = AppRun.records("/glog/cp").get(0);
        assertEquals("cpsdk_active", cp.getString("event"));
        assertEquals("1.0", cp.getString("version"));
        assertEquals("1", cp.getString("is_first_active"));
        assertEquals("1001", cp.getString("game_id"));
        assertEquals("2001", cp.getString("pub_id"));
        assertEquals("3001", cp.getString("tunnel_id"));
        assertEquals("101", cp.getString("cpsdk_version"));
        assertEquals("1", cp.getString("zone_id"));
        assertEquals("1.0-1", cp.getString("app_version"));
        assertEquals(SDKBaseUtils.getInstance().getDeviceId(), cp.getString("device_id"));
        assertFalse(cp.containsKey("project_id"));

        JSONObject pub = AppRun.records("/glog/pub").get(0);
        assertEquals("pubsdk_active", pub.getString("event"));
        assertEquals("1", pub.getString("is_first_active"));
        assertEquals("10", pub.getString("project_id"));
        assertEquals("11", pub.getString("subgame_id"));
        assertEquals("12", pub.getString("channel_id"));
        assertEquals("100", pub.getString("ad_id"));
        assertEquals("201", pub.getString("pubsdk_version"));
        // The PUB layer sends zone_id as an empty string, not the CP zone.
        assertEquals("", pub.getString("zone_id"));
        assertEquals(cp.getString("device_id"), pub.getString("device_id"));
        assertFalse(pub.containsKey("game_id"));

        // A later activation is no longer the first one.
        GLog.getInstance().initCp(GLog.getInstance().getContext());
        AppRun.advance(1000);
        AppRun.until(() -> AppRun.records("/glog/cp").size() == 2);
        // get(1) is the second record, because records keeps arrival order.
        assertEquals("0", AppRun.records("/glog/cp").get(1).getString("is_first_active"));
    }
}
