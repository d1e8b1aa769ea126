/*
 * Shows one non-cancellable alert at a time on the activity from PUBSDK.getActivity. The alert is
 * tracked in static fields, so each new call first tears down the previous one. The button
 * handlers can log out through PUBSDK or end the process, as the flags ask.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talnerix.pubsdk.platform.PUBSDK;

class ToastTips {
    private static AlertDialog.Builder builder;
    private static AlertDialog alertDialog;

    public static void showTips(String title, String message, String negative, String positive, boolean switchAccount, boolean exitApp) {
        // Any earlier alert is closed and both references are cleared before the new one is built.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog.cancel();
            builder = null;
            alertDialog = null;
        }
        builder = new AlertDialog.Builder(PUBSDK.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // An empty negative label leaves out that button; a null label throws here.
        if (!negative.isEmpty()) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // switchAccount affects only the negative button, and exitApp only the
                    // positive one.
                    if (switchAccount) {
                        PUBSDK.logout();
                    }
                }
            });
        }
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (exitApp) {
                    System.exit(0);
                }
            }
        });
        // Since the back key cannot close this alert, a button is the only way out.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
