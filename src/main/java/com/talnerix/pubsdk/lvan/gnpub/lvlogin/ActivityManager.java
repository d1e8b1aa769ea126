/*
 * Eagerly created singleton holding one Activity reference. setLoginActivity replaces it, and
 * getLoginActivity returns it, or null when none has been set.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;

/**
 * 记录当前的登录页面（ActivitySide），以便判断登录是否进行中并在登录结束时关闭它
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private Activity loginActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public Activity getLoginActivity() {
        return loginActivity;
    }

    public void setLoginActivity(Activity activity) {
        // Passing null clears the reference.
        loginActivity = activity;
    }
}
