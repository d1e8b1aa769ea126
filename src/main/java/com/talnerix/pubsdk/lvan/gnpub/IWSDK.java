/*
 * Holds process-wide SDK state in one instance and gates login, payment and ActivitySide launches
 * on it. Startup passes one Activity through config loading, an optional privacy dialog, a
 * permission request and an announcement, any of which can pause for user input. Only the last of
 * these steps sets isInited. Payment builds a query URL from config and order data and sends it
 * through invokeActivitySide, which registers the caller's callback and puts only its ID in the
 * intent. The Activity is held weakly and is refreshed from PUBSDK when it is gone.
 */
package com.talnerix.pubsdk.lvan.gnpub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.lvan.gnpub.base.XCallbackManager;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.InitCallback;
import com.talnerix.pubsdk.platform.PUBSDK;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.LogoutCallback;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.lvan.gnpub.floatview.SyFloatView;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivityManager;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.ActivitySide;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.TalnerixUserManager;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.user.SystemManager;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.util.DialogHelper;
import com.talnerix.pubsdk.lvan.gnpub.model.LVANPayParams;
import com.talnerix.pubsdk.lvan.gnpub.model.LVANUserParams;
import com.talnerix.pubsdk.lvan.gnpub.mtwalle.ChannelInfo;
import com.talnerix.pubsdk.lvan.gnpub.mtwalle.WalleChannelReader;
import com.talnerix.pubsdk.lvan.gnpub.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.lvan.gnpub.privacy.OnAnnouncementCallback;
import com.talnerix.pubsdk.lvan.gnpub.privacy.OnPrivacyProtocolCallback;
import com.talnerix.pubsdk.lvan.gnpub.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.lvan.gnpub.util.channel.V1Channel;
import com.talnerix.pubsdk.lvan.gnpub.webview.WebViewPool;
import com.talnerix.pubsdk.manager.PUBConfigManager;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Eagerly created singleton holding SDK state. Init runs init, readBaseConfig, checkPrivacy,
 * initPubSDK, requestAllPermissions, submitStartApp, then finishInit. Login and pay are refused
 * until that chain sets isInited.
 */
public class IWSDK {
    private static final String TAG = "IWSDK";

    private SharedPreferences preferences;
    private static final IWSDK instance = new IWSDK();
    /**
     * Set by loginAccount to a wrapper around the caller's callback, and read back through
     * getCallBack.
     */
    private XDispatcherCallback callBack;//全局回调，登录回调
    private InitCallback initCallback;
    private JSONObject mClientInit;
    /**
     * Held weakly so a destroyed game Activity can be collected, and replaced by getTargetActivity
     * when cleared or destroyed. Being non-null is also what init treats as "startup has begun".
     */
    private WeakReference<Activity> context;
    /**
     * Set only in finishInit. Once it is true, initPubSDK returns at once and invokeActivitySide
     * stops refusing calls.
     */
    private boolean isInited;//是否已经初始化
    private LVANUserParams lvanUserParams;//登录信息
    private String mSwitchConfig;//全局配置
    /**
     * Cache for getIwAdId. An empty string means the channel has not been resolved yet.
     */
    private String channelId = "";
    private boolean autoLogin = true;//是否是自动登录
    private boolean isUserLogout=false;//true 代表是手动注销

    private IWSDK() {
    }

    /**
     * Adds the functionCode extra that ActivitySide is started with; invokePay uses 200.
     */
    private Intent buildIntent(int functionCode) {
        Intent intent = new Intent();
        intent.putExtra("functionCode", functionCode);
        return intent;
    }

    private void finishInit() {
        // Set before InitSucc, so code inside that callback can already call loginAccount or pay.
        isInited = true;
        getInitCallback().InitSucc();
        //迁移老号
        TalnerixUserManager.changeOldUser2New();
    }

    public static IWSDK getInstance() {
        return instance;
    }

    private void initPubSDK(Activity activity){
        if (isInited) {//避免重复初始化，导致返回参数不一致的问题
            return;
        }
        if (activity == null) {
            Logger.e("Activity Param is null");
            return;
        }
        // Stores the activity again, because the chain can reach here after dialogs rather than
        // straight from init.
        context = new WeakReference<>(activity);
        // Mode 0 is MODE_PRIVATE. On first run there is no stored value, so autoLogin defaults to
        // true.
        preferences = context.get().getSharedPreferences("iw_autoLogin", 0);
        autoLogin = preferences.getBoolean("autoLogin", true);
        WebViewPool.getInstance().preload();//预加载
        requestAllPermissions(activity);
    }

