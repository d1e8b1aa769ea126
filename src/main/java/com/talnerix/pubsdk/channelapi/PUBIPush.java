package com.talnerix.pubsdk.channelapi;

import com.talnerix.pubsdk.constants.PUBPluginConstants;

/**
 * 插件接口，推送接口
 */
public interface PUBIPush extends PUBIPlugin {
    /**
     * Resolves to PLUGIN_TYPE_PUSH, which is 3. Tags are varargs, so a call with no tags passes an
     * empty array.
     */
    int PLUGIN_TYPE = PUBPluginConstants.PLUGIN_TYPE_PUSH;

    /**
     * 开启推送
     */
    void startPush();

    /**
     * 停止推送
     */
    void stopPush();

    /**
     * 添加标签
     * 
     * @param tags
     */
    void addTags(String... tags);

    /**
     * 删除标签
     * 
     * @param tags
     */
    void removeTags(String... tags);

    /**
     * 添加别名.
     * 
     * @param alias
     */
    void addAlias(String alias);

    /**
     * 删除别名.
     * 
     * @param alias
     */
    void removeAlias(String alias);

    /**
     * 推送
     * @param json
     */
    void scheduleNotification(String json);
}
