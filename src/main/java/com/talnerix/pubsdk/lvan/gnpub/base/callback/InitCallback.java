package com.talnerix.pubsdk.lvan.gnpub.base.callback;

/**
 * SDK初始化结果回调
 *
 */

public interface InitCallback {

    /**
     * 初始化成功时回调
     */
    void InitSucc();

    /**
     * 初始化失败时回调
     */
    void InitFailed();
}
