/*
 * Drives several public UI helpers on one Robolectric activity, built fresh before each test. The
 * screenshot test turns storage off and back on by swapping the manifest's requested permissions,
 * then reads the JPEG written through the shadow content resolver. The keyboard test fakes the
 * visible window frame with Content and fires a global layout by hand. The last test shows a toast
 * and the DialogHelper dialogs, idling the main looper wherever a dismissal is posted.
 */
package com.talnerix.pubsdk.lvan.gnpub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.cpsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.util.DialogHelper;
import com.talnerix.pubsdk.platform.PUBSDK;

import galritro.platform.utils.UIUtil;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Public helpers (job 19): screenshot, keyboard resize, toast and the SDK's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shotScreenNeedsStorageAndSavesAJpegToTheGallery() {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Robolectric's PackageManager.checkPermission grants the app whatever its manifest requests
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        String[] requested = app.requestedPermissions;
        // Only INTERNET is requested, so the storage permission check fails and nothing is
        // inserted.
        app.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        assertFalse(ScreenShotUtils.shotScreen(activity));
        assertTrue(resolver.getInsertStatements().isEmpty());

        // Putting the real list back grants storage again for the successful shot.
        app.requestedPermissions = requested;
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The stream is registered on the image URI with row 1, where the helper's write is
        // expected to land, so the test can read the bytes.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), image);
        assertTrue(ScreenShotUtils.shotScreen(activity));
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("DCIM/screenShots", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        byte[] jpeg = image.toByteArray();
        // A JPEG starts with the bytes FF D8.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }

    /** Content whose visible window frame the test sets, as the soft keyboard would. */
    static class Content extends FrameLayout {
        /**
         * The height reported as visible; everything below it counts as covered.
         */
        int visibleHeight;

        Content(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            outRect.set(0, 0, getRootView().getWidth(), visibleHeight);
        }
    }

    @Test
    public void contentFollowsTheKeyboard() {
        Content content = new Content(activity);
        activity.setContentView(content);
        AndroidBug5497Workaround.assistActivity(activity);
        View root = content.getRootView();
        int full = root.getHeight();
        assertTrue(full > 0);

        content.visibleHeight = full / 2;
        // No real layout pass runs here, so the global-layout listener is fired directly.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // With half the screen visible, the content's height is set to that visible half.
        assertEquals(full / 2, content.getLayoutParams().height);

        // With only a tenth hidden, the height goes back to the full root height; for a 1000 px
        // root, 900 px are visible and 1000 is set.
        content.visibleHeight = full - full / 10;
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(full, content.getLayoutParams().height);
    }

    @Test
    public void toastAndDialogsShow() {
        // showToast uses the registered context, so that context must be set first.
        UIUtil.registerDefaultContext(activity);
        UIUtil.showToast("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        Dialog progress = DialogHelper.showProgress(activity, "正在登录", false);
        assertTrue(progress.isShowing());
        TextView message = progress.findViewById(ResUtils.getIdentifier(activity, "lasdk_loading_message", "id"));
        assertEquals("正在登录", message.getText().toString());
        AnimationDrawable dots = (AnimationDrawable) ((ImageView) progress.findViewById(
                ResUtils.getIdentifier(activity, "lasdk_loading_img", "id"))).getDrawable();
        assertTrue(dots.isRunning());
        progress.dismiss();
        // The dismissal finishes on the main looper; once it has idled, the loading animation has
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dots.isRunning());

        Dialog notice = DialogHelper.showNoticeAdDialog(activity, "http://127.0.0.1:18765/web/ad.png", "", "");
        notice.findViewById(ResUtils.getIdentifier(activity, "pb_notice_ad_close", "id")).performClick();
        assertFalse(notice.isShowing());

        // showTipsDialog takes no activity, so the SDK is given one through init first.
        PUBSDK.init(activity);
        DialogHelper.showTipsDialog("温馨提示", "第一条", "", "确认", false, false);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        DialogHelper.showTipsDialog("温馨提示", "第二条", "", "我知道了", false, false);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A second tips dialog takes the place of the first, which is no longer showing.
        assertFalse(first.isShowing());
        assertEquals("第二条", shadowOf(second).getMessage().toString());
        // An empty negative label hides that button.
        assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }
}
