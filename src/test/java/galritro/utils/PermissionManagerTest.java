/*
 * Drives PermissionManager.requestPermissions with a callback that records each granted or denied
 * answer in order. With a plain activity, the first request goes to the system with code 0x400 and
 * gets no answer yet. A repeat request while the permission is still missing shows a tip whose
 * negative button yields denied, and once the permission is held a request answers granted at
 * once. With MainActivity, onRequestPermissionsResult for code 0x400 is what delivers the answer.
 */
package galritro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import galritro.platform.OSSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talnerix.dyj.MainActivity;

/** PermissionManager's request flow, as AppUpdate uses it for the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Answers in call order; the tests compare its toString.
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionManager.RequestPermissionCallBack callBack = new PermissionManager.RequestPermissionCallBack() {
        public void granted() {
            answers.add("granted");
        }

        public void denied() {
            answers.add("denied");
        }
    };

    @Test
    public void heldPermissionIsGrantedAndARefusedOneShowsTheSettingsTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OSSDK.initialize(activity);

        // No rationale is due before the first request either: the system asks.
        PermissionManager.getInstance().requestPermissions(activity, STORAGE, callBack, "自动更新");
        // The system request uses code 0x400; no answer is recorded until a result arrives.
        assertEquals(0x400, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(answers.isEmpty());

        PermissionManager.getInstance().requestPermissions(activity, STORAGE, callBack, "自动更新");
        // A second request for a still-missing permission shows this tip instead of asking the
        // system again.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(tip).getMessage().toString();
        // The tip names the app's label and the storage permission.
        assertTrue(message, message.contains("Security") && message.contains("存储权限"));
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The denied answer appears once the negative button is clicked and the main looper has
        // run.
        assertEquals("[denied]", answers.toString());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // A held permission is answered granted immediately, with no prompt or tip.
        PermissionManager.getInstance().requestPermissions(activity, STORAGE, callBack, "自动更新");
        assertEquals("[denied, granted]", answers.toString());
    }

    @Test
    public void systemPromptAnswerReachesTheCallback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // Even with the rationale flag set, the first request still goes straight to the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);

        PermissionManager.getInstance().requestPermissions(activity, STORAGE, callBack, "自动更新");
        assertEquals(0x400, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Grants the permission so the system state agrees with the simulated result that follows.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(0x400, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", answers.toString());

        // A second result for the same code still reaches the callback, this time as denied.
        activity.onRequestPermissionsResult(0x400, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[granted, denied]", answers.toString());
    }
}
