/*
 * Placeholder push singleton whose init only writes a log line.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;

/**
 * The CP layer's push slot. The CP layer has no push plugin of its own (the PUB layer loads
 * its push plugin in its init), so init only logs.
 */
public class CPPush {

    private static CPPush instance;

    private CPPush() {

    }

    public static CPPush getInstance() {
        // Created on first use without a lock; the instance holds no state.
        if (instance == null) {
            instance = new CPPush();
        }
        return instance;
    }

    public void init() {
        Logger.d("CPPush init: no CP push plugin, the PUB layer handles push");
    }
}
