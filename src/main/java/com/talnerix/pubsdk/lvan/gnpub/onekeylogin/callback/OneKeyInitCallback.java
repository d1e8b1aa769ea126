/*
 * Receives the result of one-key login initialization, with a reason on failure.
 */
package com.talnerix.pubsdk.lvan.gnpub.onekeylogin.callback;

public interface OneKeyInitCallback {

    /**
     * 初始化成功回调
     */
    public void initSuccess();

    /**
     * 初始化失败回调
     */
    public void initFailed(String message);
}
