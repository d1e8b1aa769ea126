/*
 * Lazily created singleton that picks which anti-addiction timer to start from the remaining
 * online time, and shows the matching tip dialog through DialogHelper. setFCMCount starts the
 * timer chain, and the timers call back into showTips when they expire.
 */
package com.talnerix.pubsdk.lvan.gnpub.realname;

import com.talnerix.pubsdk.lvan.gnpub.lvlogin.util.DialogHelper;

public class CnFcmManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CnFcmManager instance;

    public static CnFcmManager getInstance() {
        if (instance == null) {
            synchronized (CnFcmManager.class) {
                if (instance == null) {
                    instance = new CnFcmManager();
                }
            }
        }
        return instance;
    }

    /**
     * 防沉迷弹窗
     *
     * @param onlinetime 剩余在线时间，单位（秒）
     */
    public void setFCMCount(long onlinetime) {
        //900秒 15分钟游戏提示
        if (onlinetime > 900) {
            // With more than 15 minutes left, it waits until only 15 remain; e.g. 3600 s starts
            // CnFCMCount for 2700 s, which then shows tip 1 and starts a 15-minute logout
            // countdown.
            CnFCMCount.onCreateHeartbeat(onlinetime - 900);
        } else {
            // At 900 s or less, the warning is skipped and the whole remaining time counts
            // straight down to tip 4; e.g. 600 s gives a 600-second countdown.
            RealNameLogoutCount.onCreateHeartbeat(onlinetime);
        }
    }
    /**
     * 防沉迷弹窗
     *
     * @param tips       提示类型
     * @param onlinetime 类型为3时显示的提示内容
     */
    public void showTips(int tips, String onlinetime) {
        // Codes 1, 2 and 4 show fixed texts, code 3 shows the caller's text, and any other code
        // shows nothing. Codes 2 and 4 pass true as the last DialogHelper flag, unlike codes 1 and
        // 3.
        switch (tips) {
            case 1:
                DialogHelper.showTipsDialog("温馨提示", "[防沉迷] 亲爱的玩家，根据国家相关政策规定，今日您的在线时长即将达到上限，15分钟后您今日将无法进行游戏。请合理安排游戏时间，注意休息！", "", "确认", false, false);
                break;
            case 2:
                DialogHelper.showTipsDialog("温馨提示", "[防沉迷] 亲爱的玩家，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，未成年玩家仅可在周五、周六、周日和法定节假日20时至21时登录游戏。\n" +
                        "请合理安排游戏时间，注意休息哦~", "", "我知道了", false, true);
                break;
            case 3:
                DialogHelper.showTipsDialog("温馨提示", onlinetime, "", "确认", false, false);
                break;
            case 4:
                DialogHelper.showTipsDialog("温馨提示", "[防沉迷] 亲爱的玩家，根据国家相关政策规定，未成年玩家仅可在周五、周六、周日和法定节假日20时至21时登录游戏。今日您的在线时长已达到上限。请合理安排游戏时间，注意休息！", "", "我知道了", false, true);
                break;
        }
    }
}
