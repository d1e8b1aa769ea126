/*
 * Resolves a resource id from its name and type in the app's own package; getIdentifier returns 0
 * when no such resource exists.
 */
package com.talnerix.cpsdk.base.utils;

import android.content.Context;

/**
 * Looks up resources of the app package by name, e.g. getIdentifier(ctx, "lasdk_loading", "layout").
 */
public class ResUtils {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
