/*
 * Gives the host game one static call per SDK feature and holds no state of its own; each method
 * forwards in one step and returns the target's value as is. Login state is judged from the user
 * params the platform holds, and device info comes from PUBConfigManager. Event data is converted
 * to a fastjson JSONObject before PUBUser receives it. Extra account features run as named actions
 * through invokeGameExtraMethod.
 */
package com.talnerix.pubsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.listener.PUBShareCallBack;
import com.talnerix.pubsdk.manager.PUBConfigManager;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.pubsdk.model.PUBShareParams;
import com.talnerix.pubsdk.plugin.PUBPay;
import com.talnerix.pubsdk.plugin.PUBShare;
import com.talnerix.pubsdk.plugin.PUBUser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Public entry point. Lifecycle calls go to PUBSDKPlatform, and account, pay and share calls go to
 * the plugin singletons. The application create and attach hooks pass through PUBApplication's
 * one-shot guards.
 */
public class PUBSDK {

    public static void switchLogin(){
        PUBUser.getInstance().switchLogin();
    }

    public static void showAccountCenter(){
        PUBUser.getInstance().showAccountCenter();
    }

    /**
     * Finishes only the activities PUBApplication has seen created and not yet destroyed.
     */
    public static void closeAllActivity(){
        PUBApplication.closeAllActivity();
    }

    /**
     * Only the first call registers activity tracking and starts the platform; later calls return
     * with no effect.
     */
    public static void initApplication(Application app){
        PUBApplication.onCreate(app);
    }

    /**
     * The first call installs MultiDex and then passes the context to the platform; repeat calls
     * are ignored.
     */
    public static void attachBaseContext(Context base){
        PUBApplication.attachBaseContext(base);
    }

    public static void onDestroy(){
        PUBSDKPlatform.getInstance().onDestroy();
    }

    public static void setSDKListener(final PUBIListener iListener) {
        PUBSDKPlatform.getInstance().setSDKListener(iListener);
    }

    public static void onStart(){
        PUBSDKPlatform.getInstance().onStart();
    }

    public static void onStop(){
        PUBSDKPlatform.getInstance().onStop();
    }

    public static void onRestart(){
        PUBSDKPlatform.getInstance().onRestart();
    }
    public static void onResume(){
        PUBSDKPlatform.getInstance().onResume();
    }
    public static void onPause(){
        PUBSDKPlatform.getInstance().onPause();
    }
    public static void onBackPressed(){
        PUBSDKPlatform.getInstance().onBackPressed();
    }

    public static void onNewIntent(Intent intent){
        PUBSDKPlatform.getInstance().onNewIntent(intent);
    }

    public static void onRestoreInstanceState(Bundle instance){
        PUBSDKPlatform.getInstance().onRestoreInstanceState(instance);
    }

    public static void onSaveInstanceState(Bundle instance){
        PUBSDKPlatform.getInstance().onSaveInstanceState(instance);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PUBSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void init(Activity activity) {
        PUBSDKPlatform.getInstance().init(activity);
    }

    /**
     * A local check only: it is true whenever getPUBUserParams is non-null, so it reflects what
     * the platform last stored.
     */
    public static boolean isLogin() {
        return PUBSDKPlatform.getInstance().getPUBUserParams() != null;
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        PUBSDKPlatform.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    public static void login(){
        PUBUser.getInstance().login();
    }

    public static void pay(PUBPayParams payParams) {
        PUBPay.getInstance().pay(payParams); // 发起支付
    }

    public static void exit() {
        PUBUser.getInstance().exit();
    }

    public static void logout() {
        PUBUser.getInstance().logout();
    }

    public static Activity getActivity(){
        return PUBSDKPlatform.getInstance().getActivity();
    }

    public static Application getApplication(){
        return PUBSDKPlatform.getInstance().getApplication();
    }

    public static String getSDKVersionCode() {
        return PUBSDKPlatform.getInstance().getSDKVersionCode();
    }

    /**
     * PUBUser receives the action name, params and callback unchanged; openQdCustomerService below
     * is one such action.
     */
    public static void invokeGameExtraMethod(String method, String params, PUBIBaseCallback callback) {
        PUBUser.getInstance().invokeGameExtraMethod(method, params, callback);
    }

    /**
     * Sends openQdCustomerService with empty params and a null callback, so no result is passed
     * back to the caller.
     */
    public static void openQdCustomerService() {
        invokeGameExtraMethod("openQdCustomerService", "", null);
    }

    public static boolean isSupportUser(String action) {
        return  PUBUser.getInstance().isSupport(action);
    }


    public static void share(PUBShareParams data) {
        PUBShare.getInstance().share(data);
    }

    public static void runOnMainThread(Runnable action) {
        PUBSDKPlatform.getInstance().runOnMainThread(action);
    }

    public static String getDeviceId(){
        return PUBConfigManager.getInstance().getDeviceId();
    }

    public static String getDeviceEnv(){
        return PUBConfigManager.getInstance().getExtInfo();
    }

    public static void share(PUBShareParams data,PUBShareCallBack callback){
        PUBShare.getInstance().share(data,callback);
    }

    /**
     * Routed through PUBApplication rather than straight to the platform, but without a once-only
     * guard.
     */
    public static void onConfigurationChanged(Application app,Configuration newConfig){
        PUBApplication.onConfigurationChanged(app,newConfig);
    }

    /**
     * fastjson parses data into a JSONObject here, so it must be JSON object text, for example
     * {"roleId":"1001"}.
     */
    public static void onEventLog(String eventname, String data){
        PUBUser.getInstance().onEventLog(eventname, JSONObject.parseObject(data));
    }

    /**
     * Round-trips the map through JSON text, so PUBUser gets the same JSONObject type as from the
     * String overload; {roleId=1001} becomes {"roleId":"1001"}.
     */
    public static void onEventLog(String eventname, Map<String,String> data){
        PUBUser.getInstance().onEventLog(eventname, JSONObject.parseObject(JSON.toJSONString(data)));
    }

    /**
     * The boolean comes from PUBUser; the host can return it from its own onKeyDown.
     */
    public static boolean onKeyDown( int keyCode, KeyEvent event){
        return PUBUser.getInstance().onKeyDown(keyCode,event);
    }
}
