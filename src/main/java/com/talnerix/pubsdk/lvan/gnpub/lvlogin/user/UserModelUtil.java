/*
 * Keeps user JSON records in one SPUtil string under the iwuser_new key, joined with "&".
 * saveLvanUser removes any record with the same pubAccountId and then prepends the new one, so the
 * newest record comes first. getLastLvanUserInfo returns the first record, and getLvanUserList
 * splits the whole string into records. Records are matched by parsing each one as JSON and
 * comparing pubAccountId.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.user;

import android.text.TextUtils;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.alibaba.fastjson.JSON;

public class UserModelUtil {
    private static final String _USERMODEL = "iwuser_new";
    private static final String TAG = "UserModelUtil";


    /**
     * 按 pubAccountId 查找本地存储中的用户
     *
     * @param pubAccountId 账号 id
     * @return 用户在本地列表中的下标，未找到返回 -1
     */
    private static int checkUserInData(int pubAccountId) {
        // getLvanUserList re-reads and re-splits the stored string on every call here. The result
        // is the index of the first record whose pubAccountId equals the argument, or -1.
        if (getLvanUserList() == null || getLvanUserList().length <= 0) {
            Logger.d(TAG, "checkUserInData -13 ");
            return -1;
        }
        for (int i = 0; i < getLvanUserList().length; i++) {
            int _pubAccountId = JSON.parseObject(getLvanUserList()[i]).getInteger("pubAccountId");
            if (_pubAccountId == pubAccountId) {
                Logger.d(TAG, "checkUserInData  1 ");
                return i;
            }
        }
        Logger.d(TAG, "checkUserInData -14 ");
        return -1;
    }

    /**
     * Reads pubAccountId from the given JSON and delegates to the int overload. The empty check
     * skips the parse when nothing is stored.
     */
    private static int checkUserInData(String userInfo) {
        if (getLvanUserList() == null || getLvanUserList().length <= 0) {
            Logger.d(TAG, "checkUserInData -1 ");
            return -1;
        }

        int pubAccountId = JSON.parseObject(userInfo).getInteger("pubAccountId");

        return checkUserInData(pubAccountId);
    }

    /**
     * 获取本地存储的最后一个用户信息
     *
     * @return 最近保存的用户信息，无则返回 null
     */
    public static String getLastLvanUserInfo() {
        try {
            String iwUserJson = SPUtil.getInstance().get(_USERMODEL, "");
            if (iwUserJson.isEmpty()) {
                return null;
            }
            // Because saveLvanUser prepends, index 0 is the most recently saved user.
            String[] usersModel = iwUserJson.split("&");
            if (usersModel.length > 0) {
                return usersModel[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取存储的用户信息
     */
    public static String[] getLvanUserList() {
        // Starts as an empty array, so an empty store, or an exception thrown before the split,
        // still returns a non-null array.
        String[] usersModel = new String[0];
        try {
            String iwUserJson = SPUtil.getInstance().get(_USERMODEL, "");
            if (iwUserJson == null || iwUserJson.isEmpty()) {
                Logger.d(TAG, "getIwUserList：0");
                return usersModel;
            }
            // A trailing "&" left by removeLvanUserAndSave adds no empty entry, because
            // String.split drops trailing empty strings: "A&B&" splits into two records.
            usersModel = iwUserJson.split("&");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "getIwUserList：" + usersModel.length);
        return usersModel;
    }

    /**
     * 从本地缓存中删除与该用户相同 pubAccountId 的记录后保存
     */
    public static void removeLvanUserAndSave(String userInfo) {
        // 删除本地 相同一个用户
        String[] iwPubUserJsonArray = getLvanUserList();
        // Rebuilds the string from each record whose pubAccountId differs, each followed by "&".
        // For records A, B, C with B removed, it stores "A&C&".
        StringBuilder lvanUsers = new StringBuilder();
        for (int i = 0; i < iwPubUserJsonArray.length; i++) {
            if (!(JSON.parseObject(iwPubUserJsonArray[i]).get("pubAccountId").
                    equals(JSON.parseObject(userInfo).get("pubAccountId")))) {
                lvanUsers.append(iwPubUserJsonArray[i]);
                lvanUsers.append("&");
            }
        }
        SPUtil.getInstance().put(_USERMODEL, lvanUsers.toString());
        Logger.d(TAG, "removeIwUserAndSave: " + lvanUsers);
    }

    /**
     * 和本地缓存的用户信息 比较之后保存，新用户放在最前
     */
    public static boolean saveLvanUser(String userInfo) {
        if (userInfo == null) {
            Logger.d(TAG, "userInfo == null ");
            return false;
        }

        String localData = SPUtil.getInstance().get(_USERMODEL, "");

        // The first save stores the record alone, with no separator.
        if (TextUtils.isEmpty(localData)) {
            SPUtil.getInstance().put(_USERMODEL, userInfo);
        } else {
            //先判断本地 是否 已经保存 此用户 有 则先删除
            int user = checkUserInData(userInfo);
            // Removing first keeps one entry per pubAccountId, so the re-read below must come
            // after the removal. For example, with "A&B" stored, saving B' first leaves "A&" and
            // then stores "B'&A&".
            if (user != -1) {
                removeLvanUserAndSave(userInfo);
            }

            //新用户 添加到最新一条
            SPUtil.getInstance().put(_USERMODEL, userInfo + "&" + SPUtil.getInstance().get(_USERMODEL, ""));
        }
        Logger.d(TAG, "saveIwUser： " + userInfo);
        return true;
    }
}
