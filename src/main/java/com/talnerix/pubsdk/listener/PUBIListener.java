package com.talnerix.pubsdk.listener;

/**
 * Top-level results. onLoginSuccess receives the login result: the pubToken alone for a game
 * from pub, the whole login JSON otherwise.
 */
public interface PUBIListener {

    public void onInitSuccess();

    public void onInitFailed(String error);

    public void onLoginSuccess(String result);

    public void onLogoutSuccess();

    public void onPaySuccess();

    public void onCustomResult(int code, String value);

}
