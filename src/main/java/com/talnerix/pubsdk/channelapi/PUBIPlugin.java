package com.talnerix.pubsdk.channelapi;

/**
 * 插件接口，所有插件接口基类
 */
public interface PUBIPlugin {
    /**
     * 判断当前插件是否支持该方法，不支持则返回false
     * 
     * @param method
     * @return
     */
    boolean isSupportMethod(String method);
}
