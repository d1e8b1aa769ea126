/*
 * Fetches remote configuration from the publishing server, whose base URL comes from the
 * pub_server_url development parameter. checkAnnouncement asks for the announcement for the inited
 * scene. It then either shows that announcement in a dialog on the UI thread or tells the caller
 * to continue. readBaseConfig merges the returned siderBall object into the SDK's switch-config
 * JSON, and readClientInit stores the client init response on the IWSDK instance. Each method
 * builds its request body from PUBConfigManager ids and returns at once, leaving the work to the
 * asynchronous callbacks.
 */
package com.talnerix.pubsdk.lvan.gnpub.lvlogin.user;

import android.app.Activity;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.lvan.gnpub.IWSDK;
import com.talnerix.pubsdk.lvan.gnpub.privacy.OnAnnouncementCallback;
import com.talnerix.pubsdk.lvan.gnpub.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.manager.PUBConfigManager;
import com.alibaba.fastjson.JSONObject;

public class SystemManager {

    /**
     * 检查公告
     */
    public static void checkAnnouncement(final Activity activity, final OnAnnouncementCallback announcementCallback) {
        // The body holds the four configured ids plus a fixed triggerScene of inited.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectId", PUBConfigManager.getInstance().getProjectId());
        jsonObject.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        jsonObject.put("channelId", PUBConfigManager.getInstance().getChannelId());
        jsonObject.put("adId", PUBConfigManager.getInstance().getAdId());
        jsonObject.put("triggerScene", "inited");
        Logger.d("公告请求开始-->  " + jsonObject.toJSONString());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/api/announcement/config", jsonObject,
                new AsyncCallback() {

                    @Override
                    public void onFailed(String error) {
                        // A failed request still calls onConform, so the caller's flow goes on as
                        // if there were no announcement.
                        announcementCallback.onConform();
                        Logger.d("配置接口请求结果失败-->  " + error);
                    }

                    @Override
                    public void onSuccObj(Object obj) {
                        // A null body is handled like a failure: no dialog is shown and the caller
                        // continues.
                        if (obj == null) {
                            Logger.d("公告请求完成-->  公告为空");
                            announcementCallback.onConform();
                            return;
                        }
                        // Backslashes are stripped before the text reaches the dialog, e.g.
                        // {\"title\":\"x\"} becomes {"title":"x"}.
                        final String announcement = obj.toString().replace("\\", "");
                        Logger.d("公告请求完成-->  " + announcement);
                        // The dialog is posted to the activity's UI thread, so it is shown there
                        // whatever thread delivers this callback. The callback is passed on, so
                        // the dialog decides when to confirm.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PrivacyDialogManager.showAnnouncementDialog(activity, announcement, announcementCallback);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the side-ball settings and merges them into the switch config. A failure is only
     * logged and leaves the stored config unchanged.
     */
    public static void readBaseConfig() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectId", PUBConfigManager.getInstance().getProjectId());
        jsonObject.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        jsonObject.put("channelId", PUBConfigManager.getInstance().getChannelId());
        jsonObject.put("adId", PUBConfigManager.getInstance().getAdId());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/siderball", jsonObject, new AsyncCallback() {
            @Override
            public void onFailed(String error) {
                Logger.d("配置接口请求结果失败-->  " + error);
            }

            @Override
            public void onSuccObj(Object obj) {
                Logger.d("配置接口请求结果-->  " + obj.toString().replace("\\", ""));

                // Parses the original response text, not the backslash-stripped copy that was
                // logged.
                JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                JSONObject siderBallObj = jsonObject.getJSONObject("siderBall");
                // Read-modify-write: the current switch config is parsed, its siderBall key is
                // replaced or added, and the whole string is stored back, so other keys survive.
                // If the response has no siderBall, the key is set to null.
                JSONObject switchConfig = JSONObject.parseObject(IWSDK.getInstance().getSwitchConfig());
                switchConfig.put("siderBall", siderBallObj);
                IWSDK.getInstance().setSwitchConfig(switchConfig.toJSONString());
                Logger.d("配置结果-->  " + IWSDK.getInstance().getSwitchConfig());
            }
        });
    }

    /**
     * Sends only the channel and ad ids. The parsed response is stored on IWSDK as is, and a
     * failure is only logged.
     */
    public static void readClientInit() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", PUBConfigManager.getInstance().getChannelId());
        jsonObject.put("adId", PUBConfigManager.getInstance().getAdId());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/init", jsonObject, new AsyncCallback() {
            @Override
            public void onFailed(String error) {
                Logger.d("client请求结果-->  " + error);
            }

            @Override
            public void onSuccObj(Object obj) {
                Logger.d("client请求结果-->  " + obj.toString().replace("\\", ""));
                JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                IWSDK.getInstance().setClientInit(jsonObject);
            }
        });
    }
}
