package com.talnerix.pubsdk.lvan.gnpub.onekeylogin.callback;

/**
 * Cancel comes from SDK code 6002 or the custom return button; success carries the token.
 */
public interface OneKeyLoginCallback {

    /**
     * 登录成功回调
     *
     * @param message token
     */
    public void loginSuccess(String message);

    /**
     * 登录失败回调
     *
     * @param message 原因
     */
    public void loginFailed(String message);

    /**
     * 取消一键登录
     */
    public void loginCancel(String message);
}
