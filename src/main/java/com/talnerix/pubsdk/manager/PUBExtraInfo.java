/*
 * Maps a user token back to its account id by comparing it with the current user that
 * PUBSDKPlatform holds. An empty token, no stored user, or a mismatch all yield the string "-1".
 */
package com.talnerix.pubsdk.manager;

import android.text.TextUtils;

import com.talnerix.pubsdk.model.PUBUserParams;

public class PUBExtraInfo {

    private static volatile PUBExtraInfo instance = null;

    public static PUBExtraInfo getInstance() {
        if (instance == null) {
            synchronized (PUBExtraInfo.class) {
                if (instance == null) {
                    instance = new PUBExtraInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 通过user token来获取用户id，不匹配时返回"-1"
     */
    public String getUserIdByToken(String token) {

        if (TextUtils.isEmpty(token)) {
            return "-1";
        }
        PUBUserParams params = PUBSDKPlatform.getInstance().getPUBUserParams();
        // Only the single current user is compared, so a token from a user replaced through
        // setPubUser no longer matches.
        if (params != null && token.equals(params.getPubsdkToken())) {
            return params.getPubsdkAccountId();
        } else {
            return "-1";
        }
    }
}
