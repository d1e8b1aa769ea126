/*
 * Maps a login token to the account id of the current user. It compares the token with the one
 * stored in the user params that CPSDKPlatform saves after a successful auth. An empty or
 * non-matching token yields -1, as the string "-1" or as the int -1. Both methods need a user to
 * have been stored before a non-empty token is checked.
 */
package com.talnerix.cpsdk.manager;

import android.text.TextUtils;

import com.talnerix.cpsdk.model.CPUserParams;

public class CPExtraInfo {
    /**
     * Volatile for the double-checked lazy creation in getInstance.
     */
    private volatile static CPExtraInfo instance;

    public static CPExtraInfo getInstance() {
        if (instance == null) {
            synchronized (CPExtraInfo.class) {
                if (instance == null) {
                    instance = new CPExtraInfo();
                }
            }
        }
        return instance;
    }

    public String getCPUserIdByToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return "-1";
        }
        CPUserParams cpUserParams = CPSDKPlatform.getInstance().getCPUserParams();
        if (token.equals(cpUserParams.getCpsdkToken())) {
            return cpUserParams.getCpsdkAccountId();
        }
        return "-1";
    }

    /**
     * 通过token获取用户id
     *
     * @return 用户id
     */
    @Deprecated
    public int getUserIdByToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return -1;
        }
        CPUserParams cpUserParams = CPSDKPlatform.getInstance().getCPUserParams();
        if (token.equals(cpUserParams.getCpsdkToken())) {
            // Integer.parseInt throws NumberFormatException when the stored account id is not a
            // decimal int. The String variant avoids this by returning the id unchanged.
            return Integer.parseInt(cpUserParams.getCpsdkAccountId());
        }
        return -1;
    }

}
