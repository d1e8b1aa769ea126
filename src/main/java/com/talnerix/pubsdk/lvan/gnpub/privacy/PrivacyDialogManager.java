/*
 * Keeps at most one live instance of each SDK dialog in static fields and decides whether the
 * announcement needs showing at all. Each show method cancels and drops the previous dialog of its
 * kind before building a new one. The cancel methods dismiss the dialog and clear the matching
 * field. The announcement path reads a JSON config and a stored key-value entry to show the
 * announcement always, once per id, or not at all.
 */
package com.talnerix.pubsdk.lvan.gnpub.privacy;

import android.app.Activity;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.utils.SPUtil;
import com.alibaba.fastjson.JSONObject;

public class PrivacyDialogManager {
    public static PrivacyProtocolMsgDialog mMsgDialog;
    public static PrivacyProtocolDialog mPrivacyProtocolDialog;
    public static AnnouncementDialog mAnnouncementDialog;

    public static void cancelPrivacyProtocolDialog() {
        if (mPrivacyProtocolDialog != null) {
            mPrivacyProtocolDialog.dismiss();
            mPrivacyProtocolDialog.cancel();
            mPrivacyProtocolDialog = null;
        }
    }

    public static void cancelPrivacyProtocolMsgDialog() {
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
            mMsgDialog.cancel();
            mMsgDialog = null;
        }
    }

    /**
     * Clears the message and privacy protocol dialogs together; the announcement dialog is
     * replaced only by the next showAnnouncementDialog call.
     */
    public static void cancelAllDialog() {
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
            mMsgDialog.cancel();
            mMsgDialog = null;
        }
        if (mPrivacyProtocolDialog != null) {
            mPrivacyProtocolDialog.dismiss();
            mPrivacyProtocolDialog.cancel();
            mPrivacyProtocolDialog = null;
        }
    }

    public static void showAnnouncementDialog(Activity context, String announcementResult, OnAnnouncementCallback onAnnouncementCallback) {
        if (mAnnouncementDialog != null) {
            mAnnouncementDialog.cancel();
            mAnnouncementDialog = null;
        }

        JSONObject jsonObject = JSONObject.parseObject(announcementResult);

        // A false announcementSwitch skips the dialog and calls onConform straight away, so
        // callers continue through the same callback either way.
        if (!jsonObject.getBoolean("announcementSwitch")) {
            onAnnouncementCallback.onConform();

        } else {
            // Show-once mode: for announcementId "42" the key "announcementId42" is checked. If it
            // is empty, the dialog is shown and "42" is stored right away, so later calls go
            // straight to onConform even if the dialog was never closed. Any other
            // announcementShowNums value shows the dialog every time.
            if ("1".equals(jsonObject.getString("announcementShowNums"))) {
                String id = SPUtil.getInstance().get("announcementId" + jsonObject.getString("announcementId"), "");
                if (TextUtils.isEmpty(id)) {
                    createAnnouncementDialog(context, announcementResult, onAnnouncementCallback);
                    SPUtil.getInstance().put("announcementId" + jsonObject.getString("announcementId"), jsonObject.getString("announcementId"));
                } else {
                    onAnnouncementCallback.onConform();
                }
            } else {
                createAnnouncementDialog(context, announcementResult, onAnnouncementCallback);
            }
        }

    }

    private static void createAnnouncementDialog(Activity activity, String announcementResult, OnAnnouncementCallback onAnnouncementCallback) {
        mAnnouncementDialog = new AnnouncementDialog(activity, announcementResult, onAnnouncementCallback);
        mAnnouncementDialog.show();
    }

    public static void showPrivacyProtocolDialog(Activity context, OnPrivacyProtocolCallback onPrivacyProtocolCallback) {
        if (mPrivacyProtocolDialog != null) {
            mPrivacyProtocolDialog.cancel();
            mPrivacyProtocolDialog = null;
        }
        mPrivacyProtocolDialog = new PrivacyProtocolDialog(context, onPrivacyProtocolCallback);
        mPrivacyProtocolDialog.show();
    }

    public static void showPrivacyProtocolMsgDialog(Activity context, String content) {
        if (mMsgDialog != null) {
            mMsgDialog.cancel();
            mMsgDialog = null;
        }
        mMsgDialog = new PrivacyProtocolMsgDialog(context, content);
        mMsgDialog.show();
    }
}