    private void invokePay(LVANPayParams payParams, XDispatcherCallback callBack) {
        StringBuilder tagUrl = new StringBuilder();
        tagUrl.append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        tagUrl.append("/pay?encryption=0&android=1");
        tagUrl.append("&dlang=").append(TalnerixUserManager.getLanguageEnv());
        tagUrl.append("&sdkServer=").append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url"));
        tagUrl.append("&projectId=").append(PUBConfigManager.getInstance().getProjectId());
        tagUrl.append("&subgameId=").append(PUBConfigManager.getInstance().getSubgameId());
        tagUrl.append("&channelId=").append(PUBConfigManager.getInstance().getChannelId());

        tagUrl.append("&pubsdkOrderId=").append(payParams.getOrderID());
        // A null or empty product type falls back to "1"; for example getProductType() returning
        // "" gives &goodsType=1.
        tagUrl.append("&goodsType=").append(TextUtils.isEmpty(payParams.getProductType()) ? "1":payParams.getProductType());

        // Only the goods name, server name and role name are URI-encoded. Other values are
        // appended as they are, so an & or = inside them would split the query.
        tagUrl.append("&goodsName=").append(Uri.encode(payParams.getProductName()));

        tagUrl.append("&goodsId=").append(payParams.getProductId());
        tagUrl.append("&goodsPrice=").append(payParams.getProductPrice());
        tagUrl.append("&goodsCount=").append(payParams.getBuyNum());
        tagUrl.append("&serverName=").append(Uri.encode(payParams.getServerName()));
        tagUrl.append("&roleName=").append(Uri.encode(payParams.getRoleName()));
        tagUrl.append("&isEmu=").append(SDKBaseUtils.getInstance().isEmulator() ? "1" : "2");//1是模拟器，2是真机,参数名还是isEmu
        tagUrl.append("&adId=").append(PUBConfigManager.getInstance().getAdId());

        Intent intent = buildIntent(200);
        intent.putExtra("tagUrl", tagUrl.toString());

        // Goes through invokeActivitySide, so an uninitialised SDK or a missing network stops the
        // payment there.
        invokeActivitySide(getTargetActivity(), intent, callBack);
    }

