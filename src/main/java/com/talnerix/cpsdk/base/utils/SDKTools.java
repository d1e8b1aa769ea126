/*
 * Static helpers with no shared state: reading asset files as properties or as text, a
 * connectivity check, Base64 decoding and building the device environment JSON. The asset readers
 * log and return an empty result instead of throwing, so callers get an empty map or "" when a
 * file is missing or malformed. getExtInfo takes the device id from SDKBaseUtils, so SPUtil must
 * be initialised before it is called.
 */
package com.talnerix.cpsdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Static helpers: assets files, network check, Base64 text and the device environment.
 */
public class SDKTools {

    /**
     * The entries of an assets .properties file (UTF-8); empty when the file is absent.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String name) {
        // Stays empty when opening or loading the asset fails.
        Map<String, String> config = new HashMap<>();
        try (InputStream in = context.getAssets().open(name)) {
            Properties props = new Properties();
            // Loading through a UTF-8 reader keeps non-ASCII values as written; Properties.load on
            // a bare stream would use ISO-8859-1.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            // When the file repeats a key, Properties has already kept the last value.
            for (String key : props.stringPropertyNames()) {
                config.put(key, props.getProperty(key));
            }
        } catch (Exception e) {
            Logger.e("read assets " + name + " failed: " + e);
        }
        return config;
    }

    /**
     * The text of an assets file (UTF-8); "" when the file is absent.
     */
    public static String getAssetConfigs(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                text.write(buf, 0, n);
            }
            // Bytes are collected first and decoded once, so a multi-byte character split across
            // two reads stays whole.
            return text.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("read assets " + name + " failed: " + e);
            return "";
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null means no active network; the network must be connected, not just connecting.
        return info != null && info.isConnected();
    }

    /**
     * Base64 text decoded to UTF-8 text.
     */
    public static String decodeToString(String s) {
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * JSON text of the device environment; callers Base64-encode it as "deviceEnv".
     */
    public static String getExtInfo(String channelId, String adId) {
        JSONObject ext = new JSONObject();
        // fastjson leaves null values out of toJSONString by default, so a null channelId or adId
        // drops that key.
        ext.put("channelId", channelId);
        ext.put("adId", adId);
        ext.put("deviceId", SDKBaseUtils.getInstance().getDeviceId());
        ext.put("os", "android");
        ext.put("osVersion", Build.VERSION.RELEASE);
        ext.put("brand", Build.BRAND);
        ext.put("model", Build.MODEL);
        return ext.toJSONString();
    }
}
