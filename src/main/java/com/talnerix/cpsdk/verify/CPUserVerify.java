/*
 * Builds the CP auth request from a PUB login result. It parses the JSON text, adds the game's
 * four ids from CPConfigManager and posts the object with HttpProxy.postJ. The callback receives
 * the server's answer.
 */
package com.talnerix.cpsdk.verify;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.alibaba.fastjson.JSONObject;

/**
 * Asks the CP server (cp_server_url + "/cp/user/auth") to turn a PUB login into a CP user. The
 * answer's data is the CP user, which CPSDKPlatform parses into CPUserParams.
 */
public class CPUserVerify {

    /**
     * pubLoginResult is the PUB login JSON text; gameId, pubId, tunnelId and zoneId of this game
     * are added to it.
     */
    public static void userAuth(String pubLoginResult, AsyncCallback callback) {
        // put replaces any key of the same name already in the PUB result, so these four values
        // always come from CPConfigManager.
        JSONObject jsonObject = JSONObject.parseObject(pubLoginResult);
        jsonObject.put("gameId", CPConfigManager.getInstance().getGameId());
        jsonObject.put("pubId", CPConfigManager.getInstance().getPubId());
        jsonObject.put("tunnelId", CPConfigManager.getInstance().getTunnelId());
        jsonObject.put("zoneId", CPConfigManager.getInstance().getZoneId());
        Logger.d("cp user auth request");
        // The path is appended as it is to the configured base, so a base that ends in a slash
        // gives a doubled slash.
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("cp_server_url") + "/cp/user/auth", jsonObject, callback);
    }
}
