/*
 * Central singleton between the game, the plugins and the base SDK. In the application phase,
 * onAppAttachBaseContext loads plugin info and develop params and creates the proxy listeners
 * named in "pub_application_proxy_name". onAppCreate and onAppConfigurationChanged forward to that
 * same list, so attach has to run first. In the activity phase, init stores the activity, starts
 * the plugins and replays onCreate, and every lifecycle method then fans out to the registered
 * activity callbacks. Results go through onResult to the listener built by setSDKListener, which
 * turns result codes into PUBIListener calls; the login paths store the current user that
 * PUBExtraInfo reads back.
 */
package com.talnerix.pubsdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.glog.GLog;
import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.listener.PUBIApplicationListener;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.listener.PUBISDKListener;
import com.talnerix.pubsdk.model.PUBUserParams;
import com.talnerix.pubsdk.platform.PUBActionCode;
import com.talnerix.pubsdk.plugin.PUBAnalyticsForInner;
import com.talnerix.pubsdk.plugin.PUBPay;
import com.talnerix.pubsdk.plugin.PUBPush;
import com.talnerix.pubsdk.plugin.PUBShare;
import com.talnerix.pubsdk.plugin.PUBUser;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;
import com.talnerix.pubsdk.verify.PubUserVerify;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PUBSDKPlatform {

    /**
     * Double-checked locking on the class; volatile publishes the constructed instance to threads
     * that skip the lock.
     */
    private static volatile PUBSDKPlatform instance = null;
    /**
     * Bound to the main looper when the singleton is built, so runnables posted through it run on
     * the UI thread whatever thread calls.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Prefixed to proxy class names that start with ".", e.g. ".Foo" becomes
     * "com.lgame.sdk.platform.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.lgame.sdk.platform";
    /**
     * Holds at most one entry, because setSDKListener clears it before adding; onResult walks it.
     */
    private final List<PUBISDKListener> listeners = new ArrayList<>();
    /**
     * Kept free of null and duplicates by setActivityCallback, and called in registration order
     * for every forwarded lifecycle event.
     */
    private final List<PUBIActivityCallback> activityCallbacks = new ArrayList<>(1);
    private Activity mContext;
    private Application mApplication;
    private String mSwitchConfig;
    /**
     * Rebuilt from the proxy-name setting on each onAppAttachBaseContext call.
     */
    private final List<PUBIApplicationListener> applicationListeners = new ArrayList<>(2);
    private PUBUserParams mPUBUserParams;
    private Activity mCreateActivity;
    /**
     * Written by setLogining and read by isLogining; a failed user check in
     * onLoginResultWithCheckNotReport resets it to false.
     */
    private boolean isLogin;

    private PUBSDKPlatform() {
    }

    public static PUBSDKPlatform getInstance() {
        if (instance == null) {
            synchronized (PUBSDKPlatform.class) {
                if (instance == null) {
                    instance = new PUBSDKPlatform();
                }
            }
        }
        return instance;
    }

    public void setSwitchConfig(String config) {
        mSwitchConfig = config;
    }

    public String getSwitchConfig() {
        return mSwitchConfig;
    }


    /**
     * Reflection needs a public no-arg constructor. Empty names and missing or non-instantiable
     * classes give null, and the caller skips them. A class that does not implement
     * PUBIApplicationListener throws ClassCastException, which reaches the caller's catch and ends
     * its loop.
     */
    private PUBIApplicationListener newApplicationInstance(Context context, String name) {
        if (name == null || SDKTools.isNullOrEmpty(name)) {
            return null;
        }
        // 以"."开头的类名补全默认包名
        String fullClassName = name.startsWith(".") ? DEFAULT_PKG_NAME + name : name;
        try {
            Class<?> clz = Class.forName(fullClassName);
            return (PUBIApplicationListener) clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSDKVersionCode() {
        return SDKDevelopParams.getInstance().getCpSdkVersionCode();
    }


    /**
     * For CODE_INIT_SUCCESS, SDKBaseUtils is given the current activity before any listener hears
     * the result.
     */
    private void beforeProcess(int code, String result) {
        if (code == PUBActionCode.CODE_INIT_SUCCESS) {
            SDKBaseUtils.getInstance().initActivity(getActivity(), "pubglog");
        }
    }

    /**
     * Single path for all results: the pre-step runs first, then the result is logged, then it
     * goes to the listener installed by setSDKListener.
     */
    public void onResult(int code, String result) {
        beforeProcess(code, result);
        Logger.i("onResult code = " + code + " ,  msg = " + result);
        for (PUBISDKListener listener : listeners) {
            listener.onResult(code, result);
        }
    }

    /**
     * Stores the user, then builds the same pubToken, isNewUser and pubAccountId keys that the
     * CODE_LOGIN_SUCCESS branch and changePubUserFromWeb2Native read.
     */
    private void onAuthResult(PUBUserParams params) {
        Logger.d("PUBUserParams= " + params.toString());
        setPubUser(params);
        JSONObject res = new JSONObject();
        res.put("pubToken", params.getPubsdkToken());
        res.put("isNewUser", params.isNewUser());
        res.put("pubAccountId", params.getPubsdkAccountId());
        onResult(PUBActionCode.CODE_LOGIN_SUCCESS, res.toString());

    }

    /**
     * 当游戏主动拉取登录状态时校验用户，成功后交给回调处理，不上报登录结果
     */
    public void onLoginResultWithCheckNotReport(String user, final PUBLoginCheckCallback pubLoginCheckCallback) {
        Logger.i("onLoginResult" + user);
        // On success, only obj.toString() goes to the callback: no user is stored and no result is
        // reported. On failure the logining flag is cleared and CODE_LOGIN_FAIL is reported.
        PubUserVerify.userAuth(user, new AsyncCallback() {

            @Override
            public void onFailed(String obj) {
                Logger.i("onLoginResult onFailed" + obj);
                PUBSDKPlatform.this.setLogining(false);
                PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_LOGIN_FAIL, obj);
            }

            @Override
            public void onSuccObj(Object obj) {
                pubLoginCheckCallback.loginResult(obj.toString());
            }
        });
    }

    /**
     * 保存登录用户并回调登录成功
     */
    public void onLoginResult(String user) {
        Logger.d("onLoginResult= " + user);
        // An empty user string yields null params, which clears the stored user; the same string
        // is then passed on as the login-success message.
        setPubUser(changePubUserFromWeb2Native(user));
        PUBUser.getInstance().setUserLogout(false);
        PubUserVerify.parseAuthResult2(user);
        onResult(PUBActionCode.CODE_LOGIN_SUCCESS, user);
    }

    /**
     * 登录结果
     */
    public void onLoginResult(boolean isSuccess, String result) {
        if (isSuccess) {
            onResult(PUBActionCode.CODE_SWITCHACCOUNT_LOGINSUCC, result);
        } else {
            onResult(PUBActionCode.CODE_LOGIN_SUCCESS, result);
        }
    }

    public void init(Activity activity) {
        this.mContext = activity;
        // Plugins start in this fixed order; an exception stops the remaining ones and reports
        // CODE_INIT_FAIL, yet onCreate below still runs.
        try {
            PUBAnalyticsForInner.getInstance().init();
            PUBPush.getInstance().init();
            PUBPay.getInstance().init();
            PUBShare.getInstance().init();
            PUBUser.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
            onResult(PUBActionCode.CODE_INIT_FAIL, "CODE_INIT_FAIL");
        }
        // Replays onCreate with this activity to the callbacks registered so far.
        onCreate(activity);
    }

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // post queues the runnable even when called on the main thread, so it runs after the
            // current message rather than inline.
            mainThreadHandler.post(runnable);
        } else if (this.mContext != null) {
            this.mContext.runOnUiThread(runnable);
        }
    }

    public boolean isMainThread() {
        // Compares the id of the main looper's thread with the id of the calling thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public Activity getActivity() {
        return mContext;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void onAppCreate(Application application) {

        try {
            // Assigned first, so getApplication returns the application even if a later step
            // throws.
            mApplication = application;
            Logger.d("application create.");
            Logger.d("the application is " + mApplication.toString());
            SDKBaseUtils.getInstance().initApplication(mApplication);
            // The list comes from onAppAttachBaseContext; if that has not run, no proxy receives
            // onProxyCreate.
            for (PUBIApplicationListener listener : applicationListeners) {
                listener.onProxyCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onAppAttachBaseContext(Context base, Context context) {
        try {
            // Clearing first stops a repeated attach from adding the proxies twice.
            applicationListeners.clear();
            PUBPluginFactory.getInstance().loadPluginInfo(context);
            // Develop params must be loaded before the proxy-name setting below can be read.
            SDKDevelopParams.getInstance().getSDKParams(context);
            if (!(SDKDevelopParams.getInstance().getStringTargetInfo("pub_application_proxy_name")).isEmpty()) {
                // Comma-separated and not trimmed. E.g. ".A,,com.x.B" gives
                // "com.lgame.sdk.platform.A" and "com.x.B", and the empty entry is skipped.
                String[] names = SDKDevelopParams.getInstance().getStringTargetInfo("pub_application_proxy_name").split(",");
                for (String name : names) {
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    Logger.d("add a new application listener:" + name);
                    PUBIApplicationListener listener = newApplicationInstance(base, name);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }

            for (PUBIApplicationListener listener : applicationListeners) {
                listener.onProxyAttachBaseContext(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {

        // Unlike the other application hooks, this has no try block, so a listener exception
        // propagates to the caller.
        for (PUBIApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Activity activity) {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onCreate(activity);
        }
    }

    public void onStart() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onPause() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onNewIntent(Intent intent) {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onBackPressed() {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        for (PUBIActivityCallback callback : activityCallbacks) {
            callback.onKeyDown(keyCode, event);

        }
    }

    /**
     * Adapts the game's PUBIListener to the internal code-based listener and installs it as the
     * only receiver of onResult.
     */
    public void setSDKListener(final PUBIListener listener) {
        PUBISDKListener sdkListener = new PUBISDKListener() {
            @Override
            public void onResult(int code, String msg) {
                switch (code) {
                    case PUBActionCode.CODE_INIT_SUCCESS:
                        // 初始化统计
                        PUBAnalyticsForInner.getInstance().initSDK(getActivity());

                        // 初始化日志第二步
                        JSONObject deviceInfo = new JSONObject();
                        deviceInfo.put("project_id", PUBConfigManager.getInstance().getProjectId());
                        deviceInfo.put("subgame_id", PUBConfigManager.getInstance().getSubgameId());
                        deviceInfo.put("channel_id", PUBConfigManager.getInstance().getChannelId());
                        deviceInfo.put("ad_details", "");
                        // This may be the first getAdId call, which fixes the ad id for the rest
                        // of the process.
                        deviceInfo.put("ad_id", PUBConfigManager.getInstance().getAdId());
                        deviceInfo.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
                        try {
                            // Formatted as versionName-versionCode, e.g. "1.2.0-12"; "0-0" if the
                            // package lookup fails.
                            deviceInfo.put("app_version", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + "-" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            deviceInfo.put("app_version", "0-0");
                        }
                        GLog.getInstance().setDeviceInfo(deviceInfo);
                        GLog.getInstance().initPub(getActivity());
                        listener.onInitSuccess();
                        break;
                    case PUBActionCode.CODE_INIT_FAIL:
                        listener.onInitFailed(msg);
                        break;
                    case PUBActionCode.CODE_LOGIN_SUCCESS:
                        Logger.d("PUBActionCode.CODE_LOGIN_SUCCESS " + msg);

                        // 初始化日志第一步
                        JSONObject accountInfo = new JSONObject();
                        // msg must be JSON with a pubAccountId key, as onAuthResult and
                        // onLoginResult(String) produce; a non-JSON message throws from
                        // parseObject here.
                        JSONObject account = JSONObject.parseObject(msg);
                        String accountId = account.getString("pubAccountId");
                        accountInfo.put("pubsdk_account_id", accountId);
                        DeviceInfoUtil.getInstance().setDeviceInfo(accountInfo);

                        JSONObject resJson = JSONObject.parseObject(msg);
                        // Games flagged as from pub receive only the token; other games receive
                        // the whole JSON.
                        if (SDKBaseUtils.getInstance().isGameFromPub()) {
                            listener.onLoginSuccess(resJson.getString("pubToken"));
                        } else {
                            listener.onLoginSuccess(resJson.toJSONString());
                        }
                        // The account center opens only after the game has been told of the login.
                        PUBUser.getInstance().showAccountCenter();
                        break;
                    case PUBActionCode.CODE_LOGOUT_SUCCESS:
                        listener.onLogoutSuccess();
                        break;
                    case PUBActionCode.CODE_PAY_SUCCESS:
                        listener.onPaySuccess();
                        break;
                    // Codes without a case above reach the game unchanged through onCustomResult.
                    default:
                        listener.onCustomResult(code, msg);
                        break;
                }
            }
        };
        // Replaces the earlier listener, so a game that sets it again hears each result once.
        listeners.clear();
        listeners.add(sdkListener);
    }

    public void setPubUser(PUBUserParams params) {
        mPUBUserParams = params;

    }

    public PUBUserParams getPUBUserParams() {
        return mPUBUserParams;
    }

    public void setActivityCallback(PUBIActivityCallback callback) {
        // Null and an already-registered callback (by equals) are ignored, so each callback hears
        // each event once.
        if (!activityCallbacks.contains(callback) && callback != null)
            activityCallbacks.add(callback);
    }

    public void setLogining(boolean isLogin) {
        this.isLogin = isLogin;
    }


    /**
     * 解析登录结果并回调给游戏客户端
     */
    public void reportLoginSucc2Pub(String json) {
        // fastjson fills PUBUserParams from the JSON fields; onAuthResult then stores the user and
        // reports login success.
        PUBUserParams params = JSON.parseObject(json, PUBUserParams.class);
        onAuthResult(params);
    }

    /**
     * 将web回调回来的登录参数转换为native用户参数
     */
    public PUBUserParams changePubUserFromWeb2Native(String user) {
        // Empty input returns null, and onLoginResult stores that null as the current user.
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        // Reads the pubToken, pubAccountId and isNewUser keys, the same ones onAuthResult writes.
        JSONObject result = JSONObject.parseObject(user);
        PUBUserParams params = new PUBUserParams();
        params.setPubsdkToken(result.getString("pubToken"));
        params.setPubsdkAccountId(result.getString("pubAccountId"));
        params.setNewUser(result.getBoolean("isNewUser"));
        return params;
    }

    /**
     * 判断是否正在登录
     */
    public boolean isLogining() {
        return isLogin;
    }


    //游戏层弹出的dialog提示
    public void showTips(final String tips) {
        // Needs init to have stored the activity. It runs on the UI thread, so it can be called
        // from any thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage(tips);
                // The empty handler is enough because AlertDialog dismisses itself when a button
                // is clicked.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }
}
