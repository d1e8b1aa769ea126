/*
 * Static slot for the main activity. It stays null until it is assigned.
 */
package talnerix.dyj;

import android.app.Activity;

/**
 * Holds the main activity, set by MainActivity.onCreate.
 */
public class JSBridge {

    public static Activity mMainActivity;
}
