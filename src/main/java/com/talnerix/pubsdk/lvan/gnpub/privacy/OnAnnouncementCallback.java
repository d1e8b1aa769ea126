/*
 * Listener pair that the announcement flow reports its outcome to.
 */
package com.talnerix.pubsdk.lvan.gnpub.privacy;

public interface OnAnnouncementCallback {
    void onConform();
    void onCancel();
}
