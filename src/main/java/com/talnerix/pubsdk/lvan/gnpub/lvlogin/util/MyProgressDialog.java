/*
 * A loading dialog with no title and a transparent background, whose layout and views are looked
 * up by resource name at run time. The constructor inflates lasdk_loading and keeps its message
 * text view and the image's frame animation. Callers set the text and start or stop the animation
 * through the package-private methods.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.cpsdk.base.utils.ResUtils;

class MyProgressDialog extends Dialog {
    private TextView mMessage;

    private AnimationDrawable animationDrawable;

    public MyProgressDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim amount of 0.8 darkens the content behind the dialog strongly; 1.0 would make it
        // fully dark.
        getWindow().setDimAmount(0.8f);

        // Android requires window features to be requested before setContentView, which is why
        // this comes before the layout is set below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int rid = ResUtils.getIdentifier(context, "lasdk_loading", "layout");

        View view = LayoutInflater.from(context).inflate(rid, null);

        rid = ResUtils.getIdentifier(context, "lasdk_loading_message", "id");
        mMessage = view.findViewById(rid);

        ImageView backImg = view.findViewById(ResUtils.getIdentifier(context, "lasdk_loading_img", "id"));

        // The image's drawable must be an animation-list; any other drawable type makes this cast
        // throw.
        animationDrawable = (AnimationDrawable) backImg.getDrawable();

        this.setContentView(view);
    }

    void setMessage(String msg) {
        mMessage.setText(msg);
    }

    void startAnimation() {
        // The running-state guards make start and stop do nothing when repeated.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

}
