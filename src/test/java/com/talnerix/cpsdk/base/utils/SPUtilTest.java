package com.talnerix.cpsdk.base.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talnerix.dyj.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SPUtil works from Application.onCreate on, and its values outlive the activity that stored them. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void valuesSurviveActivityRestart() {
        assertFalse(SPUtil.getInstance().get("hasAgreePrivacy", false));

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        SPUtil.getInstance().put("la_test_text", "kept");
        SPUtil.getInstance().put("la_test_flag", true);
        first.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("kept", SPUtil.getInstance().get("la_test_text", ""));
        assertTrue(SPUtil.getInstance().get("la_test_flag", false));
        assertEquals("none", SPUtil.getInstance().get("la_test_missing", "none"));
    }
}
