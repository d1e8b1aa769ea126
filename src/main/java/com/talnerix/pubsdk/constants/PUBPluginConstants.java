/*
 * Holds the two configuration file names and the integer type codes that the plugin interfaces
 * expose through their PLUGIN_TYPE fields.
 */
package com.talnerix.pubsdk.constants;

/**
 * 插件相关常量，记录在此处的为开发者关注的配置
 */
public class PUBPluginConstants {

    // 主要是开发者关注的配置文件
    public static final String _PUB_PLUGIN_CONFIG_XML = "pub_plugin_config.xml";

    // 其次是开发者的游戏相关功能的配置文件
    public static final String _PUB_DEVELOPER_CONFIG_INF = "developer_config.properties";

    // 各种插件类型配置，会和配置文件中的插件类型常量对应
    public static final int PLUGIN_TYPE_USER = 1;
    /**
     * Codes run from 1 to 14, with 9 and 10 unassigned; each code names one plugin type, so a new
     * type needs a value no other constant uses.
     */
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_CP = 7; //CP方统计
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_PUB = 8; //PUB统计
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD1 = 11; //第三方统计1
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD2 = 12; //第三方统计2
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD3 = 13; //第三方统计3
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD4 = 14; //第三方统计4

    /**
     * Download takes 6, which falls between analytics 5 and inner analytics 7, even though it is
     * declared last.
     */
    public static final int PLUGIN_TYPE_DOWNLOAD = 6; //下载

}
