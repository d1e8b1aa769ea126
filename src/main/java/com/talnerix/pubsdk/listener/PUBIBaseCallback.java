package com.talnerix.pubsdk.listener;

/**
 * onSuccess carries any object, while Failed carries only a String message.
 */
public interface PUBIBaseCallback {

    /**
     * 调用成功的回调接口
     * 
     * @param object
     */
    public void onSuccess(Object object);

    /**
     * 调用失败的回调接口
     * 
     * @param object
     */
    public void Failed(String object);
}
