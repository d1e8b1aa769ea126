/*
 * Takes over the host Application's startup. attachBaseContext and onCreate each do their work at
 * most once per class load, guarded by static flags, and then hand the Application to
 * PUBSDKPlatform. On Android 9 and later, onCreate first marks the ActivityThread's hidden-API
 * warning as already shown. It then registers lifecycle callbacks that keep mActivities filled,
 * and closeAllActivity finishes those activities in bulk. Configuration changes pass straight
 * through.
 */
package com.talnerix.pubsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Application接管类
 */
class PUBApplication {

    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed. It is synchronized
     * because lifecycle callbacks and closeAllActivity both use it. Activities created before
     * registration are never added.
     */
    private static List<Activity> mActivities = Collections.synchronizedList(new LinkedList<Activity>());

    private static boolean isInitAttachBaseContext = false;

    /**
     * The flag is set before the work, so even if MultiDex.install or the platform throws, later
     * calls skip both steps. The same base context is passed as both arguments.
     */
    static void attachBaseContext(Context base){
        if (!isInitAttachBaseContext){
            isInitAttachBaseContext=true;
            MultiDex.install(base);
            PUBSDKPlatform.getInstance().onAppAttachBaseContext(base,base);
        }
    }

    /**
     * finish only asks each activity to close; onActivityDestroyed removes it from the list later.
     */
    public static void closeAllActivity(){
        for(Activity a:mActivities){
            if (a!=null){
                a.finish();
            }
        }
    }

    private static boolean isInitOnCreate = false;
    /**
     * 初始化Application组件
     */
    static void onCreate(Application app) {
        // The guard also keeps the lifecycle callbacks from being registered twice, which would
        // add each activity to the list twice.
        if(!isInitOnCreate){
            isInitOnCreate = true;
            Logger.d("PUBApplication","onCreate");
            closeAndroidPDialog();
            registerActivityLifeCallback(app);
            PUBSDKPlatform.getInstance().onAppCreate(app);
        }
    }

    static void onConfigurationChanged(Application app, Configuration newConfig) {
        // Every configuration change is forwarded, so the platform always holds the current one.
        PUBSDKPlatform.getInstance().onAppConfigurationChanged(app,newConfig);
    }

    private static void closeAndroidPDialog(){

        // 9.0版本以下不需要
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sets mHiddenApiWarningShown to true on the current ActivityThread through
            // reflection. Any failure is printed, and startup continues.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without this registration mActivities stays empty, and closeAllActivity finishes nothing.
     */
    static void registerActivityLifeCallback(Application app){
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }
}
