/*
 * Holds the key/value settings read from the developer config asset in one lazily created
 * instance. getSDKParams must be called with a context before any getter returns values; until
 * then every lookup gives null or the given default. The named getters are thin lookups of fixed
 * keys, and SDKBaseUtils reads its own keys through getStringTargetInfo.
 */
package com.talnerix.cpsdk.base;

import android.content.Context;

import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.constants.PUBPluginConstants;

import java.util.Map;

/**
 * Settings of assets developer_config.properties, loaded once by getSDKParams.
 */
public class SDKDevelopParams {

    private volatile static SDKDevelopParams instance;

    /**
     * Null until loaded; after that it is never replaced, even when the asset was absent and the
     * map is empty.
     */
    private Map<String, String> params;

    public static SDKDevelopParams getInstance() {
        if (instance == null) {
            synchronized (SDKDevelopParams.class) {
                if (instance == null) {
                    instance = new SDKDevelopParams();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the file on the first call; later calls keep what was loaded.
     */
    public synchronized void getSDKParams(Context context) {
        if (params == null) {
            // A missing asset still gives an empty map, so a failed read is not tried again.
            params = SDKTools.getAssetPropConfig(context, PUBPluginConstants._PUB_DEVELOPER_CONFIG_INF);
        }
    }

    /**
     * The value of key, or null when absent or not loaded yet.
     */
    public String getStringTargetInfo(String key) {
        // The null check lets lookups run before loading without throwing.
        return params == null ? null : params.get(key);
    }

    public String getStringTargetInfo(String key, String def) {
        String value = getStringTargetInfo(key);
        // Only null falls back to def; a key present with an empty value returns "".
        return value == null ? def : value;
    }

    public String getCpSdkVersionCode() {
        return getStringTargetInfo("cp_sdk_version_code");
    }

    public String getCpGameId() {
        return getStringTargetInfo("cp_gameid");
    }

    public String getCpPubId() {
        return getStringTargetInfo("cp_pubid");
    }

    public String getTunnelId() {
        return getStringTargetInfo("cp_tunnelid");
    }

    public String getCpZoneId() {
        return getStringTargetInfo("cp_zoneid");
    }

    public String getIwU8ApplicationProxyName() {
        return getStringTargetInfo("cp_application_proxy_name", "");
    }

    public String getIwX8RequestPhonePermit() {
        // The default is the text "false", not a boolean; the same holds for the external permit
        // below.
        return getStringTargetInfo("iw_request_phone_permit", "false");
    }

    public String getIwX8RequestExternalPermit() {
        return getStringTargetInfo("iw_request_external_permit", "false");
    }

    /**
     * "true" turns on debug behaviour (e.g. WebView debugging).
     */
    public String isDebug() {
        // Null when the key is absent, so comparing with "true".equals avoids a
        // NullPointerException.
        return getStringTargetInfo("debug");
    }
}
