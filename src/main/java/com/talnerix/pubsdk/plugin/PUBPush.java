/*
 * Lazily created singleton that asks PUBPluginFactory for the plugin of PUBIPush.PLUGIN_TYPE and
 * stores it in pushPlugin. No method here reads that field after init.
 */
package com.talnerix.pubsdk.plugin;

import com.talnerix.pubsdk.channelapi.PUBIPush;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;

/**
 * 推送功能代理。未配置推送插件时什么也不做。
 */
public class PUBPush {
    private PUBIPush pushPlugin;
    private static PUBPush instance;

    private PUBPush() {

    }

    public static PUBPush getInstance() {
        if (instance == null) {
            instance = new PUBPush();
        }
        return instance;
    }

    public void init() {
        // Factory id 3. Like share, a null result does not throw.
        pushPlugin = (PUBIPush) PUBPluginFactory.getInstance().initPlugin(PUBIPush.PLUGIN_TYPE);
    }
}
