package com.talnerix.pubsdk.listener;

/**
 * SDK内部进行回调
 */
public interface PUBISDKListener {
    /**
     * @param code    回调代码
     * @param message 提示信息
     */
    void onResult(int code, String message);
}
