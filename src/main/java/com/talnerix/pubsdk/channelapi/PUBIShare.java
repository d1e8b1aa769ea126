/*
 * Declares the share plugin contract, with two share entry points; one also takes a callback that
 * receives the outcome.
 */
package com.talnerix.pubsdk.channelapi;

import com.talnerix.pubsdk.constants.PUBPluginConstants;
import com.talnerix.pubsdk.listener.PUBShareCallBack;
import com.talnerix.pubsdk.model.PUBShareParams;

/**
 * 插件接口，分享接口
 */
public interface PUBIShare extends PUBIPlugin {
    /**
     * Resolves to type code 4 in PUBPluginConstants.
     */
    int PLUGIN_TYPE = PUBPluginConstants.PLUGIN_TYPE_SHARE;

    /**
     * 分享功能，传入shareParams
     * 
     * @param shareParams
     */
    void share(PUBShareParams shareParams);

    /**
     * 分享功能方法
     * 
     * @param shareParams
     * @param callBack
     */
    void share(PUBShareParams shareParams, PUBShareCallBack callBack);
}
