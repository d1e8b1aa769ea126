package com.talnerix.pubsdk.lvan.gnpub.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.user.SystemManager;
import com.talnerix.pubsdk.platform.PUBSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The init announcement from the server: once per id with announcementShowNums "1", else every time. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementOnceTest {

    private Activity activity;
    /**
     * Counts onConform and onCancel calls across announce runs; a run that only shows a dialog
     * leaves it unchanged.
     */
    private int goneOn;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void shownOncePerIdAndTheFlowGoesOn() throws Exception {
        StandInServer.reset();
        StandInServer.start();
        StandInServer.announcement.put("announcementId", "7");
        SPUtil.getInstance().put("isShowPri", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] inited = {false};
        PUBSDK.setSDKListener(new PUBIListener() {
            public void onInitSuccess() { inited[0] = true; }
            public void onInitFailed(String error) { }
            public void onLoginSuccess(String accountID) { }
            public void onLogoutSuccess() { }
            public void onPaySuccess() { }
            public void onCustomResult(int code, String value) { }
        });
        PUBSDK.init(activity);
        // Up to 100 rounds of 50 ms, about 5 s, draining the main looper each round so that work
        // posted after the server reply gets to run.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AnnouncementDialog); i++) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnnouncementDialog && dialog.isShowing());
        // While the dialog is up, init has not yet been reported.
        assertFalse(inited[0]);
        View close = dialog.findViewById(activity.getResources().getIdentifier("pubsdk_announcement_msg_close", "id", activity.getPackageName()));
        assertTrue(close.performClick());
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue("init goes on after close", inited[0]);

        int shown = ShadowDialog.getShownDialogs().size();
        // Id 7 with showNums "1" has already been shown, so no dialog appears and the flow goes on
        // once, making goneOn 1.
        announce("7", "1", true);
        assertEquals("same id not shown again", shown, ShadowDialog.getShownDialogs().size());
        assertEquals(1, goneOn);

        // With supportOff false the close button is hidden; with no way to close the dialog the
        // flow does not go on, so goneOn stays 1.
        announce("8", "1", false);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog noClose = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, noClose.findViewById(close.getId()).getVisibility());
        assertEquals(1, goneOn);

        // showNums "0" shows id 7 again, and the new dialog takes the place of the one without a
        // close button.
        announce("7", "0", true);
        assertEquals("shown every time", shown + 2, ShadowDialog.getShownDialogs().size());
        assertFalse(noClose.isShowing());

        // A switched-off announcement and a failing config request each skip the dialog but still
        // let the flow go on, adding one each for a total of 3.
        StandInServer.announcement.put("announcementSwitch", false);
        announce("9", "1", true);
        StandInServer.failing.add("/api/announcement/config");
        announce("10", "1", true);
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertEquals(3, goneOn);
    }

    /** Asks the server for the announcement and waits until it shows or the flow goes on. */
    private void announce(String id, String showNums, boolean supportOff) throws InterruptedException {
        StandInServer.announcement.put("announcementId", id);
        StandInServer.announcement.put("announcementShowNums", showNums);
        StandInServer.announcement.put("announcementSupportOff", supportOff);
        int dialogs = ShadowDialog.getShownDialogs().size();
        int before = goneOn;
        SystemManager.checkAnnouncement(activity, new OnAnnouncementCallback() {
            public void onConform() { goneOn++; }
            public void onCancel() { goneOn++; }
        });
        // The loop stops as soon as a callback runs or a new dialog is shown, giving up after
        // about 5 s.
        for (int i = 0; i < 100 && goneOn == before && ShadowDialog.getShownDialogs().size() == dialogs; i++) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        }
    }
}
