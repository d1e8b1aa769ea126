/*
 * Callback pair for HttpProxy; one of the two is called per request.
 */
package com.talnerix.cpsdk.base.net;

/**
 * Result of an HttpProxy request, delivered on the main thread.
 */
public interface AsyncCallback {

    void onFailed(String reason);

    /**
     * obj is a JSONObject or null from postJ, and body text from postGLog.
     */
    void onSuccObj(Object obj);
}
