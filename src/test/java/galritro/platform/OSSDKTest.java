/*
 * Calls OSSDK's device methods directly, as the game script does, and reads each answer back from
 * the conch.platCallBack script recorded in ConchJNI.scripts. setUp builds a fresh activity,
 * passes it to OSSDK.initialize and clears recorded scripts, so answer only sees the current
 * test's calls. One long test walks through version, package, battery, clipboard, safe area,
 * navigation bar, logging, URL, stage position, URI and storage path. The second test checks that
 * savePic writes only inside external storage and writes nothing for input that is not base64.
 */
package galritro.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** OSSDK device calls as the game script makes them; answers are read from the scripts sent back. */
@RunWith(RobolectricTestRunner.class)
public class OSSDKTest {

    /**
     * Base64 image text passed to savePic as its input.
     */
    private static final String PNG_1X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OSSDK.initialize(activity);
        ConchJNI.scripts.clear();
    }

    /** The value of the last conch.platCallBack for OSSDK.method (JSONObject.NULL for null). */
    private static Object answer(String method) throws Exception {
        // Answers look like conch.platCallBack("class","method",value); the value is everything
        // after this prefix up to the final parenthesis.
        String prefix = "conch.platCallBack(\"" + OSSDK.class.getName() + "\",\"" + method + "\",";
        List<String> seen = new ArrayList<>();
        for (String s : new ArrayList<>(ConchJNI.scripts)) {
            if (s.startsWith(prefix)) {
                seen.add(s);
            }
        }
        assertFalse("no answer to " + method, seen.isEmpty());
        // The latest matching answer is used, since one method may have answered several times.
        String last = seen.get(seen.size() - 1);
        // Wrapping the value in brackets lets JSONArray parse a bare string, number or null; a
        // null comes back as JSONObject.NULL.
        return new JSONArray("[" + last.substring(prefix.length(), last.length() - 1) + "]").get(0);
    }

    @Test
    public void deviceCallsAnswerTheGame() throws Exception {
        // Most calls both return their value and answer it by script; both are checked.
        assertEquals("0.66.0", OSSDK.getAppVersion());
        assertEquals("0.66.0", answer("getAppVersion"));
        assertEquals("Security", OSSDK.getApplicationName());

        OSSDK.getPackageInfo();
        // Package info is answered as JSON text, not an object.
        JSONObject info = new JSONObject((String) answer("getPackageInfo"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals("1", OSSDK.getPackageVersionCode());
        assertEquals("1", answer("getPackageVersionCode"));
        assertEquals("1.0", OSSDK.getPackageVersionName());
        assertEquals("1.0", answer("getPackageVersionName"));

        // Level 45 on a scale of 50 must be reported as 90 percent, and the charging status must
        // set isCharging.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45)
                .putExtra("scale", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        // The broadcast reaches OSSDK only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        OSSDK.getBatteryLevel();
        JSONObject battery = new JSONObject((String) answer("getBatteryLevel"));
        assertEquals(90, battery.getInt("level"));
        assertTrue(battery.getBoolean("isCharging"));

        OSSDK.setClipbroadText("邀请码 A1");
        OSSDK.getClipbroadText();
        assertEquals("邀请码 A1", answer("getClipbroadText"));

        OSSDK.getSafeArea();
        // The safe-area answer is sent only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject area = new JSONObject((String) answer("getSafeArea"));
        assertEquals(4, area.length());
        // Exactly four insets are reported, and in this window they sum to zero.
        assertEquals(0, area.getInt("top") + area.getInt("bottom") + area.getInt("left") + area.getInt("right"));

        View decor = activity.getWindow().getDecorView();
        OSSDK.hideNavigation();
        // hideNavigation sets the hide-navigation flag on the decor view, and showNavigation
        // clears it again.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        OSSDK.showNavigation();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        OSSDK.log("from the game");
        assertEquals("from the game", ShadowLog.getLogsForTag("JSLog").get(0).msg);

        OSSDK.openURL("https://example.invalid/news?id=1");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.invalid/news?id=1"), opened.getData());

        OSSDK.gameView = new View(activity);
        OSSDK.stageChange(new JSONObject("{\"clientWidth\":1080,\"clientHeight\":1920,\"stageWidth\":960,\"stageHeight\":1700}"));
        // With a client 1080 wide and a stage 960 wide, the view is placed at x 120, the
        // difference between the two.
        assertEquals(120f, OSSDK.gameView.getX(), 0f);

        JSONObject uri = new JSONObject("{\"room\":\"7\"}");
        // getURI(0) returns the stored value and keeps it. getURI(1) returns it too, and
        // afterwards getURI(0) finds null, so 1 consumes it.
        OSSDK.setURI(uri);
        assertEquals(uri, OSSDK.getURI(0));
        assertEquals(uri, OSSDK.getURI(1));
        // The answer carries the URI as its JSON text.
        assertEquals("{\"room\":\"7\"}", answer("getURI"));
        assertEquals(null, OSSDK.getURI(0));
        assertEquals(JSONObject.NULL, answer("getURI"));

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // An empty subfolder yields the root itself, with no trailing separator.
        assertEquals(root, OSSDK.getExternalStorageDirectory(""));
        assertEquals(root + File.separator + "pics", OSSDK.getExternalStorageDirectory("pics"));
    }

    @Test
    public void savePicWritesIntoExternalStorageOnly() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();

        // Only a NullPointerException is tolerated, so any other failure still fails the test.
        try {
            OSSDK.savePic(PNG_1X1, "shot.jpg", "pics");
        } catch (NullPointerException e) {
            // after the file is written, MediaStore.insertImage reads it back through ImageDecoder,
            // which Robolectric's legacy graphics cannot do
        }
        // The file lands directly under the external root by its name; "pics" is not part of the
        // asserted path.
        File saved = new File(root, "shot.jpg");
        assertTrue(saved.isFile() && saved.length() > 0);

        // A name climbing out with ".." must not create a file above the root.
        OSSDK.savePic(PNG_1X1, "../escaped.jpg", "pics");
        assertFalse(new File(root.getParentFile(), "escaped.jpg").exists());

        // Text that is not base64 must leave no file behind.
        OSSDK.savePic("not base64!", "bad.jpg", "pics");
        assertFalse(new File(root, "bad.jpg").exists());
    }
}
