package com.talnerix.cpsdk.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** SDKDevelopParams reads assets developer_config.properties (UTF-8); absent keys give null or the default. */
@RunWith(RobolectricTestRunner.class)
public class SDKDevelopParamsTest {

    @Test
    public void developerConfigIsReadFromAssets() {
        SDKDevelopParams params = SDKDevelopParams.getInstance();
        params.getSDKParams(RuntimeEnvironment.getApplication());
        assertEquals("1001", params.getCpGameId());
        assertEquals("3001", params.getTunnelId());
        assertEquals("http://127.0.0.1:18765/glog/pub", params.getStringTargetInfo("pubglog_data_collection"));
        assertEquals("测试版本", params.getStringTargetInfo("sdk_watermark"));
        assertEquals("", params.getIwU8ApplicationProxyName());
        assertNull(params.getStringTargetInfo("no_such_key"));
        assertEquals("x", params.getStringTargetInfo("no_such_key", "x"));
    }
}
