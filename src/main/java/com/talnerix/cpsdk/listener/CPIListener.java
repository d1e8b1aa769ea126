/*
 * Callbacks the game implements to hear the CP layer's init, login, logout and pay results.
 * onCustomResult receives every code that has no method of its own, together with its message.
 */
package com.talnerix.cpsdk.listener;

/**
 * Results the CP layer hands to the game. CPSDKPlatform.setSDKListener turns the CP result codes
 * into these calls: 9001, 9002, 9004, 9008, 9010, and every other code through onCustomResult.
 */
public interface CPIListener {

    public void onInitSuccess();

    public void onInitFailed(String message);

    public void onLoginSuccess(String zoneId, String tunnelId, String token);

    public void onLogoutSuccess();

    public void onPaySuccess();

    public void onCustomResult(int code, String msg);

}
