/*
 * Sends role events from the JS bridge after a normal start and checks what reaches the PUB
 * collector, and that the channel's role id only changes for a named role event. An unnamed event
 * is reported but without device fields.
 */
package com.talnerix.glog;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.lvan.TalneRixSDK;

import galritro.platform.CPSDKBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: JS onEventLog reaches the channel's role id and the GLog pub report (the CP collector hears nothing). */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    /**
     * Runs after every test, even a failing one, so the server never outlives it.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
        StandInServer.reset();
    }

    @Test
    public void roleEventSetsChannelRoleIdAndIsReportedToPub() throws Exception {
        AppRun.start();

        // onEventLog takes an org.json object, not a fastjson one, built from the JSON the game
        // would pass.
        CPSDKBridge.onEventLog(new org.json.JSONObject(
                "{\"dataType\":\"create_role\",\"role_id\":\"r-42\",\"role_name\":\"Hero\",\"server_id\":\"s1\",\"server_name\":\"One\"}"));
        // The PUB record name is "pubsdk_" plus the dataType, so create_role arrives as
        // pubsdk_create_role.
        AppRun.until(() -> AppRun.records("/glog/pub", "pubsdk_create_role").size() == 1);
        assertEquals("r-42", TalneRixSDK.getInstance().getRoleId());
        JSONObject record = AppRun.records("/glog/pub", "pubsdk_create_role").get(0);
        assertEquals("r-42", record.getString("role_id"));
        assertEquals("Hero", record.getString("role_name"));
        assertEquals("s1", record.getString("server_id"));
        // project_id and version are the PUB layer's configured values, the same ones the active
        // report carries.
        assertEquals("10", record.getString("project_id"));
        assertEquals("1.0", record.getString("version"));

        // An event the rule file does not name keeps the role id and carries no device fields.
        CPSDKBridge.onEventLog(new org.json.JSONObject("{\"dataType\":\"open_shop\",\"role_id\":\"other\"}"));
        AppRun.until(() -> AppRun.records("/glog/pub", "pubsdk_open_shop").size() == 1);
        assertEquals("r-42", TalneRixSDK.getInstance().getRoleId());
        JSONObject other = AppRun.records("/glog/pub", "pubsdk_open_shop").get(0);
        assertFalse(other.containsKey("device_id"));
        // Even an unnamed event gets a log_id.
        assertTrue(other.containsKey("log_id"));
        // Checked only after open_shop was sent: the CP collector holds exactly one
        // cpsdk_create_role.
        assertEquals(1, AppRun.records("/glog/cp", "cpsdk_create_role").size());
    }
}
