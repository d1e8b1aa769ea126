/*
 * Receives the verified user payload when onLoginResultWithCheckNotReport's check succeeds.
 */
package com.talnerix.pubsdk.manager;

public interface PUBLoginCheckCallback {
    public void loginResult(String result);
}
