/*
 * Listener that showPrivacyProtocolDialog passes into the privacy protocol dialog it builds.
 */
package com.talnerix.pubsdk.lvan.gnpub.privacy;

public interface OnPrivacyProtocolCallback {
    void onConform();
    void onCancel();
}
