/*
 * Thin wrappers over android.util.Log, using a fixed default tag unless the caller passes one.
 */
package com.talnerix.cpsdk.base.log;

import android.util.Log;

/**
 * Log output of the SDK layers, written through android.util.Log.
 */
public class Logger {

    private static final String TAG = "CPSDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", since Log throws on a null message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
