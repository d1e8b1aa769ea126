/*
 * Decides how the login web page is opened and passes login results back to the game. login()
 * reads the "loginOne" block of the client init config to pick a mobilesso value and opens the
 * page through toSide, which posts to the UI thread and hands a "tagUrl" intent to
 * IWSDK.invokeActivitySide. LoginSucc parses the server's login JSON and either shows a real-name
 * tip or reports result code 1 to the dispatcher callback. For one-key login, loginWithOnekey
 * stores a LoginOneCallback before calling into OneKeyLogin, and the OnekeyLogin* methods later
 * forward the outcome to that stored callback, so loginWithOnekey must run first. One shared
 * instance holds both the callback and the onekeyLoginInit flag.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.InvokeExtraMethod;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.lvan.gnpub.realname.CnFcmManager;
import com.talnerix.pubsdk.plugin.PUBUser;
import com.alibaba.fastjson.JSONObject;

public class LoginManager {
    /**
     * Receives the one-key login outcome: OnekeyLoginSuccess passes its result string to
     * loginSucc, and the cancel and failed methods pass theirs unchanged.
     */
    interface LoginOneCallback {
        void loginSucc(Object status);

        void loginCancel(String status);

        void loginFailed(String status);

    }

    /**
     * Runs after the dispatcher callback has received the login data in LoginSucc, and only if
     * that dispatcher callback was not null.
     */
    interface LoginCallback {
        void loginSucc();
    }

    /**
     * Starts true; login() overwrites it on every call except when "enabled" is false, and
     * setOnekeyLoginInit sets it directly.
     */
    private boolean onekeyLoginInit = true;

    /**
     * Holds only the callback from the most recent loginWithOnekey call; the OnekeyLogin* methods
     * call whatever is stored here.
     */
    private LoginOneCallback callback;
    public static volatile LoginManager instance;

    /**
     * Created on first call. The lock keeps two threads that both see null from each creating an
     * instance, and volatile keeps them from seeing it partly built.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * When "isRealAuth" is 1, "leftTime" picks the branch: 0 shows tip type 2 and reports no
     * success, a positive value reports success and then calls setFCMCount. A negative leftTime,
     * or isRealAuth other than 1, falls through to the plain success path. Example:
     * {"isRealAuth":1,"leftTime":3600} gives onFinished(1, data), loginSucc(), and
     * setFCMCount(3600).
     */
    public void LoginSucc(final Activity context, final String data, final LoginCallback loginCallback) {

        Logger.d("LoginSucc", data);

        final JSONObject loginData = JSONObject.parseObject(data);

        // 走的实名注册流程了
        if (loginData.getInteger("isRealAuth") == 1) {
            Logger.d("LoginSucc", "isRealAuth == 1");
            long leftTime = loginData.getLong("leftTime");
            if (leftTime == 0) {
                // 已经成功了,但没有时间
                Logger.d("LoginSucc", "isRealAuth == 0");
                CnFcmManager.getInstance().showTips(2, "");
                return;
            } else if (leftTime > 0) {
                Logger.d("LoginSucc", "isRealAuth > 0");
                // Only the callback work is posted to the UI thread; setFCMCount below runs at
                // once on the calling thread, so it can run before onFinished does.
                IWSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XDispatcherCallback callBack = IWSDK.getInstance().getCallBack();
                        if (callBack != null) {
                            Logger.d("LoginSucc", "callBack != null");
                            Logger.d("LoginSucc", "XConstants.RESULT_CODE_OK");
                            callBack.onFinished(1, data);
                            if (loginCallback != null) {
                                Logger.d("LoginSucc", "loginCallback != null");
                                loginCallback.loginSucc();
                            }

                        }

                    }
                });
                CnFcmManager.getInstance().setFCMCount(leftTime);
                return;
            }
        }
        // Reached when isRealAuth is not 1 or leftTime is negative.
        Logger.d("LoginSucc", "--XConstants.RESULT_CODE_OK");
        IWSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XDispatcherCallback callBack = IWSDK.getInstance().getCallBack();
                if (callBack != null) {
                    callBack.onFinished(1, data);

                    if (loginCallback != null) {
                        loginCallback.loginSucc();
                    }
                }
            }
        });

    }

    /**
     * Reports the data with code 1 but skips the real-name checks and takes no LoginCallback.
     */
    public void LoginSucc(final String data) {
        IWSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XDispatcherCallback callBack = IWSDK.getInstance().getCallBack();
                if (callBack != null) {
                    callBack.onFinished(1, data);
                }

            }

        });
    }

    /**
     * The context argument is not used; the result string goes unchanged to the callback stored by
     * loginWithOnekey.
     */
    public void OnekeyLoginCancel(Activity context, String result) {
        Logger.d("接收到一键登录结果为取消--" + result);

        callback.loginCancel(result);
    }

    public void OnekeyLoginFailed(Activity context, String result) {
        Logger.d("接收到一键登录结果为失败" + result);
        callback.loginFailed(result);
    }

    /**
     * Passes the raw result on; the listener that loginWithOnekey registered does the rest of the
     * handling.
     */
    public void OnekeyLoginSuccess(Activity context, final String result) {
        Logger.d("接收到一键登录结果，现在拿去pub进行校验" + result);
        callback.loginSucc(result);

    }

    /**
     * 配置好基础参数初始化极光
     */
    public void initWithOnekey() {
        // The target class and method are given as name strings and the activity as an argument,
        // so the compiler does not check that OneKeyLogin or JGuangInit exist.
        InvokeExtraMethod.invokeInstanceMethod("com.talnerix.pubsdk.lvan.gnpub.onekeylogin.OneKeyLogin", "JGuangInit", IWSDK.getInstance().getActivity());
    }

    /**
     * Returns true only when no last user is stored, the client init config exists,
     * loginOne.enabled is true, and loginOne.ocCode equals "urora"; every other case returns
     * false.
     */
    public boolean isLoginOneWayFirstOpen() {
        String lastUser = TalnerixUserManager.getLastLoginBean(IWSDK.getInstance().getActivity());
        Logger.d("isLoginOneWayFirstOpen1");
        if (lastUser == null) {
            Logger.d("isLoginOneWayFirstOpen2");
            if (null == IWSDK.getInstance().getClientInit()) {
                Logger.d("isLoginOneWayFirstOpen3");
                return false;
            }
            if (IWSDK.getInstance().getClientInit().getJSONObject("loginOne") != null
                    && IWSDK.getInstance().getClientInit().getJSONObject("loginOne").getBooleanValue("enabled")) {
                if ("urora".equals(IWSDK.getInstance().getClientInit().getJSONObject("loginOne").getString("ocCode"))) {
                    Logger.d("isLoginOneWayFirstOpen4");
                    return true;
                } else {
                    Logger.d("isLoginOneWayFirstOpen5");
                    return false;
                }
            } else {
                Logger.d("isLoginOneWayFirstOpen6");
                return false;
            }

        } else {
            Logger.d("isLoginOneWayFirstOpen7");
            return false;
        }

    }

    /**
     * The config checks map to a mobilesso value: no config, no "loginOne", or no "enabled" key
     * gives "&mobilesso=0" and clears onekeyLoginInit. "enabled" true sets onekeyLoginInit to
     * whether ocCode is "urora", so {"enabled":true,"ocCode":"urora"} gives "&mobilesso=1".
     * "enabled" false gives 0 and leaves onekeyLoginInit unchanged.
     */
    public void login() {
        if (IWSDK.getInstance().getClientInit() == null) {
            onekeyLoginInit = false;
            ptNormalLoginWithKV("&mobilesso=0");
        } else if (!IWSDK.getInstance().getClientInit().containsKey("loginOne")) {
            onekeyLoginInit = false;
            ptNormalLoginWithKV("&mobilesso=0");
        } else if (!IWSDK.getInstance().getClientInit().getJSONObject("loginOne").containsKey("enabled")) {
            onekeyLoginInit = false;
            ptNormalLoginWithKV("&mobilesso=0");

        } else if (IWSDK.getInstance().getClientInit().getJSONObject("loginOne").getBoolean("enabled")) {
            onekeyLoginInit = "urora".equals(IWSDK.getInstance().getClientInit().getJSONObject("loginOne").getString("ocCode"));
            ptNormalLoginWithKV("&mobilesso=" + (onekeyLoginInit ? "1" : "0"));
        } else {
            ptNormalLoginWithKV("&mobilesso=0");
        }
    }

    /**
     * Stores the callback before starting the login, so the result methods have a target. The
     * agreement URLs are read from the switch config JSON, and null or empty values become ""
     * before the call.
     */
    public void loginWithOnekey(LoginOneCallback callback) {
        this.callback = callback;
        String userUrl = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        String hideUrl = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        if (TextUtils.isEmpty(userUrl)) {
            userUrl = "";
        }
        if (TextUtils.isEmpty(hideUrl)) {
            hideUrl = "";
        }
        InvokeExtraMethod.invokeInstanceMethod("com.talnerix.pubsdk.lvan.gnpub.onekeylogin.OneKeyLogin", "JGuangLogin", IWSDK.getInstance().getActivity(), userUrl,
                hideUrl);
    }

    /**
     * Each pt* page method below builds a URL with TalnerixUserManager.buildLoginUrl and opens it
     * with toSide; some also log their name first.
     */
    public void ptAtoAttr() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.AtoAttr));
    }

    public void ptCustomLogin() {
        Logger.d("LoginManager", "ptCustomLogin");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.CustomLogin));

    }

    public void ptCustomReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.CustomReg));
    }

    public void ptEmailLogin() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.EmailLogin));
    }

    public void ptEmailReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.EmailReg));
    }

    public void ptErrorLogin() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.ErrorLogin));
    }

    public void ptGameSwitchAccount() {
        Logger.d("LoginManager", "ptGameSwitchAccount");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GameSwitchAccount));
    }

    public void ptGuestBind() {
        Logger.d("LoginManager", "ptGuestBind");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GuestBind));
    }

    public void ptMobileLogin() {
        Logger.d("LoginManager", "ptMobileLogin");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.MobileLogin));
    }

    public void ptMobileReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.MobileReg));
    }

    public void ptNormalLogin() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.NormalLogin));
    }

    /**
     * The argument is appended to the built URL exactly as given, so it must start with "&", as in
     * "&mobilesso=0".
     */
    public void ptNormalLoginWithKV(String mobilesso) {
        toSide(TalnerixUserManager.buildLoginUrlWithKV(mobilesso));
    }

    public void ptPasswordRest() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.PasswordRest));
    }

    public void ptRealnameReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.RealNameReg));
    }

    public void ptSwitchAccount() {
        Logger.d("LoginManager", "ptSwitchAccount");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.SwitchAccount));
    }

    /**
     * Lets the one-key init result set the flag that login() otherwise sets from config.
     */
    public void setOnekeyLoginInit(Boolean init) {
        Logger.d("接收到一键登录初始化结果，" + init);

        onekeyLoginInit = init;
    }

    /**
     * A logged-out user gets the switch-account page. Otherwise a stored last user gives the game
     * switch page, and no stored user gives the normal login page.
     */
    public void switchLogin() {
        String lastUser = TalnerixUserManager.getLastLoginBean(IWSDK.getInstance().getActivity());
        if (PUBUser.getInstance().isUserLogout()) {
            ptSwitchAccount();
        } else {

            if (lastUser != null) {
                ptGameSwitchAccount();
            } else {
                ptNormalLogin();
            }
        }
    }



    /**
     * The callback is read when the Runnable runs, not when toSide is called. The extra key
     * "tagUrl" matches TalnerixUserManager.TAG_URL.
     */
    public void toSide(final String url) {
        IWSDK.getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("tagUrl", url);
                IWSDK.getInstance().invokeActivitySide(IWSDK.getInstance().getActivity(), intent, IWSDK.getInstance().getCallBack());

            }
        });
    }
}
