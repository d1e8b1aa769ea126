/*
 * A dialog with no title and a transparent background, built from the lmsdk_notice_ad layout. Both
 * its close button and its image dismiss it when tapped.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.talnerix.cpsdk.base.utils.ResUtils;

class NoticeAdDialog extends Dialog {
    public NoticeAdDialog(Context context, String url, final String actionData, final String className) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This must precede the setContentView call below, as Android requires for window
        // features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(ResUtils.getIdentifier(context, "lmsdk_notice_ad", "layout"), null);
        view.findViewById(ResUtils.getIdentifier(context, "pb_notice_ad_close", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The isShowing check makes a second tap after dismissal do nothing.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
        );
        // Tapping the ad image closes the dialog the same way as the close button.
        view.findViewById(ResUtils.getIdentifier(context, "pb_notice_ad_img", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
        );

        this.setContentView(view);
    }
}
