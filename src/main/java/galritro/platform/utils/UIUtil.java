/*
 * Keeps one activity registered by the caller and shows short toasts through that activity's base
 * context, so registerDefaultContext must run before showToast.
 */
package galritro.platform.utils;

import android.app.Activity;
import android.widget.Toast;

public class UIUtil {

    private static Activity defaultActivity;

    public static void registerDefaultContext(Activity activity) {
        UIUtil.defaultActivity = activity;
    }

    public static void showToast(String msg) {
        Toast.makeText(defaultActivity.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
