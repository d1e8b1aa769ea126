// Stand-in for the JVerification one-key sign-in SDK, which no public registry serves; the
// sign-in service is not rebuilt: the click callback of a custom view on the auth page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Called when a custom view on the auth page is clicked.
 */
public interface JVerifyUIClickCallback {

    void onClicked(Context context, View view);
}
