/*
 * Wraps one SharedPreferences file behind an eagerly created singleton. init stores a context, and
 * prefs opens the file lazily on the first get or put, so init must come first; any read or write
 * before it throws IllegalStateException. Writes use commit and block the calling thread until the
 * file is written.
 */
package com.talnerix.cpsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences ("cpsdk_sp"). SDKBaseUtils.initApplication hands it the context,
 * so it works from Application.onCreate on.
 */
public class SPUtil {

    private static final String NAME = "cpsdk_sp";

    private static final SPUtil instance = new SPUtil();

    /**
     * The application context where one exists, so the singleton does not hold on to an activity.
     */
    private Context mContext;

    private SharedPreferences mPrefs;

    public static SPUtil getInstance() {
        return instance;
    }

    /**
     * Keeps the application context; a later call changes nothing.
     */
    public synchronized void init(Context context) {
        if (mContext == null) {
            // Falls back to the given context when it reports no application context.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Opened on first use from the context kept by init.
     */
    private synchronized SharedPreferences prefs() {
        // The file is opened once and reused for every later call.
        if (mPrefs == null) {
            if (mContext == null) {
                throw new IllegalStateException("SPUtil used before SDKBaseUtils.initApplication");
            }
            mPrefs = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    public String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * commit() writes at once, so a value survives an exit right after (e.g. System.exit).
     */
    public void put(String key, String value) {
        // Runs on the caller's thread, which waits for the disk write to finish.
        prefs().edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
