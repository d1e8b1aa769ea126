/*
 * Connects the CP layer's account calls to PUBSDK. init installs a single PUBIListener that
 * forwards every PUB callback to CPSDKPlatform, then starts PUBSDK with the platform's activity.
 * login, logout, exit and showAccountCenter log and then delegate at once; their outcomes come
 * back only through that listener. init is the only place the listener is set, so results of the
 * other calls reach CPSDKPlatform only once init has run. onEventLog sends each event to both
 * PUBSDK and GLog.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.platform.PUBActionCode;
import com.talnerix.pubsdk.platform.PUBSDK;
import com.alibaba.fastjson.JSONObject;

/**
 * Account calls of the CP layer. The CP layer's channel is the PUB layer: init joins the two by
 * turning PUB results into CP results, and the account calls go on to PUBSDK.
 */
public class CPUser {

    private static CPUser instance;

    private CPUser() {

    }

    public static CPUser getInstance() {
        if (instance == null) {
            instance = new CPUser();
        }
        return instance;
    }

    /**
     * Registers the PUB listener, then starts the PUB layer with the activity given to
     * CPSDKPlatform.init. A PUB code maps to the CP code 10000 lower (19001 -> 9001); a PUB login
     * is verified by the CP server before the game hears of it.
     */
    public void init() {
        // The listener is registered before PUBSDK.init is called, so the init result has a
        // receiver whenever it is delivered.
        PUBSDK.setSDKListener(new PUBIListener() {
            @Override
            public void onInitSuccess() {
                CPSDKPlatform.getInstance().onResult(PUBActionCode.CODE_INIT_SUCCESS - 10000, "CODE_INIT_SUCCESS");
            }

            @Override
            public void onInitFailed(String error) {
                CPSDKPlatform.getInstance().onResult(PUBActionCode.CODE_INIT_FAIL - 10000, error);
            }

            @Override
            public void onLoginSuccess(String result) {
                // Passes the PUB result text on unchanged through the one-argument onLoginResult,
                // unlike the switch-account path below.
                CPSDKPlatform.getInstance().onLoginResult(result);
            }

            @Override
            public void onLogoutSuccess() {
                CPSDKPlatform.getInstance().onResult(PUBActionCode.CODE_LOGOUT_SUCCESS - 10000, "CODE_LOGOUT_SUCCESS");
            }

            @Override
            public void onPaySuccess() {
                CPSDKPlatform.getInstance().onResult(PUBActionCode.CODE_PAY_SUCCESS - 10000, "CODE_PAY_SUCCESS");
            }

            @Override
            public void onCustomResult(int code, String value) {
                // A switch-account login goes to the two-argument onLoginResult with true. Every
                // other custom code is shifted down by 10000 like the fixed callbacks, so a custom
                // code of 19005 becomes 9005.
                if (code == PUBActionCode.CODE_SWITCHACCOUNT_LOGINSUCC) {
                    CPSDKPlatform.getInstance().onLoginResult(true, value);
                } else {
                    CPSDKPlatform.getInstance().onResult(code - 10000, value);
                }
            }
        });
        PUBSDK.init(CPSDKPlatform.getInstance().getActivity());
    }

    public void login() {
        Logger.i("login");
        PUBSDK.login();
    }

    public void logout() {
        Logger.i("logout");
        PUBSDK.logout();
    }

    public void exit() {
        Logger.i("exit");
        PUBSDK.exit();
    }

    public void showAccountCenter() {
        Logger.i("showAccountCenter");
        PUBSDK.showAccountCenter();
    }

    /**
     * data must be JSON object text; PUBSDK parses it.
     */
    public void onEventLog(String eventName, String data) {
        Logger.d(eventName + "---" + data);
        PUBSDK.onEventLog(eventName, data);
        // The event goes to PUBSDK first and then to GLog, which receives the data as a parsed
        // fastjson object rather than as text.
        GLog.getInstance().cpGameDataEvent(eventName, JSONObject.parseObject(data));
    }
}
