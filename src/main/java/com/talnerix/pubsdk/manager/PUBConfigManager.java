/*
 * Holds the publishing identifiers (project, subgame, channel, ad id, third-party account id) in
 * one lazily created singleton shared by the whole process. Project, subgame and channel getters
 * return a value set through the setters when it is non-empty. Otherwise they fall back to the
 * develop-params entries "pub_projectid", "pub_subgameid" and "pub_channelid". The ad id is looked
 * up only once: the first getAdId call fills it from SDKBaseUtils if it is still empty, then
 * raises hasGetAdId. getExtInfo combines the resolved channel and ad id through
 * SDKTools.getExtInfo and Base64-encodes the result.
 */
package com.talnerix.pubsdk.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.utils.SDKTools;

public class PUBConfigManager {
    /**
     * Double-checked locking; volatile makes sure a thread that skips the lock sees a fully
     * constructed instance.
     */
    private static volatile PUBConfigManager instance = null;
    public String projectId = "";
    public String subgameId = "";
    public String channelId = "";
    public String adId = "";
    private String mThirdAccountId;
    /**
     * Once true, getAdId returns the stored adId without asking SDKBaseUtils again, even if that
     * first lookup gave nothing.
     */
    public boolean hasGetAdId = false;

    public static PUBConfigManager getInstance() {
        if (instance == null) {
            synchronized (PUBConfigManager.class) {
                if (instance == null) {
                    instance = new PUBConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A non-empty value from setSubgameId wins; null or "" falls back to the configured
     * "pub_subgameid", so setting "" restores the default.
     */
    public String getSubgameId() {
        if(TextUtils.isEmpty(subgameId)){
            return SDKDevelopParams.getInstance().getStringTargetInfo("pub_subgameid");
        }else{
            return subgameId;
        }
    }

    /**
     * Same fallback rule as getSubgameId, using "pub_projectid".
     */
    public String getProjectId() {
        if(TextUtils.isEmpty(projectId)){
            return SDKDevelopParams.getInstance().getStringTargetInfo("pub_projectid");
        }else{
            return projectId;
        }

    }

    /**
     * Same fallback rule, using "pub_channelid"; getExtInfo and the init device info both read the
     * channel through here.
     */
    public String getChannelId() {
        if(TextUtils.isEmpty(channelId)){
            return SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid");
        }else{
            return channelId;
        }
    }

    public String getDeviceId() {
        return SDKBaseUtils.getInstance().getDeviceId();
    }

    public String getThirdAccountId() {
        return mThirdAccountId;
    }

    public void setThirdAccountId(String thirdAccountId) {
        mThirdAccountId = thirdAccountId;
    }
    public void setSubgameId( String subgameId) {
       this.subgameId = subgameId;
    }

    public void setProjectId( String projectId) {
        this.projectId = projectId;
    }

    public void setChannelId( String channelId) {
        this.channelId =channelId;
    }


    public void setAdId( String adId) {
        this.adId = adId;
    }

    public String getExtInfo() {
        // getBytes() with no argument uses the platform default charset; NO_WRAP keeps the encoded
        // text on a single line with no trailing newline.
        return Base64.encodeToString(SDKTools.getExtInfo(getChannelId(),getAdId()).getBytes(), Base64.NO_WRAP);
    }


    /**
     * Trace: adId "" and SDKBaseUtils returns "abc" gives adId "abc" and the flag set, and later
     * calls return "abc". A value preset with setAdId before the first call is kept without any
     * lookup.
     */
    public String getAdId() {
        if (!hasGetAdId) {
            if (TextUtils.isEmpty(adId)) {
                String tempAdId = SDKBaseUtils.getInstance().getAdId();
                if(!TextUtils.isEmpty(tempAdId)){
                    adId = tempAdId;
                }else{
                    // A null or empty lookup result is stored as "", so callers get an empty
                    // string rather than null.
                    adId = "";
                }
            }
            hasGetAdId = true;
        }
        return adId;
    }

}
