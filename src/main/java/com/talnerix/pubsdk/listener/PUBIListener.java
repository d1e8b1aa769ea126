package com.talnerix.pubsdk.listener;

/**
 * Top-level results. onLoginSuccess receives the account ID as a string.
 */
public interface PUBIListener {

    public void onInitSuccess();

    public void onInitFailed(String error);

    public void onLoginSuccess(String accountID);

    public void onLogoutSuccess();

    public void onPaySuccess();

    public void onCustomResult(int Code, String value);

}
