/*
 * Gives the channel a PUBIApplicationListener whose four hooks have empty bodies; work added to a
 * hook runs at process creation, termination, configuration change or base context attachment.
 */
package com.talnerix.pubsdk.lvan;

import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.pubsdk.listener.PUBIApplicationListener;

public class TalneRixApplication implements PUBIApplicationListener {
    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

}
