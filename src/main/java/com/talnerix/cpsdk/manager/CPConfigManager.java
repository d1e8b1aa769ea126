/*
 * Gathers the configuration and device facts a game needs, from a few sources: the
 * SDKDevelopParams singleton, Android Build fields, an asset properties file, SPUtil storage and
 * the CPSDKPlatform state. A single instance is created lazily with double-checked locking, and
 * every getter reads its source again on each call instead of caching it. The privacy flag and the
 * init state are only ever written by the CPSDKPlatform result listener when it handles code 9001.
 * So both read false until that code has been dispatched.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.model.CPSDKParams;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.manager.PUBConfigManager;

import java.util.Map;

/**
 * 获取SDK配置信息
 */

public class CPConfigManager {
    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully built instance.
     */
    private volatile static CPConfigManager instance;

    public static CPConfigManager getInstance() {
        if (instance == null) {
            synchronized (CPConfigManager.class) {
                if (instance == null) {
                    instance = new CPConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads developer_config.properties from the assets again on every call. It returns the
     * cp_add_params value, or an empty string when that key is absent.
     */
    public String getAdditionalParams(Activity activity) {
        Map<String, String> config = SDKTools.getAssetPropConfig(activity, "developer_config.properties");
        CPSDKParams params = new CPSDKParams(config);
        if (params.contains("cp_add_params")) {
            return params.getString("cp_add_params");
        }
        return "";
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取CPSDK版本号
     *
     * @return 版本号
     */
    public String getCPSDKVersion() {
        return SDKDevelopParams.getInstance().getCpSdkVersionCode();
    }

    /**
     * 获取手机品牌
     *
     * @return 品牌
     */
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public String getDeviceId() {
        return SDKBaseUtils.getInstance().getDeviceId();
    }

    /**
     * 获取手机型号
     *
     * @return 型号
     */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取扩展信息
     *
     * @return extInfo
     */
    public String getExtInfo() {
        // Builds the string from the channel id and the ad id in PUBConfigManager. It
        // Base64-encodes the string's bytes with NO_WRAP, so the result is one line with no
        // trailing newline.
        return Base64.encodeToString(SDKTools.getExtInfo(PUBConfigManager.getInstance().getChannelId(), PUBConfigManager.getInstance().getAdId()).getBytes(), Base64.NO_WRAP);
    }

    /**
     * 获取游戏ID
     *
     * @return 游戏ID
     */
    public String getGameId() {
        return SDKDevelopParams.getInstance().getCpGameId();
    }

    /**
     * 获取游戏服务器地址
     *
     * @return 服务器地址
     */
    public String getGameSeverUrl() {
        // Falls back to an empty string when cp_game_server_url is not configured.
        return SDKDevelopParams.getInstance().getStringTargetInfo("cp_game_server_url", "");
    }

    /**
     * 获取平台SDK版本号
     *
     * @return 版本号
     */
    public String getPUBSDKVersion() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code");
    }

    /**
     * 获取平台ID
     *
     * @return 平台ID
     */
    public String getPlatform() {
        return "2";
    }

    public String getPubId() {
        return SDKDevelopParams.getInstance().getCpPubId();
    }

    public int getSystemApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getTunnelId() {
        return SDKDevelopParams.getInstance().getTunnelId();
    }

    /**
     * 获取分区ID
     *
     * @return 分区ID
     */
    public String getZoneId() {
        return SDKDevelopParams.getInstance().getCpZoneId();
    }


    /**
     * 判断用户是否同意过隐私
     *
     * @return true-用户同意过，false-用户没有同意
     */
    public boolean hasAgreePrivacy() {
        // Defaults to false. It becomes true only once the SDK listener has stored the flag on
        // code 9001.
        return SPUtil.getInstance().get("hasAgreePrivacy", false);
    }

    /**
     * 判断SDK是否初始化成功
     *
     * @return true-初始化成功，false-初始化失败
     */
    public boolean isInitSuccess() {
        // True only after code 9001 has reached a listener installed by
        // CPSDKPlatform.setSDKListener.
        return CPSDKPlatform.getInstance().isInitSucc();
    }
}
