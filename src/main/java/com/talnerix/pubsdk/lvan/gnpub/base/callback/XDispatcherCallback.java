/*
 * Abstract callback whose one method receives an int result code and an action string.
 */
package com.talnerix.pubsdk.lvan.gnpub.base.callback;

public abstract class XDispatcherCallback {
    public abstract void onFinished(int resultCode, String action);
}
