package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.platform.CPSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A PUB init failure (19002) reaches the game as the CP init failure (9002).
 */
@RunWith(RobolectricTestRunner.class)
public class CpInitFailTest {

    @Test
    public void pubInitFailureReachesTheGameAsOnInitFailed() {
        List<String> heard = new ArrayList<>();
        CPSDK.setSDKListener(new CPIListener() {
            public void onInitSuccess() { heard.add("success"); }
            public void onInitFailed(String message) { heard.add("failed"); }
            public void onLoginSuccess(String zoneId, String tunnelId, String token) { heard.add("login"); }
            public void onLogoutSuccess() { heard.add("logout"); }
            public void onPaySuccess() { heard.add("pay"); }
            public void onCustomResult(int code, String msg) { heard.add(String.valueOf(code)); }
        });
        CPSDK.init(null);
        assertTrue(heard.contains("failed"));
        assertFalse(heard.contains("success"));
        assertFalse(CPConfigManager.getInstance().isInitSuccess());
    }
}
