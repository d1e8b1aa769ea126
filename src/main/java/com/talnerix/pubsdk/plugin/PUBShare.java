/*
 * Forwards share requests to the share plugin built by PUBPluginFactory, and init() must be called
 * first. Unlike the pay and user proxies, init() does not throw when the factory returns null.
 * Every later call therefore goes through isPluginInited(), which logs an error and turns the call
 * into a no-op or a false result.
 */
package com.talnerix.pubsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.pubsdk.channelapi.PUBIShare;
import com.talnerix.pubsdk.listener.PUBShareCallBack;
import com.talnerix.pubsdk.model.PUBShareParams;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;

public class PUBShare  {
    private PUBIShare sharePlugin;
    private static PUBShare instance;

    private PUBShare() {

    }

    public static PUBShare getInstance() {
        if (instance == null) {
            instance = new PUBShare();
        }
        return instance;
    }

    /**
     * This logs an error on every call made while the plugin is missing, not just once.
     */
    private boolean isPluginInited() {
        if (sharePlugin == null) {
            Logger.e("The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    public void init() {
        sharePlugin = (PUBIShare) PUBPluginFactory.getInstance().initPlugin(PUBIShare.PLUGIN_TYPE);
    }

    public boolean isSupport(String methodName) {
        if (isPluginInited()) {
            // Returns false when there is no plugin, so callers see an uninitialised plugin as
            // supporting nothing.
            return sharePlugin.isSupportMethod(methodName);
        }
        return false;
    }

    public void share(PUBShareParams shareParams) {
        if (isPluginInited()) {
            sharePlugin.share(shareParams);
        }
    }

    public void share(PUBShareParams shareParams, PUBShareCallBack shareCallBack) {
        if (isPluginInited()) {
            sharePlugin.share(shareParams, shareCallBack);
        }
    }
}
