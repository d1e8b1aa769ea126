/*
 * Proxies account actions to the single user plugin from PUBPluginFactory. These cover login,
 * custom login, logout, account switching, the account center, exit, key events and extra game
 * methods. init() must run first and throws if no plugin is created; before that every method is a
 * no-op, returning false where a boolean is expected. Logout also marks the user as logged out and
 * clears the platform user. Event logs and role data go to the plugin first, then to GLog or
 * PUBAnalyticsForInner.
 */
package com.talnerix.pubsdk.plugin;

import android.view.KeyEvent;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.channelapi.PUBIUser;
import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.model.PUBGameUserExtraData;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;
import com.alibaba.fastjson.JSONObject;

public class PUBUser {

    private static final String TAG = "CPUser";
    private static PUBUser instance;
    /**
     * Set by init(), and every method checks it for null before use.
     */
    private PUBIUser userPlugin;
    /**
     * Logout sets this to true; the platform sets it back to false when a user logs in again.
     */
    private boolean isUserLogout = false;

    private PUBUser() {

    }

    public static PUBUser getInstance() {
        if (instance == null) {
            instance = new PUBUser();
        }
        return instance;
    }

    /**
     * 退出游戏
     */
    public void exit() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("exit");
        userPlugin.exit();
    }

    //初始化账号插件
    public void init() {
        userPlugin = (PUBIUser) PUBPluginFactory.getInstance().initPlugin(PUBIUser.PLUGIN_TYPE);
        if (userPlugin == null) {
            // Startup fails with an unchecked exception if no account plugin can be created.
            throw (new RuntimeException("启动失败，账号插件为空！"));
        }
    }

    public void invokeGameExtraMethod(String methodName, String params, PUBIBaseCallback callback) {
        if (userPlugin == null) {
            return;
        }
        Logger.i("invokeGameExtraMethod");
        userPlugin.invokeGameExtraMethod(methodName, params, callback);
    }


    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    /**
     * 是否已注销
     *
     * @return
     */
    public boolean isUserLogout() {
        return isUserLogout;
    }

    public void setUserLogout(boolean isUserLogout) {
        this.isUserLogout = isUserLogout;
    }

    /**
     * 登录
     */
    public void login() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("login");
        userPlugin.login();
    }

    /**
     * 自定义登录
     */
    public void login(String customData) {
        if (userPlugin == null) {
            return;
        }
        Logger.i("login with customData");
        userPlugin.loginCustom(customData);
    }

    /**
     * 注销
     */
    public void logout() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("logout");
        // The flag is set and the platform user cleared before the plugin's logout runs, so both
        // already read as logged out while the plugin handles the logout.
        isUserLogout = true;
        PUBSDKPlatform.getInstance().setPubUser(null);
        userPlugin.logout();
    }

    public void onEventLog(String eventName, JSONObject jsonObject) {
        // Returning here also skips GLog and internal analytics, so events are logged anywhere
        // only while a user plugin exists.
        if (userPlugin == null) {
            return;
        }
        Logger.d(eventName + "---" + jsonObject);
        // The same event name and JSON object go first to the channel plugin, then to the GLog
        // console output, then to every internal analytics plugin.
        userPlugin.onEventLog(eventName, jsonObject);
        //控制台日志输出
        GLog.getInstance().pubGameDataEvent(eventName, jsonObject);
        //内部统计
        PUBAnalyticsForInner.getInstance().onEventLog(eventName, jsonObject);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (userPlugin == null) {
            return false;
        }
        Logger.i("onKeyDown");
        // Returns the plugin's answer unchanged. It is false only when no plugin is set.
        return userPlugin.onKeyDown(keyCode, event);
    }

    /**
     * 呼叫账号中心
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("showAccountCenter");
        userPlugin.showAccountCenter();
    }

    /**
     * 提交游戏角色数据
     *
     * @param extraData
     */
    public void submitExtraData(PUBGameUserExtraData extraData) {
        if (userPlugin == null) {
            return;
        }
        // extraData must not be null, because its toString() runs here, before either the plugin
        // or analytics is called.
        Logger.d(extraData.toString());

        // The user plugin receives the role data before the internal analytics plugins do.
        userPlugin.submitExtraData(extraData);

        //内部统计
        PUBAnalyticsForInner.getInstance().submitExtraData(extraData);
    }

    /**
     * 切换帐号
     */
    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("switchLogin");
        userPlugin.switchLogin();
    }
}
