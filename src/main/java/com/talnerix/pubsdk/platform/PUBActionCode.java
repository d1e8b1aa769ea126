/*
 * Defines integer result codes for SDK operations, covering init, login and logout, pay, push tags
 * and aliases, share, version checks, real-name checks, anti-addiction, gift posting and
 * switch-account login. Every result code is 19000 or above. The one event-log code, 100, sits far
 * below that range, so the two kinds cannot collide. The class holds only constants.
 */
package com.talnerix.pubsdk.platform;

public class PUBActionCode {

    /**
     * Codes climb by one from here, so success and failure for one operation usually sit side by
     * side, for example 19001 and 19002 for init.
     */
    public static final int CODE_NO_NETWORK = 19000;

    public static final int CODE_INIT_SUCCESS = 19001;

    public static final int CODE_INIT_FAIL = 19002;

    public static final int CODE_UNINIT = 19003;

    public static final int CODE_LOGIN_SUCCESS = 19004;

    public static final int CODE_LOGIN_FAIL = 19005;

    public static final int CODE_LOGIN_TIMEOUT = 19006;

    public static final int CODE_UNLOGIN = 19007;

    public static final int CODE_LOGOUT_SUCCESS = 19008;

    public static final int CODE_LOGOUT_FAIL = 19009;

    public static final int CODE_PAY_SUCCESS = 19010;

    public static final int CODE_PAY_FAIL = 19011;

    public static final int CODE_TAG_ADD_SUC = 19012;

    public static final int CODE_TAG_ADD_FAIL = 19013;

    public static final int CODE_TAG_DEL_SUC = 19014;

    public static final int CODE_TAG_DEL_FAIL = 19015;

    public static final int CODE_ALIAS_ADD_SUC = 19016;

    public static final int CODE_ALIAS_ADD_FAIL = 19017;

    public static final int CODE_ALIAS_REMOVE_SUC = 19018;

    public static final int CODE_ALIAS_REMOVE_FAIL = 19019;

    public static final int CODE_PUSH_MSG_RECIEVED = 19020;//点击推送消息事件

    public static final int CODE_PARAM_ERROR = 19021;//请求参数错误

    public static final int CODE_PARAM_NOT_COMPLETE = 19022;//请求参数不完整

    public static final int CODE_SHARE_SUCCESS = 19023;//分享成功

    public static final int CODE_SHARE_FAILED = 19024;//分享失败

    public static final int CODE_UPDATE_SUCCESS = 19025; //版本检测成功

    public static final int CODE_UPDATE_FAILED = 19026;//版本检测失败

    public static final int CODE_REAL_NAME_REG_SUC = 19027;//实名认证成功

    public static final int CODE_REAL_NAME_REG_FAILED = 19028;//实名认证失败

    public static final int CODE_ADDICTION_ANTI_RESULT = 19029;//防沉迷结果码

    public static final int CODE_PUSH_ENABLED = 19030;//推送开启提醒

    public static final int CODE_POST_GIFT_SUC = 19031;//邮寄成功

    public static final int CODE_POST_GIFT_FAILED = 19032;//邮寄失败

    /**
     * Pay outcomes are spread across 19010, 19011 and 19033 to 19035. A handler that checks only
     * the first two misses cancel, unknown and already-paying.
     */
    public static final int CODE_PAY_CANCEL = 19033;//支付取消

    public static final int CODE_PAY_UNKNOWN = 19034;//支付未知错误

    public static final int CODE_PAYING = 19035; //已经在支付中

    public static final int CODE_SHARE_INIT_SUCCESS = 19036; //分享初始化成功

    public static final int CODE_SHARE_INIT_FAIL = 19037; //分享初始化失败

    /**
     * A login after switching accounts reports this code rather than 19004.
     */
    public static final int CODE_SWITCHACCOUNT_LOGINSUCC = 19039; //切换账号登录成功

    //事件日志
    public static final int CODE_EVENTLOG_ROLE_CREATE = 100;//创建角色
}
