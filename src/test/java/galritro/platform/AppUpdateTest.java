/*
 * Exercises OSSDK.updateApplication end to end against a real HTTP server on a free loopback port,
 * which serves a fixed 20000-byte body at /update.apk. setUp points config's UpdateDownloadPath
 * and UpdateAPKFileName at the emulated external Download folder and grants the storage
 * permission. It also gives the installed package the APP_CERT signature and clears
 * ConchJNI.scripts, so no answer from an earlier test is ever seen. The shared update helper
 * registers the archive's signature for the download path, starts the update and pumps the main
 * looper until a completion or error event is scripted. Each test then checks what followed: the
 * installer intent, the deleted file, or the path named in the error.
 */
package galritro.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

/**
 * OSSDK.updateApplication: download with progress events, signature check, installer via the
 * FileProvider. The APK is served by a local server of this test (the stand-in server serves no files).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * The app's own signing certificate; an archive whose Signature equals it passes the check.
     */
    private static final Signature APP_CERT = new Signature("0a0b0c");
    /**
     * Filled with 7s in setUp. The body must be long enough that update counts more than ten
     * 'appDownload' progress scripts.
     */
    private static final byte[] APK = new byte[20000];

    private HttpServer server;
    private Activity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(APK, (byte) 7);
        // Port 0 lets the OS pick a free port, which update reads back through getAddress, so runs
        // never collide on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", ex -> {
            // An exact Content-Length lets the downloader measure progress up to 100.
            ex.sendResponseHeaders(200, APK.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(APK);
            }
        });
        server.start();

        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        apk = new File(dir, "update.apk");
        // config reads key=value lines. The folder and file name here must resolve to the same
        // file as the apk field, which both the signature lookup and the byte comparison use.
        config.GetInstance().init(new ByteArrayInputStream(("UpdateDownloadPath=" + dir
                + "\nUpdateAPKFileName=update.apk\n").getBytes(StandardCharsets.UTF_8)));

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The installed package's signatures are what the downloaded archive's signatures are
        // compared against.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{APP_CERT};
        OSSDK.initialize(activity);
        // Cleared after initialize, so sent only searches scripts produced by the test itself.
        ConchJNI.scripts.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The archive's signature is registered before the download starts because the check runs once
     * the file is written. The shadow answers by path, so the path must equal config's folder plus
     * file name.
     */
    private void update(Signature apkCert) throws Exception {
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{apkCert};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        OSSDK.updateApplication(new JSONObject().put("name", "game").put("version", "1.1").put("versionCode", 2)
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk"));
        // A "0" in the platCallBack only acknowledges the request; the download runs on its own
        // and reports through events.
        assertTrue(sent("\"updateApplication\",\"0\""));
        // Up to 100 rounds of 50 ms, about five seconds. Sleeping lets the download thread
        // advance, and idling runs whatever it posted to the main looper.
        for (int i = 0; i < 100 && !sent("'appDownloadComplete'") && !sent("'appDownloadError'"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int steps = 0;
        // Iterates a copy, since the download thread may still append scripts.
        for (String s : ConchJNI.scripts.toArray(new String[0])) {
            steps += s.contains("'appDownload', '") ? 1 : 0;
        }
        // Progress must arrive in many steps rather than one jump, and must reach 100.
        assertTrue(steps > 10);
        assertTrue(sent("'appDownload', '100'"));
    }

    /**
     * A substring match over every script sent so far; order between scripts is not checked.
     */
    private static boolean sent(String part) {
        for (String s : ConchJNI.scripts.toArray(new String[0])) {
            if (s.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signedLikeTheAppOpensTheInstaller() throws Exception {
        update(new Signature("0a0b0c"));
        // The installer starts after the complete event, so this waits up to 40 × 50 ms for it.
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }

        assertTrue(sent("'appDownloadComplete'"));
        assertFalse(sent("'appDownloadError'"));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The FileProvider maps the external root to "external", so the URI names
        // Download/update.apk under it.
        assertEquals("content://com.talnerix.dyj.fileprovider/external/Download/update.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void otherSignatureDeletesTheFileAndReportsTheError() throws Exception {
        // Differs from APP_CERT, so the downloaded archive must be rejected.
        update(new Signature("0d0e0f"));

        assertTrue(sent("'appDownloadError', 'apk signature mismatch'"));
        assertFalse(sent("'appDownloadComplete'"));
        assertFalse(apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fromTheGameStartTheFileGoesWhereTheShippedConfigIniSays() throws Exception {
        // Empty config drops the test's own paths, so the path used must come from what the game
        // start loads.
        config.GetInstance().init(new ByteArrayInputStream(new byte[0])); // a new process has read no config.ini
        Host host = new Host(null);
        try {
            // Launching the main activity through the host and tapping the two start dialogs'
            // buttons reproduces a real game start.
            host.launchMain();
            host.tap("同意");
            host.settle();
            host.tap("关闭");
            host.settle();
            OSSDK.updateApplication(new JSONObject().put("name", "game").put("version", "1.1").put("versionCode", 2)
                    .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk"));
            // Polls for up to 5000 ms; the assertion only needs the error event to name
            // /sdcard/Download/update.apk.
            Host.until(() -> sent("'appDownloadError'"), 5000);

            assertTrue(ConchJNI.scripts.toString(), sent("'appDownloadError', '/sdcard/Download/update.apk"));
        } finally {
            // Stops StandInServer even when an assertion fails.
            StandInServer.stop();
        }
    }
}
