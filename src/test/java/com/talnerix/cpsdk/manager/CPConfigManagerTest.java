/*
 * Checks that CPConfigManager's getters return the configured ids, versions and server URL on a
 * fresh run, with privacy consent and init both still unset.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * CPConfigManager answers from assets/developer_config.properties, loaded when the application attaches.
 */
@RunWith(RobolectricTestRunner.class)
public class CPConfigManagerTest {

    @Test
    public void gettersReadDeveloperConfig() {
        // getInstance is called before any activity is built. The asserts only run after the
        // activity exists, because getAdditionalParams needs one.
        CPConfigManager config = CPConfigManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("1001", config.getGameId());
        assertEquals("2001", config.getPubId());
        assertEquals("3001", config.getTunnelId());
        assertEquals("1", config.getZoneId());
        assertEquals("101", config.getCPSDKVersion());
        assertEquals("201", config.getPUBSDKVersion());
        assertEquals("http://127.0.0.1:18765/game", config.getGameSeverUrl());
        // For a plain Activity the additional params come back as an empty string, not null.
        assertEquals("", config.getAdditionalParams(activity));
        assertEquals("2", config.getPlatform());
        // Nothing in this test gives consent or calls init, so both flags must still be false.
        assertFalse(config.hasAgreePrivacy());
        assertFalse(config.isInitSuccess());
    }
}
