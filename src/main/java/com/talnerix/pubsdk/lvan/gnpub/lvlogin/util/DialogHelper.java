/*
 * Static entry points that build, configure and show the SDK's dialogs: a notice-ad dialog, an
 * animated progress dialog and an alert-style tips dialog that is handed to ToastTips. The two
 * methods that return a Dialog return the shown instance, so the caller can dismiss it later.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
    /**
     * The back key closes this dialog, but a tap outside it does not.
     */
    public static Dialog showNoticeAdDialog(Context context, String url, String actionData, String className) {
        NoticeAdDialog noticeAdDialog = new NoticeAdDialog(context, url, actionData, className);
        noticeAdDialog.setCancelable(true);
        noticeAdDialog.setCanceledOnTouchOutside(false);
        noticeAdDialog.show();
        return noticeAdDialog;
    }

    public static Dialog showProgress(Context context, String msg, boolean isCancel) {
        final MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(isCancel);
        progressDialog.setCanceledOnTouchOutside(false);
        // The animation starts only after show. This listener stops it whenever the dialog goes
        // away, whether by cancel or by dismiss.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog.stopAnimation();
            }
        });
        progressDialog.show();
        progressDialog.startAnimation();
        return progressDialog;
    }

    public static void showTipsDialog(String title, String message, String negative, String positive, boolean switchAccount, boolean exitApp) {
        ToastTips.showTips(title, message, negative, positive, switchAccount, exitApp);
    }
}
