/*
 * Callback interface with three no-argument hooks. The implementer decides what closing, failing
 * and retrying do.
 */
package com.talnerix.pubsdk.lvan.gnpub.view;

/**
 * 加载框的页面回调：关闭、加载失败、重试
 */
public interface LoadingCallback {

    void onClose();

    void onLoadFailed();

    void tryAgain();
}
