/*
 * Receives TipsDialog's left and right button clicks; neither call closes the dialog.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

public interface TipsDialogInterface {

    public void onBtnLeft();

    public void onBtnRight();
}
