/*
 * Checks a second start of MainActivity. Consent is already stored in SPUtil, and the announcement
 * is switched off on StandInServer, so the engine gets the index URL right at launch. The script's
 * initialize, called straight away, is not answered at once: after 1.6 s exactly one sdkInit
 * arrives and the index has been fetched once. The watermark layer above the game view is then
 * drawn into a bitmap to read the text it paints.
 */
package talnerix.dyj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.talnerix.cpsdk.base.utils.SPUtil;

import galritro.platform.CPSDKBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 13: a later start skips the consent given before, still reaches sdkInit and draws the watermark. */
@RunWith(RobolectricTestRunner.class)
public class GameLaterStartTest {

    @After
    public void stopServer() {
        // StandInServer is driven through static members, so it is stopped after each test.
        StandInServer.stop();
    }

    @Test
    public void laterStartSkipsConsentReachesSdkInitAndDrawsTheWatermark() throws Exception {
        // Both flags are set before launch, so the later asserts can show that no 同意 button ever
        // appears.
        SPUtil.getInstance().put("isShowPri", true);
        SPUtil.getInstance().put("hasAgreePrivacy", true);
        StandInServer.announcement.put("announcementSwitch", false);
        Host host = new Host(null);
        host.launchMain();
        String nativeUrl = StandInServer.BASE + "/game/index.js";
        // With consent stored, the index URL reaches MainActivity at launch, with no consent or
        // announcement dialog first.
        assertTrue(host.screen().toString(), host.screen().contains("[MainActivity] " + nativeUrl));
        assertTrue(host.screen().contains("[dialog] Security"));

        CPSDKBridge.initialize();
        // Unlike a first start called after the dialogs, where initialize answers at once, here no
        // event comes until time passes.
        assertTrue("sdkInit waits for the SDK", host.jsEvents().isEmpty());
        host.waitFor(1600);
        host.settle();
        assertFalse(host.screen().toString(), host.screen().toString().contains("同意"));
        assertEquals(1, host.jsEvents().size());
        assertTrue(host.jsEvents().get(0).startsWith("sdkInit {"));
        assertEquals(1, StandInServer.requests("/index.json").size());

        ViewGroup content = host.top().findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        View layer = content.getChildAt(1);
        // Bitmap.createBitmap throws on a zero width or height, so the layer must already be laid
        // out.
        assertTrue(layer.getWidth() > 0 && layer.getHeight() > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888));
        layer.draw(canvas);
        assertTrue(shadowOf(canvas).getTextHistoryCount() > 0);
        assertEquals("测试版本", shadowOf(canvas).getDrawnTextEvent(0).text);
    }
}
