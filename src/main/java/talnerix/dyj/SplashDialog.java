/*
 * Shows a splash as a non-cancelable, full-screen Dialog built in code, then closes it after 1.5 s
 * on the main looper. The callback runs exactly once either way: right after showing when
 * isAgreePrivacy is false, or after the dismissal step when it is true.
 */
package talnerix.dyj;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Full-screen splash: the app name on a plain background. Without recorded privacy consent
 * success() runs at once, so the SDK's privacy dialog opens above the splash; with consent it runs
 * when the splash closes.
 */
public class SplashDialog {

    public interface initCallback {
        void success();
    }

    private static final long SPLASH_MILLIS = 1500;

    private final Activity mActivity;
    private final boolean isAgreePrivacy;
    private final initCallback mCallback;

    public SplashDialog(Activity activity, boolean isAgreePrivacy, initCallback callback) {
        this.mActivity = activity;
        this.isAgreePrivacy = isAgreePrivacy;
        this.mCallback = callback;
    }

    public void showSplash() {
        TextView view = new TextView(mActivity);
        view.setBackgroundColor(Color.rgb(0x20, 0x30, 0x48));
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setText(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()));

        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // Back presses cannot close the splash early.
        dialog.setCancelable(false);
        dialog.show();

        // Calling success before the delay lets the work it starts proceed while the splash is
        // still showing.
        if (!isAgreePrivacy) {
            mCallback.success();
        }
        // The delayed step runs on the main looper, so the dismissal and the consented callback
        // happen on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A destroyed activity has already removed the dialog's window.
                if (!mActivity.isDestroyed()) {
                    dialog.dismiss();
                }
                // The callback still runs when the activity has been destroyed, since this check
                // sits outside the isDestroyed test.
                if (isAgreePrivacy) {
                    mCallback.success();
                }
            }
        }, SPLASH_MILLIS);
    }
}
