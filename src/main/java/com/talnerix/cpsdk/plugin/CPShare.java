/*
 * Keeps one lazily created instance of the CP layer's share slot. Its init does nothing but write
 * a debug log line, because sharing is left to the PUB layer.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;

/**
 * The CP layer's share slot. The CP layer has no share plugin of its own (the PUB layer loads
 * its share plugin in its init), so init only logs.
 */
public class CPShare {

    private static CPShare instance;

    private CPShare() {

    }

    public static CPShare getInstance() {
        if (instance == null) {
            instance = new CPShare();
        }
        return instance;
    }

    public void init() {
        Logger.d("CPShare init: no CP share plugin, the PUB layer handles share");
    }
}
