/*
 * Declares the pay plugin contract: an implementation takes a PUBPayParams and runs the payment
 * flow.
 */
package com.talnerix.pubsdk.channelapi;

import com.talnerix.pubsdk.constants.PUBPluginConstants;
import com.talnerix.pubsdk.model.PUBPayParams;

/**
 * 插件接口，支付接口
 */
public interface PUBIPay extends PUBIPlugin {
    /**
     * Type code 2 marks this interface as the pay plugin.
     */
    int PLUGIN_TYPE = PUBPluginConstants.PLUGIN_TYPE_PAY;

    /**
     * 进入支付界面，完成支付功能
     * 
     * @param params
     */
    void pay(PUBPayParams params);
}
