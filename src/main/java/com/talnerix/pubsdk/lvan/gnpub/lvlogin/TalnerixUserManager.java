/*
 * Builds the query URLs for the login and user-center web pages and wraps the local account store.
 * Each URL joins pub_user_url and pub_server_url from SDKDevelopParams, the language from
 * getLanguageEnv, the project, subgame and channel ids, and isNewDevice, which is 1 when no last
 * user is stored. Account reads, saves and removals go to UserModelUtil, and changeOldUser2New
 * moves old "iwuser" data in SPUtil to the "iwuser_new" key. The page flag fields are public,
 * static and not final, so any code can reassign them.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.lvan.gnpub.base.callback.LogoutCallback;
import com.talnerix.pubsdk.lvan.gnpub.lvlogin.user.UserModelUtil;
import com.talnerix.pubsdk.lvan.gnpub.model.LVANUserParams;
import com.talnerix.pubsdk.manager.PUBConfigManager;
import com.talnerix.pubsdk.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.platform.PUBActionCode;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

public class TalnerixUserManager {
    private static final String LAST_FLAG = "last.flag";

    /**
     * 保存账号
     */

    private static final String STORE_FLAG = "iwstore.sp";
    /**
     * 普通登录
     */
    public static String NormalLogin = "accountService";
    /**
     * 自定义登录
     */
    public static String CustomLogin = "ptCustomLogin";
    /**
     * 游戏切换登录
     */
    public static String GameSwitchAccount = "ptGameSwitchAccount";
    /**
     * 手动切换账号登录
     */
    public static String SwitchAccount = "ptSwitchAccount";
    /**
     * 错误返回登录
     */
    public static String ErrorLogin = "ptErrorLogin";
    /**
     * 发送手机验证码重设密码的页面(忘记密码)
     */
    public static String PasswordRest = "ptPasswordRest";

    /**
     * 手机注册
     */
    public static String MobileReg = "ptMobileReg";
    /**
     * 邮箱注册
     */
    public static String EmailReg = "ptEmailReg";

    /**
     * 手机登录
     */
    public static String MobileLogin = "ptMobileLogin";
    /**
     * 邮箱登录
     */
    public static String EmailLogin = "ptEmailLogin";

    /**
     * 自定义注册
     */
    public static String CustomReg = "accountService";

    /**
     * 实名注册
     */

    public static String RealNameReg = "certification";

    /**
     * A->A适龄提示页面
     */

    public static String AtoAttr = "ptAtoAttr";
    /**
     * 空白页
     */
    public static String EmptyPage = "ptEmpty";

    /**
     * 游客绑定
     */
    public static String GuestBind = "ptGuestBind";

    /**
     * Same extra key that LoginManager.toSide and showUserInfo write as a literal.
     */
    public static final String TAG_URL = "tagUrl";
    /**
     * Log tag used by saveData.
     */
    public static String TAG = "ActivitySideManager";

    /**
     * The query values are joined without URL encoding. Example: zh_TW locale with no stored user
     * gives "<user url>/pub?encryption=0&android=1&sdkServer=<server
     * url>&dlang=TW&projectId=..&subgameId=..&channelId=..&isNewDevice=1".
     */
    public static String buildLoginUrl(String flag) {
        String pub_user_url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url");
        return pub_user_url + "/pub?" + "encryption=0&android=1&sdkServer="
                + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "&dlang=" + getLanguageEnv() + "&projectId=" + PUBConfigManager.getInstance().getProjectId()
                + "&subgameId=" + PUBConfigManager.getInstance().getSubgameId() + "&channelId=" + PUBConfigManager.getInstance().getChannelId() + "&isNewDevice=" + (TalnerixUserManager.getLastLoginBean(IWSDK.getInstance().getActivity()) == null ? "1" : "0");
    }

    /**
     * Builds the same query as buildLoginUrl, then adds mobilesso verbatim, e.g.
     * "...&isNewDevice=0&mobilesso=1".
     */
    public static String buildLoginUrlWithKV(String mobilesso) {
        String pub_user_url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url");
        return pub_user_url + "/pub?" + "encryption=0&android=1&sdkServer="
                + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "&dlang=" + getLanguageEnv() + "&projectId=" + PUBConfigManager.getInstance().getProjectId()
                + "&subgameId=" + PUBConfigManager.getInstance().getSubgameId() + "&channelId=" + PUBConfigManager.getInstance().getChannelId() + "&isNewDevice=" + (TalnerixUserManager.getLastLoginBean(IWSDK.getInstance().getActivity()) == null ? "1" : "0") + mobilesso;
    }

    /**
     * 改正远古版本 弄成list
     */
    public static void changeOldUser2New() {
        // Moves data stored under "iwuser" to "iwuser_new" once: "iwuser" is emptied after the
        // move, so users saved later are not overwritten on the next start. When the key is
        // missing or empty, nothing is written.
        if (!TextUtils.isEmpty(SPUtil.getInstance().get("iwuser", ""))) {
            // A "[" anywhere in the stored value selects the list path. Each parsed user's
            // toString() output is joined with "&", so two users give "u1&u2".
            if (SPUtil.getInstance().get("iwuser", "").contains("[")) {
                List<LVANUserParams> users = JSONObject.parseArray(SPUtil.getInstance().get("iwuser", ""), LVANUserParams.class);
                StringBuilder userList = new StringBuilder();
                for (int i = 0; i < users.size(); ++i) {
                    userList.append(users.get(i).toString());
                    userList.append("&");
                }
                // Drops the "&" that was appended after the last entry; an empty list gives "".
                String userListTrans = userList.length() > 0 ? userList.substring(0, userList.length() - 1) : "";
                SPUtil.getInstance().put("iwuser_new", userListTrans);
            } else {
                LVANUserParams userParams = JSONObject.parseObject(SPUtil.getInstance().get("iwuser", ""), LVANUserParams.class);
                String userJson = String.valueOf(userParams);
                SPUtil.getInstance().put("iwuser_new", userJson);
            }
            SPUtil.getInstance().put("iwuser", "");
        }
    }

    /**
     * The context is not used; removal and saving are done by UserModelUtil, keyed by id.
     */
    public static void deleteLocalUser(Activity context, String id) {

        UserModelUtil.removeLvanUserAndSave(id);
    }

    /**
     * Returns the locale's language code, except that "zh" becomes "TW" when the lowercased
     * country is "tw" and "CN" otherwise. Examples: zh_TW gives "TW", zh_HK gives "CN", en_US
     * gives "en".
     */
    public static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("com".equals(country)) {
                language = "CN";
            } else if ("tw".equals(country)) {
                language = "TW";
            } else {
                language = "CN";
            }
        }
        return language;
    }



    /**
     * A null result counts as a new device in the URL builders and sends switchLogin to the normal
     * login page.
     */
    public static String getLastLoginBean(Activity context) {
        return UserModelUtil.getLastLvanUserInfo();
    }

    public static String getLocalLoginAccount(Activity context) {

             return UserModelUtil.getLastLvanUserInfo();
    }

    /**
     * Entries are inserted as they are, between "[" and "]" and separated by commas, so {"a","b"}
     * gives "[a,b]". A null or empty list gives "[]", and the trailing comma is cut only when at
     * least one entry was added.
     */
    public static String getLocalLoginAccountList(Activity context) {

        String[] userList = UserModelUtil.getLvanUserList();
        if (userList != null && userList.length > 0) {
            StringBuilder userListBuilder = new StringBuilder();
            userListBuilder.append("[");

            for (int i = 0; i < userList.length; i++) {
                userListBuilder.append(userList[i]);
                userListBuilder.append(",");
            }
            return userListBuilder.substring(0, userListBuilder.length() - 1) + "]";
        }
        return "[]";
    }

    public  static void loginWithPub(final LVANUserParams tmpBean){

    }

    /**
     * Reports CODE_LOGOUT_SUCCESS with an empty message once IWSDK calls logoutSuccess.
     */
    public static void logout() {
        IWSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void logoutSuccess() {
                PUBSDKPlatform.getInstance().onResult(PUBActionCode.CODE_LOGOUT_SUCCESS, "");
            }
        });
    }

    /**
     * 存储账号
     */

    public static boolean saveData(Activity context, String userinfo, boolean ifClear) {
        // Calls the four-argument version with isGame set to false.
        return saveData(context, userinfo, ifClear, false);
    }

    /**
     * The result is whatever UserModelUtil.saveLvanUser returns for the raw user info string.
     */
    public static boolean saveData(Activity context, String userinfo, boolean ifClear, boolean isGame) {
        Logger.d(TAG, "saveData " + userinfo);

        return UserModelUtil.saveLvanUser(userinfo);
    }

    public static void showUserInfo(Context context) {
        // 没有网络时直接返回
        if (!SDKTools.isNetworkAvailable(context))
            return;
        // Starts ActivitySide directly instead of going through IWSDK.invokeActivitySide. The URL
        // uses the "/usercenter" path and, unlike the login URLs, has no dlang parameter.
        Intent intent = new Intent(context, ActivitySide.class);
        String pub_user_url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url");
        intent.putExtra("tagUrl", pub_user_url + "/usercenter?" + "encryption=0&android=1&sdkServer=" + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") +
                "&projectId=" + PUBConfigManager.getInstance().getProjectId() + "&subgameId=" + PUBConfigManager.getInstance().getSubgameId() + "&channelId=" + PUBConfigManager.getInstance().getChannelId() + "&isNewDevice=" + (TalnerixUserManager.getLastLoginBean(IWSDK.getInstance().getActivity()) == null ? "1" : "0"));
        context.startActivity(intent);
    }

}