    public static boolean isDestroy(Activity mActivity) {
        // Null counts as destroyed. isDestroyed exists only from API 17, so older devices rely on
        // isFinishing alone.
        if (mActivity == null || mActivity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    private void readBaseConfig(Activity activity) {
        //GlobalSwitch - global.json
        String globalConfig = SPUtil.getInstance().get("global", "");
        // Assets are read only when nothing is stored under "global". Otherwise mSwitchConfig
        // stays null and getSwitchConfig falls back to the stored value.
        if (TextUtils.isEmpty(globalConfig)) {
            String globalJson = SDKTools.getAssetConfigs(activity, "global.json");
            // Removes every space, including spaces inside JSON string values, and saves the
            // result through setSwitchConfig.
            IWSDK.getInstance().setSwitchConfig(globalJson.replace(" ",""));
        }
        Logger.d(TAG, IWSDK.getInstance().getSwitchConfig());

        SystemManager.readBaseConfig();
        SystemManager.readClientInit();
        checkPrivacy(activity);
    }

    public void checkPrivacy(Activity activity) {
        // With no switch config at all, the privacy dialog is skipped and init continues.
        if (IWSDK.getInstance().getSwitchConfig() == null || IWSDK.getInstance().getSwitchConfig().isEmpty()) {
            initPubSDK(activity);
            return;
        }

        // Persisted flag, so the dialog is shown on each launch until the user accepts once.
        boolean isShowPri = SPUtil.getInstance().get("isShowPri", false);
        if (!isShowPri) {
            PrivacyDialogManager.showPrivacyProtocolDialog(activity, new OnPrivacyProtocolCallback() {
                @Override
                public void onConform() {
                    SPUtil.getInstance().put("isShowPri", true);
                    PrivacyDialogManager.cancelPrivacyProtocolDialog();
                    initPubSDK(activity);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            initPubSDK(activity);
        }
    }

    public Activity getActivity() {
        return getTargetActivity();
    }

    public XDispatcherCallback getCallBack() {
        return callBack;
    }

    public JSONObject getClientInit() {
        return mClientInit;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * 获取渠道号
     */
    public String getIwAdId() {
        // Resolved once and then cached. If every source yields an empty value, the whole lookup
        // repeats on each call.
        if (TextUtils.isEmpty(channelId)) {
            //先取 Walle 渠道信息，再取 V1 渠道推广号，最后取配置表的
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(getInstance().getTargetActivity());
            if (channelInfo != null) {
                channelId = channelInfo.getChannel();
            } else {
                if (V1Channel.getInstance().getPromote() != null && !TextUtils.isEmpty(V1Channel.getInstance().getPromote())) {
                    channelId = V1Channel.getInstance().getPromote();
                } else {
                    channelId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_adid", "");
                }
            }
        }
        return channelId;
    }

    public LVANUserParams getLvanUserParams() {
        return lvanUserParams;
    }

    public String getSwitchConfig() {
        // Before setSwitchConfig has run, this returns the persisted "global" value, which can be
        // "".
        if (mSwitchConfig == null)
            return SPUtil.getInstance().get("global", "");
        return mSwitchConfig;
    }

    public Activity getTargetActivity() {
        // Falls back to PUBSDK's current activity when the held one is cleared or destroyed; the
        // result is null if that is null too.
        if (context == null || context.get() == null || context.get().isDestroyed()) {
            context = new WeakReference<Activity>(PUBSDK.getActivity());
        }
        return context.get();
    }

    public void init(Activity activity, InitCallback callback) {
        // Stored before the checks, so a repeated init replaces the callback that an already
        // running chain will later notify.
        initCallback = callback;//第一步 调用


        if (activity == null) {
            initCallback.InitFailed();//第二步 返回
            // InitFailed fires before the exception, so the callback learns of the failure whether
            // or not the caller catches it.
            throw new RuntimeException("init Activity is null");
        }

        // A second init only logs, even while the first chain is still waiting on a dialog or a
        // permission result.
        if (context == null) {
            context = new WeakReference<Activity>(activity);
            readBaseConfig(activity);

        } else {
            Logger.d("is alReady init");

        }

    }

    public void invokeActivitySide(final Context context, Intent intent, XDispatcherCallback callback) {
        Logger.d(TAG, "invokeActivity...");
        // Refuses with code -1 and "SDK" as data.
        if (!isInited) {//未初始化，回调错误
            if (callback != null) {
                callback.onFinished(-1, "SDK");
            }
            return;
        }

        // When offline, only a toast is shown and the callback is not called.
        if (!SDKTools.isNetworkAvailable(getTargetActivity())) {
            Toast.makeText(getTargetActivity(), "请检查网络连接后再进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        intent.setClass(context, ActivitySide.class);
        // Only the registration ID travels in the intent; the callback object itself stays in
        // XCallbackManager.
        intent.putExtra("callbackId", XCallbackManager.registCallback(callback));
        context.startActivity(intent);
        Logger.i("invokeActivitySide");
    }

    public boolean isUserLogout() {
        return isUserLogout;
    }

    /**
     * 此方法用于弹出登录窗口
     *
     * @param callback 回调
     */
    public void loginAccount(final XDispatcherCallback callback) {
        Logger.i("loginAccount...");
        if (!isInited) {
            Toast.makeText(getTargetActivity(), "请在初始化成功后再调用登录...", Toast.LENGTH_LONG).show();
            return;
        }

        // A live login Activity means a login is already showing, so a second call is ignored and
        // its callback is never called.
        if (!isDestroy(ActivityManager.getInstance().getLoginActivity())) {
            Logger.d(TAG, "登录中...");
            return;
        }

        if (!SDKTools.isNetworkAvailable(getTargetActivity())) {
            Toast.makeText(getTargetActivity(), "请检查网络连接后再进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces any earlier wrapper. It finishes the login Activity if it is still open, then
        // forwards code and data to the caller.
        callBack = new XDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                Logger.i("loginAccount,ec=" + code);
                if (ActivityManager.getInstance().getLoginActivity() != null) {
                    Logger.d(TAG, "realNameAuthorize-LoginActivity  " + ActivityManager.getInstance().getLoginActivity().isFinishing());
                    if (!ActivityManager.getInstance().getLoginActivity().isFinishing()) {
                        ActivityManager.getInstance().getLoginActivity().finish();
                    }
                }
                callback.onFinished(code, data);
            }
        };

        // login() is not given the callback; the wrapper can only be reached through getCallBack.
        LoginManager.getInstance().login();
    }


    public void logout(LogoutCallback logoutCallback) {
        // Stays true afterwards, because nothing in this class sets it back.
        isUserLogout =true;
        SyFloatView.getInstance(IWSDK.getInstance().getActivity()).close();
        IWSDK.getInstance().setLvanUserParams(null);
        if (logoutCallback != null)
            logoutCallback.logoutSuccess();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onEventLog(String eventName, JSONObject data) {
        GLog.getInstance().pubGameDataEvent(eventName, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The init permission request continues init whatever the grant results are.
            case GetAndRequestPermission.REQUEST_ALL_PERMISSIONS:
                // Uses getTargetActivity because the activity from init is not passed into this
                // callback.
                submitStartApp(getTargetActivity());
                Logger.d(TAG, "init ok...");
                break;

        }


    }

    public void pay(LVANPayParams payParams, XDispatcherCallback callback) {
        Logger.i("pay...");
        // With no stored last login, this returns silently and the callback is never called.
        if (TalnerixUserManager.getLastLoginBean(getTargetActivity()) == null) {
            return;
        }

        if (!TextUtils.isEmpty(payParams.getExtension())) {
            // The extension is decoded with SDKTools before JSON parsing. For example, a decoded
            // {"isPay":false,"msg":"..."} shows msg in a tips dialog, and no callback is made.
            JSONObject extensionObj = JSONObject.parseObject(SDKTools.decodeToString(payParams.getExtension()));
            boolean isPay = extensionObj.getBoolean("isPay"); // 是否可以充值 true（可充值） false(不可冲)
            if (isPay) {
                invokePay(payParams, callback);
            } else {
                String msg = extensionObj.getString("msg"); // 不可充值提示
                DialogHelper.showTipsDialog("充值提示",
                        msg,
                        "确认", "",
                        false, false);
            }
        } else {
            invokePay(payParams, callback);
        }
    }

    /**
     * 申请必要权限
     *
     * @param activity
     */
    public void requestAllPermissions(final Activity activity) {
        // From API 29 (Q) onward the permission step is skipped entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            submitStartApp(activity);
            Logger.d(TAG, "init ok...");
            return;
        }
        if(SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true") || SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")){
            // The flag is stored before asking, so the system prompt is tried at most once per
            // install. Init then continues only when onRequestPermissionResult arrives with
            // REQUEST_ALL_PERMISSIONS.
            if (!SPUtil.getInstance().get("requestPermission", false)) {
                SPUtil.getInstance().put("requestPermission", true);
                GetAndRequestPermission.getInstance().requestALLPermission(activity);
            } else {
                submitStartApp(activity);
                Logger.d(TAG, "init ok...");
            }
        }else{
            submitStartApp(activity);
            Logger.d(TAG, "init ok...");
        }

    }

    public void requestPermission(final Activity activity, int requestCode, String permission) {
        GetAndRequestPermission.getInstance().requestALLPermission(activity, requestCode, permission);
    }

    public void setClientInit(JSONObject mClientInit) {
        this.mClientInit = mClientInit;
    }

    public void setLvanUserParams(LVANUserParams lvanUserParams) {
        this.lvanUserParams = lvanUserParams;
    }

    public void setSwitchConfig(String switchConfig) {
        mSwitchConfig = switchConfig;
        // Persisted, so readBaseConfig on the next launch finds it and skips the asset file.
        SPUtil.getInstance().put("global", switchConfig);
    }

    public void showAccountCenter() {
        SyFloatView.getInstance(getActivity()).show();
    }

    public void showLoginView(Activity context) {
        LoginManager.getInstance().ptNormalLogin();
    }

    public void submitStartApp(Activity activity) {
        // Confirming and cancelling the announcement both complete init, so the announcement
        // cannot block startup.
        SystemManager.checkAnnouncement(activity, new OnAnnouncementCallback() {
            @Override
            public void onConform() {
                finishInit();
            }

            @Override
            public void onCancel() {
                finishInit();
            }
        });
    }
}
