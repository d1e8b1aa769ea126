/*
 * Two static steps around a PUB login. userAuth posts the login JSON to the pub server, and
 * parseAuthResult2 reports the account in a result to PUBAnalyticsForInner.
 */
package com.talnerix.pubsdk.verify;

import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.plugin.PUBAnalyticsForInner;
import com.alibaba.fastjson.JSONObject;

/**
 * PUB 用户校验：向 pub 服务器校验登录结果，并把登录交给内部统计
 */
public class PubUserVerify {

    /**
     * 把 web 登录结果（JSON 文本，带 pubToken）提交到 pub_server_url + "/sdk/user/verify"
     */
    public static void userAuth(String user, AsyncCallback callback) {
        String url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/user/verify";
        Logger.d("userAuth " + url);
        // The text is parsed with fastjson before posting, so the request body is a JSON object
        // rather than a string.
        HttpProxy.postJ(url, JSONObject.parseObject(user), callback);
    }

    /**
     * 登录结果交给内部统计：新用户先记注册，再记登录
     */
    public static void parseAuthResult2(String user) {
        if (TextUtils.isEmpty(user)) {
            return;
        }
        JSONObject result = JSONObject.parseObject(user);
        String accountId = result.getString("pubAccountId");
        // getBooleanValue gives false when isNewUser is missing, so such an account gets a login
        // event without a register event.
        if (result.getBooleanValue("isNewUser")) {
            PUBAnalyticsForInner.getInstance().setRegister(accountId, "", true);
        }
        PUBAnalyticsForInner.getInstance().setLogin(accountId);
    }
}
