/*
 * Static facade that keeps the game away from the CP singletons. Account, pay and event calls go
 * straight to the CP plugins, device facts to CPConfigManager, and each activity lifecycle call is
 * passed first to CPSDKPlatform and then to PUBSDK. The host activity must forward every lifecycle
 * callback here for either layer to see it.
 */
package com.talnerix.cpsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.plugin.CPPay;
import com.talnerix.cpsdk.plugin.CPUser;
import com.talnerix.pubsdk.platform.PUBSDK;

/**
 * Public entry point of the CP layer, used by MainActivity and the JS bridge. Account and pay
 * calls go to the CP plugins; each lifecycle call goes to CPSDKPlatform and on to PUBSDK, whose
 * activity callbacks (e.g. the permission results) need them.
 */
public class CPSDK {

    public static void runOnMainThread(Runnable action) {
        CPSDKPlatform.getInstance().runOnMainThread(action);
    }

    public static void setSDKListener(CPIListener listener) {
        CPSDKPlatform.getInstance().setSDKListener(listener);
    }

    public static void init(Activity activity) {
        CPSDKPlatform.getInstance().init(activity);
    }

    public static void login() {
        CPUser.getInstance().login();
    }

    public static void logout() {
        CPUser.getInstance().logout();
    }

    public static void exit() {
        CPUser.getInstance().exit();
    }

    public static void pay(CPPayParams payParams) {
        // CPPay copies the params into the PUB layer's type and hands them on.
        CPPay.getInstance().pay(payParams);
    }

    /**
     * json must be JSON object text.
     */
    public static void onEventLog(String eventName, String json) {
        // Passed on unchanged; nothing here checks that json really is an object.
        CPUser.getInstance().onEventLog(eventName, json);
    }

    /**
     * Base64 text of the device environment.
     */
    public static String getDeviceEnv() {
        // The text is built by CPConfigManager, not here.
        return CPConfigManager.getInstance().getExtInfo();
    }

    public static String getDeviceId() {
        return CPConfigManager.getInstance().getDeviceId();
    }

    public static String getPubId() {
        return CPConfigManager.getInstance().getPubId();
    }

    /**
     * Finishes the activities the PUB layer tracks.
     */
    public static void closeAllActivity() {
        PUBSDK.closeAllActivity();
    }

    public static void onStart() {
        // CP layer first, then PUB layer; every lifecycle method below keeps this order.
        CPSDKPlatform.getInstance().onStart();
        PUBSDK.onStart();
    }

    public static void onRestart() {
        CPSDKPlatform.getInstance().onRestart();
        PUBSDK.onRestart();
    }

    public static void onResume() {
        CPSDKPlatform.getInstance().onResume();
        PUBSDK.onResume();
    }

    public static void onPause() {
        CPSDKPlatform.getInstance().onPause();
        PUBSDK.onPause();
    }

    public static void onStop() {
        CPSDKPlatform.getInstance().onStop();
        PUBSDK.onStop();
    }

    public static void onDestroy() {
        CPSDKPlatform.getInstance().onDestroy();
        PUBSDK.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        CPSDKPlatform.getInstance().onNewIntent(intent);
        PUBSDK.onNewIntent(intent);
    }

    public static void onBackPressed() {
        CPSDKPlatform.getInstance().onBackPressed();
        PUBSDK.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CPSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        // Both layers get the same request and result codes.
        PUBSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        CPSDKPlatform.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        // Both layers receive the same arrays, unchanged.
        PUBSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns PUBSDK's answer: true when the key was consumed.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // The CP layer sees the key first, but only PUBSDK's result reaches the caller.
        CPSDKPlatform.getInstance().onKeyDown(keyCode, event);
        return PUBSDK.onKeyDown(keyCode, event);
    }
}
