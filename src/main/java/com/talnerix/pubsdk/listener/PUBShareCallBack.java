/*
 * Receives a share outcome as completion, error or cancel, each as a string.
 */
package com.talnerix.pubsdk.listener;

public interface PUBShareCallBack {

    void onComplete(String result);

    void onError(String error);

    void onCancel(String cancel);
}
