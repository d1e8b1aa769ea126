package talnerix.dyj;

import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;
import com.talnerix.pubsdk.lvan.gnpub.view.CustomerServiceView;

import galritro.platform.CPSDKBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.launcher.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 12: the page's 3010 opens the customer service screen on pub_user_url/customer. */
@RunWith(RobolectricTestRunner.class)
public class GameCustomerServiceTest {

    @Test
    public void page3010OpensCustomerServiceAndBackReturnsToThePage() throws Exception {
        Host host = GameRun.start();
        CPSDKBridge.login();
        host.settle();
        // Kept so assertSame can prove that back returns to this screen, not a newly created one.
        ActivitySide page = host.topSide();

        page.jsBridge(3010, "");
        host.settle();
        assertTrue(host.top() instanceof CustomerServiceView);
        // The first screen line names the view and the URL it has loaded.
        assertEquals("[CustomerServiceView] [web page " + StandInServer.BASE + "/web/customer]", host.screen().get(0));

        host.back();
        host.settle();
        assertSame(page, host.top());
    }
}
