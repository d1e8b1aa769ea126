package com.talnerix.pubsdk.channelapi;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.pubsdk.constants.PUBPluginConstants;
import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.model.PUBGameUserExtraData;
import com.alibaba.fastjson.JSONObject;

/**
 * 插件接口，用户接口（登陆登出，账号中心）
 */
public interface PUBIUser extends PUBIPlugin {
    /**
     * Resolves to PLUGIN_TYPE_USER, which is 1. Some results come back as return values:
     * showAccountCenter returns a boolean, and onKeyDown returns whether the key was intercepted,
     * with false meaning it was not. isSupportMethod should return false for methods the
     * implementation does not support.
     */
    int PLUGIN_TYPE = PUBPluginConstants.PLUGIN_TYPE_USER;

    /**
     * 登录
     */
    void login();

    /**
     * 使用SDK登录接口登录
     * 
     * @param strParams
     *            自定义字符串参数
     */
    void loginCustom(String strParams);

    /**
     * 切换登录
     */
    void switchLogin();

    /**
     * 登出方法
     */
    void logout();

    /**
     * 退出游戏
     */
    void exit();

    /**
     * 是否为游客
     * 
     * @return
     */
    boolean isGuest();

    /**
     * 游客账号绑定
     * 
     * @param activity
     */
    void guestBind(Activity activity);

    /**
     * 提交礼包码
     * 
     * @param params
     */
    void postGiftCode(String params);

    /**
     * 打开用户中心方法
     */
    boolean showAccountCenter();

    /**
     * 提交游戏数据接口，主要包括角色创建，升级，进入等信息标志
     * 
     * @param gameUserExtraData
     */
    void submitExtraData(PUBGameUserExtraData gameUserExtraData);

    /**
     * 事件统计接口
     * 
     * @param eventID
     *            名称
     * @param attributes
     *            需统计的数据
     */
    void onEventLog(String eventID, JSONObject attributes);

    /**
     * 处理按键监听，如果没有需返回false
     * 
     * @param keycode
     * @param event
     * @return 是否拦截按键
     */
    boolean onKeyDown(int keycode, KeyEvent event);

    /**
     * 调用公共接口，设置自定义动作
     * 
     * @param methodName
     * @param params
     * @param callback
     */
    void invokeGameExtraMethod(String methodName, String params, PUBIBaseCallback callback);

    /**
     * 分享功能
     * 
     * @param activity
     */
    void share(Activity activity);

    /**
     * 展示客服
     * 
     * @param activity
     */
    void showCustomer(Activity activity);

    /**
     * 展示游戏中的浮标
     * 
     * @param activity
     */
    void showFlotWindow(Activity activity);

    /**
     * 展示SDK登录界面
     */
    void showLoginView();
}
