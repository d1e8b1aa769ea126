/*
 * Adapts the PUBIUser plugin contract to the TalneRixSDK singleton. The constructor stores the
 * Activity and runs initSDK right away, so creating the plugin starts channel initialization;
 * login later uses that same Activity. Login, logout, exit, the account center, event logging and
 * extra-method calls are forwarded to TalneRixSDK, and switchLogin goes to LoginManager. Every
 * other method either does nothing or returns a fixed value.
 */
package com.talnerix.pubsdk.lvan;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.pubsdk.channelapi.PUBIUser;
import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager;
import com.talnerix.pubsdk.model.PUBGameUserExtraData;
import com.alibaba.fastjson.JSONObject;

/**
 * Creating this plugin runs TalneRixSDK.initSDK with the given Activity.
 */
public class TalneRixUser implements PUBIUser {

    private Activity context;

    public TalneRixUser(Activity context) {
        this.context = context;

        Logger.d("TalneRixUser.init");
        // Each new instance runs initSDK again, which re-points the shared singleton at this
        // instance's Activity and re-registers its callbacks.
        TalneRixSDK.getInstance().initSDK(this.context);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports every method name as unsupported, including the methods here that forward to
        // real calls.
        return false;
    }

    @Override
    public void login() {
        TalneRixSDK.getInstance().login(context);
    }

    @Override
    public void switchLogin() {
        LoginManager.getInstance().switchLogin();
    }

    @Override
    public void loginCustom(String strParams) {

    }

    @Override
    public void logout() {
        TalneRixSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        TalneRixSDK.getInstance().exit();
    }

    @Override
    public boolean isGuest() {
        // No guest state is tracked, so this is always false.
        return false;
    }

    @Override
    public void guestBind(Activity activity) {

    }

    @Override
    public void postGiftCode(String params) {

    }

    @Override
    public boolean showAccountCenter() {
        TalneRixSDK.getInstance().showAccountCenter();
        // The account center is opened, yet false is returned regardless of what happens.
        return false;
    }

    @Override
    public void submitExtraData(PUBGameUserExtraData extraData) {

    }

    @Override
    public void onEventLog(String eventID, JSONObject attributes) {
        TalneRixSDK.getInstance().onEventLog(eventID, attributes);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Key events are never intercepted.
        return false;
    }

    @Override
    public void invokeGameExtraMethod(String methodName, String params, PUBIBaseCallback callback) {
        TalneRixSDK.getInstance().invokeGameExtraMethod(methodName, params, callback);
    }

    @Override
    public void share(Activity activity) {

    }

    @Override
    public void showCustomer(Activity activity) {

    }

    @Override
    public void showFlotWindow(Activity activity) {

    }

    @Override
    public void showLoginView() {

    }
}
