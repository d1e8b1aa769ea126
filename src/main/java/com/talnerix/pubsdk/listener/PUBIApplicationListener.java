package com.talnerix.pubsdk.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level hooks. TalneRixApplication implements each one as a no-op.
 */
public interface PUBIApplicationListener {

    public void onProxyCreate();

    public void onProxyTerminate();

    public void onProxyConfigurationChanged(Configuration newConfig);

    public void onProxyAttachBaseContext(Context base);

}
