/*
 * Calls CPSDK.init with a null activity and checks the JS script log in ConchJNI.scripts. Only the
 * failure callback may be sent to the game, and the init flag must stay false.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.platform.CPSDK;

import galritro.platform.CPISDKListener;
import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A PUB init failure (19002) reaches the game as the CP init failure (9002), heard as JS sdkInitFail.
 */
@RunWith(RobolectricTestRunner.class)
public class CpInitFailTest {

    @Test
    public void pubInitFailureReachesTheGameAsSdkInitFail() {
        // CPISDKListener is the listener that writes calls for the game into ConchJNI.scripts,
        // which is what the asserts read.
        CPSDK.setSDKListener(new CPISDKListener());
        // Init with a null activity is the only step in this test, so any failure the asserts see
        // comes from this call.
        CPSDK.init(null);
        assertTrue(ConchJNI.scripts.stream().anyMatch(s -> s.contains("call('sdkInitFail','{\"message\":")));
        // The success call must be absent, so a failed init never reports both outcomes.
        assertFalse(ConchJNI.scripts.stream().anyMatch(s -> s.contains("'sdkInit'")));
        assertFalse(CPConfigManager.getInstance().isInitSuccess());
    }
}
