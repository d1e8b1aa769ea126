/*
 * Acts as the central singleton that the host app's Application and Activity hooks are forwarded
 * into. onAppAttachBaseContext loads the plugin info and the SDK params, then creates the
 * application proxies; onAppCreate notifies those proxies; init stores the activity, starts the
 * plugins and replays onCreate to the registered activity callbacks. Every result passes through
 * onResult: beforeProcess first feeds GLog, then the single listener installed by setSDKListener
 * turns codes into CPIListener calls. Login results are debounced and checked by CPUserVerify. On
 * success the user is stored before code 9004 or 9039 is reported. setSDKListener must come before
 * any results, and init must come before code 9001, because beforeProcess uses the stored
 * activity.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.listener.PUBIApplicationListener;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.pubsdk.listener.PUBISDKListener;
import com.talnerix.cpsdk.model.CPUserParams;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.cpsdk.plugin.CPAnalyticsForInner;
import com.talnerix.cpsdk.plugin.CPPay;
import com.talnerix.cpsdk.plugin.CPPush;
import com.talnerix.cpsdk.plugin.CPShare;
import com.talnerix.cpsdk.plugin.CPUser;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;
import com.talnerix.cpsdk.verify.CPUserVerify;
import com.talnerix.glog.GLog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CPSDKPlatform {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private volatile static CPSDKPlatform instance;
    /**
     * Activity given to init, and null until then. getActivity, showTips, dispatchTouchEvent and
     * beforeProcess all read it.
     */
    private Activity mContext;
    private Activity mCreateActivity;
    private Application mApplication;
    /**
     * Set to true by the listener from setSDKListener when code 9001 arrives.
     */
    private boolean isInitSucc = false;
    private boolean isLogin;
    /**
     * Uptime in ms of the last login result that was accepted. Starting at 0 lets the first result
     * pass once the device has been up for more than a second.
     */
    private long lastonclickTime = 0L;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one listener, because setSDKListener clears the list before adding.
     */
    private final List<PUBISDKListener> listeners = new ArrayList<>();
    /**
     * Filled through setActivityCallback. Each lifecycle forwarder calls the callbacks in the
     * order they were registered.
     */
    private final List<PUBIActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Rebuilt from the configured proxy class names on every onAppAttachBaseContext.
     */
    private final List<PUBIApplicationListener> applicationListeners = new ArrayList<PUBIApplicationListener>(2);
    /**
     * Null until an auth succeeds. Replaced by each later successful login.
     */
    private CPUserParams mCpUserParams;

    private CPSDKPlatform() {
    }

    /**
     * Runs before the listeners see a result, so GLog already holds the game identity when the
     * game reacts. For 9001 it initializes the base utils with the activity, builds the device
     * info and starts the cp log. For 9004 it adds the account id of the user just stored. Other
     * codes do nothing here.
     */
    private void beforeProcess(int code, String msg) {
        if (code == 9001) {
            SDKBaseUtils.getInstance().initActivity(getActivity(), "cpglog");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", CPConfigManager.getInstance().getGameId());
            jsonObject.put("pub_id", CPConfigManager.getInstance().getPubId());
            jsonObject.put("tunnel_id", CPConfigManager.getInstance().getTunnelId());
            jsonObject.put("zone_id", CPConfigManager.getInstance().getZoneId());
            jsonObject.put("cpsdk_version", SDKDevelopParams.getInstance().getCpSdkVersionCode());
            try {
                // Combines versionName and versionCode, for example "1.4.0" and 27 give
                // "1.4.0-27". If the package lookup fails, the value is "0".
                jsonObject.put("app_version", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName +
                        "-" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                jsonObject.put("app_version", "0");
            }
            GLog.getInstance().setDeviceInfo(jsonObject);
            GLog.getInstance().initCp(getActivity());
        } else if (code == 9004) {
            JSONObject jsonObject = new JSONObject();
            // Reads the params that onAuthResult stored just before it reported 9004.
            jsonObject.put("cpsdk_account_id", String.valueOf(CPSDKPlatform.getInstance().getCPUserParams().getCpsdkAccountId()));
            GLog.getInstance().setDeviceInfo(jsonObject);
        }
    }

    public static CPSDKPlatform getInstance() {
        if (instance == null) {
            synchronized (CPSDKPlatform.class) {
                if (instance == null) {
                    instance = new CPSDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * The class needs an accessible no-argument constructor; a missing class, an abstract class or
     * an inaccessible constructor yields null and is skipped. A class that is not a
     * PUBIApplicationListener throws ClassCastException, which ends the caller's whole attach step.
     */
    private PUBIApplicationListener newApplicationInstance(Context context, String proxyClassName) {
        // Empty or null names are skipped, and the caller receives null.
        if (proxyClassName != null && !SDKTools.isNullOrEmpty(proxyClassName)) {
            try {
                return (PUBIApplicationListener) Class.forName(proxyClassName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the user first, so that beforeProcess for 9004 and any getCPUserParams call see the
     * new account. The JSON carries tunnelId, zoneId and cpsdkToken, which the listener parses for
     * 9004. For 9039 the listener has no dedicated case, so it reaches onCustomResult with the
     * same JSON. The account center is shown after the result has been reported.
     */
    private void onAuthResult(boolean switchAccount, CPUserParams params) {
        Logger.d("CPUserParams= " + params.toString());
        setCpUser(params);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tunnelId", params.getTunnelId());
        jsonObject.put("zoneId", params.getZoneId());
        jsonObject.put("cpsdkToken", params.getCpsdkToken());
        if (switchAccount) {
            onResult(9039, jsonObject.toString());
        }else {
            onResult(9004, jsonObject.toString());
        }
        CPUser.getInstance().showAccountCenter();
    }

    public void closeAllActivity() {
        CPSDK.closeAllActivity();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return getActivity().dispatchTouchEvent(event);
    }

    public Activity getActivity() {
        return mContext;
    }

    public Application getApplication() {
        return mApplication;
    }

    public CPUserParams getCPUserParams() {
        return mCpUserParams;
    }

    public String getSDKVersionCode() {
        return SDKDevelopParams.getInstance().getCpSdkVersionCode();
    }

    /**
     * mContext is set first so that plugin init and later results can use getActivity. If any
     * plugin init throws, the plugins after it are skipped and 9002 is reported, which the
     * listener turns into onInitFailed. onCreate still runs in both cases.
     */
    public void init(Activity activity) {
        mContext = activity;
        try {
            CPAnalyticsForInner.getInstance().init();
            CPPush.getInstance().init();
            CPPay.getInstance().init();
            CPShare.getInstance().init();
            CPUser.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
            onResult(9002, "CODE_INIT_FAIL");
        }
        onCreate(activity);
    }

    public boolean isInitSucc() {
        return isInitSucc;
    }

    public boolean isLogining() {
        return isLogin;
    }

    /**
     * Compares thread ids rather than Thread objects to tell whether the caller is on the UI
     * thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Each lifecycle forwarder below passes its arguments unchanged to every registered callback,
     * in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the proxies first, so that a repeated attach does not add them twice. Plugin info and
     * SDK params must be loaded from cpSDKContext before the proxy names are read. Any exception
     * is only printed, and the proxies not yet reached get no onProxyAttachBaseContext call.
     */
    public void onAppAttachBaseContext(Context context, Context cpSDKContext) {
        try {
            applicationListeners.clear();
            PUBPluginFactory.getInstance().loadPluginInfo(cpSDKContext);
            SDKDevelopParams.getInstance().getSDKParams(cpSDKContext);
            if (!SDKDevelopParams.getInstance().getIwU8ApplicationProxyName().isEmpty()) {
                // The names form a comma-separated list. For example "a.App,,b.App" splits into
                // three entries, and the empty middle one is skipped.
                String[] proxyNames = SDKDevelopParams.getInstance().getIwU8ApplicationProxyName().split(",");
                for (String proxyClazz : proxyNames) {
                    if (!TextUtils.isEmpty(proxyClazz)) {
                        Logger.d("add a new application listener:" + proxyClazz);
                        PUBIApplicationListener applicationListener = newApplicationInstance(context, proxyClazz);
                        if (applicationListener != null) {
                            applicationListeners.add(applicationListener);
                        }
                    }
                }
            }
            for (PUBIApplicationListener listener : applicationListeners) {
                listener.onProxyAttachBaseContext(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches only the proxies built during attach. The list is empty if attach never ran or
     * failed before adding any.
     */
    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        for (PUBIApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(configuration);
        }
    }

    /**
     * Must follow onAppAttachBaseContext, because the proxies notified here are the ones created
     * there. Any exception from the base utils or a proxy is printed and swallowed.
     */
    public void onAppCreate(Application app) {
        try {
            mApplication = app;
            Logger.d("application create.");
            Logger.d("the application is " + mApplication.toString());
            SDKBaseUtils.getInstance().initApplication(mApplication);
            for (PUBIApplicationListener listener : applicationListeners) {
                listener.onProxyCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onBackPressed();
        }
    }

    /**
     * Called by init with the same activity. A callback registered after init does not get this
     * replay.
     */
    public void onCreate(Activity activity) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks) {
                callback.onCreate(activity);
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onDestroy();
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onKeyDown(keyCode, event);
        }
    }

    public void onLoginResult(String result) {
        onLoginResult(false, result);
    }

    /**
     * Drops login results that arrive within 1000 ms of the last accepted one. For example,
     * accepted at 5000 ms, a result at 5800 ms is ignored (800 elapsed) and one at 6100 ms is
     * accepted. uptimeMillis is used because it is not affected by changes to the wall clock.
     */
    public void onLoginResult(final boolean switchAccount, final String result) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - lastonclickTime;
        if (elapsedTime > 1000) {
            lastonclickTime = currentClickTime;
            Logger.i("onLoginResult" + result);
            CPUserVerify.userAuth(result, new AsyncCallback() {
                @Override
                public void onFailed(String msg) {
                    Logger.i("onLoginResult onFailed" + msg);
                    setLogining(false);
                    showTips(msg);
                    CPSDKPlatform.getInstance().onResult(9005, msg);
                }

                @Override
                public void onSuccObj(Object obj) {
                    // Parses the verified response with fastjson into user params, then continues
                    // in onAuthResult with the switch flag captured from the call.
                    CPUserParams cpUserParams = JSON.parseObject(obj.toString(), CPUserParams.class);
                    onAuthResult(switchAccount, cpUserParams);
                }
            });
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onPause();
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResult) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onRequestPermissionResult(requestCode, permissions, grantResult);
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onRestart();
        }
    }

    public void onRestoreInstanceState(Bundle paramBundle) {
        for (PUBIActivityCallback callback : activityCallbacks)
            callback.onRestoreInstanceState(paramBundle);
    }

    /**
     * Listeners run synchronously on the caller's thread, after beforeProcess has updated GLog.
     */
    public void onResult(final int code, String msg) {
        beforeProcess(code, msg);
        Logger.i("onResult code = " + code + " ,  msg = " + msg);
        for (PUBISDKListener listener : listeners)
            listener.onResult(code, msg);
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onResume();
        }
    }

    public void onSaveInstanceState(Bundle paramBundle) {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onSaveInstanceState(paramBundle);
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onStart();
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (PUBIActivityCallback callback : activityCallbacks)
                callback.onStop();
        }
    }

    /**
     * Always posts, so the runnable runs on a later loop pass even when the caller is already on
     * the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (mContext != null) {
                mContext.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Duplicates are detected with the callback's equals, so adding the same object twice keeps a
     * single entry. A null callback is ignored.
     */
    public void setActivityCallback(PUBIActivityCallback callback) {
        if (activityCallbacks.contains(callback)) {
            return;
        }
        if (callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setCpUser(CPUserParams cpUserParams) {
        this.mCpUserParams = cpUserParams;
    }

    public void setInitSucc(boolean isInitSucc) {
        this.isInitSucc = isInitSucc;
    }

    public void setLogining(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Wraps the game's CPIListener and turns result codes into its callbacks. 9001 stores the
     * privacy flag, marks init as successful, then calls onInitSuccess. 9002, 9008 and 9010 map to
     * the init-failed, logout and pay callbacks. Every other code goes to onCustomResult.
     */
    public void setSDKListener(final CPIListener listener) {
        PUBISDKListener sdkListener = new PUBISDKListener() {
            @Override
            public void onResult(int code, String msg) {
                switch (code) {
                    case 9001:
                        SPUtil.getInstance().put("hasAgreePrivacy", true);  //默认有用户同意隐私
                        CPSDKPlatform.this.setInitSucc(true);
                        listener.onInitSuccess();
                        break;
                    case 9002:
                        listener.onInitFailed(msg);
                        break;
                    case 9004:
                        Logger.d("CPActionCode.CODE_LOGIN_SUCCESS " + msg);

                        // Expects the JSON that onAuthResult builds. A missing key gives null for
                        // that argument.
                        JSONObject jsonObject = JSONObject.parseObject(msg);
                        String zoneID = jsonObject.getString("zoneId");
                        String tunnelId = jsonObject.getString("tunnelId");
                        String cpsdkToken = jsonObject.getString("cpsdkToken");
                        listener.onLoginSuccess(zoneID, tunnelId, cpsdkToken);
                        break;
                    case 9008:
                        listener.onLogoutSuccess();
                        break;
                    case 9010:
                        listener.onPaySuccess();
                        break;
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

    /**
     * Needs init to have set the activity. It must also run on a thread with a Looper, such as the
     * main thread reached through runOnMainThread.
     */
    public void showTips(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

}
