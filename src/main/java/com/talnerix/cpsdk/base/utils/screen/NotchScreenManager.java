/*
 * Sets the window's cutout mode so content can extend into the notch on the short edges of the
 * screen. The SDK_INT check keeps devices below API 28, where this field does not exist, away from
 * that code.
 */
package com.talnerix.cpsdk.base.utils.screen;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets an activity draw into the display cutout (notch) on API 28 and later.
 */
public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes hands the edited parameters back to the window so the new mode takes
            // effect.
            activity.getWindow().setAttributes(lp);
        }
    }
}
