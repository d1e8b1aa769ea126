/*
 * Placeholder analytics singleton whose init only writes a log line.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;

/**
 * The CP layer's analytics slot. The CP layer has no analytics plugin of its own (the PUB layer loads
 * its analytics plugin in its init), so init only logs.
 */
public class CPAnalyticsForInner {

    /**
     * Created on the first getInstance; the private constructor stops other instances.
     */
    private static CPAnalyticsForInner instance;

    private CPAnalyticsForInner() {

    }

    public static CPAnalyticsForInner getInstance() {
        if (instance == null) {
            instance = new CPAnalyticsForInner();
        }
        return instance;
    }

    public void init() {
        Logger.d("CPAnalyticsForInner init: no CP analytics plugin, the PUB layer handles analytics");
    }
}
