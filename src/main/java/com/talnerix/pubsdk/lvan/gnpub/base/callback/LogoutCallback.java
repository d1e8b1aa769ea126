/*
 * Receiver interface with a single method that signals a successful logout.
 */
package com.talnerix.pubsdk.lvan.gnpub.base.callback;

/**
 * 登出回调
 */
public interface LogoutCallback {

    void logoutSuccess();
}
