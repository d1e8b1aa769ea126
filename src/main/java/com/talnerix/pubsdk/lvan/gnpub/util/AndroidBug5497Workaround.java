/*
 * Resizes an Activity's content view to the visible window area when the soft keyboard opens or
 * closes. The constructor hooks a global-layout listener on the first child of
 * android.R.id.content. On each layout pass, the listener measures the visible frame; if the
 * height changed, it sets that child's layout height and requests a new layout. The instance stays
 * reachable through the listener it registers.
 */
package com.talnerix.pubsdk.lvan.gnpub.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talnerix.cpsdk.base.log.Logger;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Last visible height handled; it starts at 0, so the first layout pass always applies a
     * height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) {
            Logger.d("content == null");
        }
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            Logger.d("mChildOfContent == null");
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // This LayoutParams object is later changed in place, so requestLayout alone is enough to
        // apply a new height.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap larger than a quarter of the root height counts as the keyboard. E.g. with
            // root 2000 and visible 1200, the difference of 800 exceeds 500, so the height becomes
            // 1200; with visible 1900, the difference is 100, so the height resets to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recorded only after a change, so later passes with the same height do nothing and
            // requestLayout does not repeat endlessly.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible frame, top to bottom, which shrinks when the keyboard covers part
        // of the window.
        return (r.bottom - r.top);
    }

}
