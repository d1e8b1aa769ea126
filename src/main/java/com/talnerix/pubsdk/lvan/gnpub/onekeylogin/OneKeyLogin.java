/*
 * Connects the one-key phone login flow to the login manager. JGuangInit and JGuangLogin hand the
 * work to the JGuangServer singleton with anonymous callbacks. Each outcome is passed on to a
 * LoginManager method that is named by string through InvokeExtraMethod, so this package needs no
 * import of that class. Init results shrink to one boolean, while login success, failure and
 * cancel each keep the activity and the message. The lazily created singleton is the only state.
 */
package com.talnerix.pubsdk.lvan.gnpub.onekeylogin;

import android.app.Activity;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.InvokeExtraMethod;
import com.talnerix.pubsdk.lvan.gnpub.onekeylogin.callback.OneKeyInitCallback;
import com.talnerix.pubsdk.lvan.gnpub.onekeylogin.callback.OneKeyLoginCallback;
import com.talnerix.pubsdk.lvan.gnpub.onekeylogin.jguang.JGuangServer;

public class OneKeyLogin {

    private static final String TAG = OneKeyLogin.class.getName();

    /**
     * volatile, together with the locked second null check in getInstance, keeps other threads
     * from seeing a half-built instance.
     */
    private static volatile OneKeyLogin instance = null;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static OneKeyLogin getInstance() {
        if (instance == null) {
            synchronized (OneKeyLogin.class) {
                if (instance == null) {
                    instance = new OneKeyLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Only the boolean goes on, so the reason that initFailed receives is dropped here.
     */
    private void notifyInit(boolean isSuccess) {
        InvokeExtraMethod.invokeInstanceMethod("com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager", "setOnekeyLoginInit", isSuccess);
    }

    /**
     * 聚合登录成功回调
     */
    private void notifyLoginResult(Activity self, String message) {
        InvokeExtraMethod.invokeInstanceMethod("com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager", "OnekeyLoginSuccess", self, message);
    }

    /**
     * 聚合登录取消
     */
    private void notifyLoginResultCancel(Activity self, String message) {
        InvokeExtraMethod.invokeInstanceMethod("com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager", "OnekeyLoginCancel", self, message);
    }

    /**
     * 聚合登录失败
     */
    private void notifyLoginResultFailed(Activity self, String message) {
        InvokeExtraMethod.invokeInstanceMethod("com.talnerix.pubsdk.lvan.gnpub.lvlogin.LoginManager", "OnekeyLoginFailed", self, message);
    }

    /**
     * 初始化极光认证
     */
    public void JGuangInit(final Activity self) {
        Logger.d(TAG, "JGuangInit");
        // initSuccess maps to notifyInit(true) and initFailed maps to notifyInit(false), whatever
        // the message.
        JGuangServer.getInstance().init(self, new OneKeyInitCallback() {
            @Override
            public void initSuccess() {
                notifyInit(true);
            }

            @Override
            public void initFailed(String message) {
                notifyInit(false);
            }
        });
    }

    /**
     * 快速登录
     */
    public void JGuangLogin(final Activity self, String userUrl, String hideUrl) {
        // Each of the three callback outcomes maps one-to-one to a notify method, and self is
        // captured so the result goes back with the same activity.
        JGuangServer.getInstance().login(self, userUrl, hideUrl, new OneKeyLoginCallback() {
            @Override
            public void loginSuccess(String message) {
                notifyLoginResult(self, message);
            }

            @Override
            public void loginFailed(String message) {
                notifyLoginResultFailed(self, message);
            }

            @Override
            public void loginCancel(String message) {
                //取消一键登录
                notifyLoginResultCancel(self, message);
            }
        });
    }

}
