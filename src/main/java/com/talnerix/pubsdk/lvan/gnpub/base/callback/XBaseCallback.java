package com.talnerix.pubsdk.lvan.gnpub.base.callback;

/**
 * SDK各种回调
 *
 */

public interface XBaseCallback {
    /**
     * 玩家从游戏中执行退出游戏回调
     */
    void onUserLogout();

    /**
     * 玩家从游戏中执行切换账号回调
     */
    void onUserSwitchAccount();
}
