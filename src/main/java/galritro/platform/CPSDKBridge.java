/*
 * Static entry points exposed to JS forward login, logout, pay, event logging, device environment
 * and exit requests to CPSDK, most of them posted to the main thread. Initialization is a
 * handshake between two callers: JS calls initialize and the SDK listener calls onSDKinit, each
 * sets its flag and calls validateJsCall, which builds and sends the device and version JSON
 * whenever both flags are set. defaultActivity, mPlugin and OSSDK.rcvr must be assigned before the
 * paths that use them run. Bad JS arguments for pay and event logging are reported as error
 * events.
 */
package galritro.platform;

import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.platform.CPSDK;

import talnerix.dyj.MainActivity;

import layaair.game.IMarket.IPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class CPSDKBridge {

    /**
     * Must be assigned before onSDKinit runs, because that method calls checkApkUpdate on it.
     */
    public static MainActivity defaultActivity;

    private static boolean sdkInited = false;
    private static boolean jsRequest = false;

    /**
     * Used by the timer in login; it must be set before that timer finishes.
     */
    public static IPlugin mPlugin;
    /**
     * Holds the most recent init payload and is rebuilt on every send.
     */
    public static JSONObject initJson;

    /**
     * Set true by the listener on logout and cleared when JS calls logoutRecive.
     */
    public static boolean isRevExit = false;

    @JavascriptInterface
    public static synchronized void initialize() {
        // Init data is sent only when both this flag and sdkInited are set, whichever comes first;
        // this call and onSDKinit come on different threads, so both hold the class lock.
        jsRequest = true;
        validateJsCall();
    }

    @JavascriptInterface
    public static void login() {
        // CountDownTimer posts through a Handler, so it is created inside the main-thread runnable
        // rather than on the JS thread.
        CPSDK.runOnMainThread(new Runnable() {
            public void run() {
                CPSDK.login();
                // resume the game plugin one second after login is started
                CountDownTimer timer = new CountDownTimer(1000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The game plugin is resumed when the second elapses, whether or not login
                        // has finished.
                        mPlugin.game_plugin_onResume();
                        JSEvent.call("conchResume");
                    }
                };
                timer.start();

            }
        });

    }

    @JavascriptInterface
    public static void logout() {
        CPSDK.runOnMainThread( new Runnable() {
            public void run() {
                CPSDK.logout();
            }
        });
    }

    @JavascriptInterface
    public static void logoutRecive() {
        Log.d("1","===================logoutRecive===============" );
        // JS acknowledges the logout by clearing the flag.
        isRevExit = false;
    }

    @JavascriptInterface
    public static void pay(JSONObject obj) {
        Log.d("CPSDKBridge", "pay");
        final CPPayParams payParams = new CPPayParams();
        // Every key is required; a missing key or wrong type throws before the pay runnable is
        // posted, so a partial order never reaches the SDK.
        try {
            payParams.setProductId(obj.getString("productId"));
            payParams.setProductName(obj.getString("productName"));
            payParams.setProductDesc(obj.getString("productDesc"));
            payParams.setProductPrice(obj.getString("productPrice"));
            payParams.setRatio(obj.getInt("ratio"));
            payParams.setBuyNum(obj.getInt("buyNum"));
            payParams.setServerId(obj.getString("serverId"));
            payParams.setServerName(obj.getString("serverName"));
            payParams.setRoleId(obj.getString("roleId"));
            payParams.setRoleName(obj.getString("roleName"));
            payParams.setRoleLevel(obj.getInt("roleLevel"));
            payParams.setVip(obj.getString("vip"));
            payParams.setOrderID(obj.getString("orderId"));
            payParams.setExtension(obj.getString("extension"));

            CPSDK.runOnMainThread( new Runnable() {
                public void run() {
                    CPSDK.pay(payParams);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            JSEvent.call(JSEvent.ERROR, "Parse PayParams Error");
        }
    }

    @JavascriptInterface
    public static void onEventLog(final JSONObject objParam) {
           try {
               // A missing dataType is only printed as a stack trace, and neither the SDK nor JS
               // hears about it.
               final String eventCode = objParam.getString("dataType");
               CPSDK.runOnMainThread(new Runnable() {
                   public void run() {
                       try {
                           // The whole object, dataType included, is sent as the log payload.
                           CPSDK.onEventLog(eventCode, objParam.toString());
                       } catch (Exception e) {
                           e.printStackTrace();
                           JSEvent.call(JSEvent.ERROR,"Parse submitExtraData Error：");
                       }
                   }
               });

           } catch (JSONException e1) {
               e1.printStackTrace();
           }
    }

    @JavascriptInterface
    public static void getDeviceEnv() {
        // Runs on the calling thread; the SDK's return value becomes the event argument.
        JSEvent.call(CPSDKEvent.DEVICE_ENV, CPSDK.getDeviceEnv());
    }

    @JavascriptInterface
    public static void exit() {
        // Called directly on the calling thread, unlike login, logout and pay.
        CPSDK.exit();
    }

    /**
     * Called by the listener on init success; the update check starts before the init data is
     * sent.
     */
    public static synchronized void onSDKinit() {
        sdkInited = true;
        defaultActivity.checkApkUpdate(defaultActivity);
        validateJsCall();
    }

    // sends the init data once both the SDK and the JS side are ready
    private static void validateJsCall() {
        // For example, if JS calls initialize first, only jsRequest is true and nothing is sent;
        // the later onSDKinit sets sdkInited and the data goes out. Both callers are synchronized,
        // so the flags are checked under the class lock.
        if (sdkInited && jsRequest) {
            initJson = new JSONObject();
            try {
                initJson.put("deviceId",CPSDK.getDeviceId());
                // These values are whatever the receiver last saw, which is 0 before its first
                // broadcast.
                initJson.put("batteryPercent", OSSDK.rcvr.batteryLevel);
                // True only for the CHARGING status; a full battery reports false.
                initJson.put("batteryCharging",OSSDK.rcvr.status == BatteryManager.BATTERY_STATUS_CHARGING);
                initJson.put("cpsdkVersion",CPConfigManager.getInstance().getCPSDKVersion());
                initJson.put("pubsdkVersion",CPConfigManager.getInstance().getPUBSDKVersion());
                initJson.put("gameId",CPConfigManager.getInstance().getGameId());
                initJson.put("platform",CPConfigManager.getInstance().getPlatform());
                initJson.put("deviceId",CPSDK.getDeviceId());
                initJson.put("appVersion",OSSDK.getAppVersion());
                initJson.put("deviceBrand",CPConfigManager.getInstance().getDeviceBrand());
                initJson.put("deviceModel",CPConfigManager.getInstance().getDeviceModel());
                initJson.put("systemApiLevel",CPConfigManager.getInstance().getSystemApiLevel());

                initJson.put("deviceVersion",CPConfigManager.getInstance().getAndroidVersion());
                JSEvent.call(CPSDKEvent.SDK_INIT,initJson);
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure the exception text goes out as a plain string rather than JSON.
                JSEvent.call(CPSDKEvent.SDK_INIT_FAIL,e.toString());
            }
        }
    }
}
