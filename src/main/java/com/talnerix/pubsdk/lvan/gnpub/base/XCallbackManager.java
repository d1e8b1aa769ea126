/*
 * Static registry that maps int ids to XDispatcherCallback objects, so a callback can travel
 * through an Intent as an id. Both methods synchronize on the class.
 */
package com.talnerix.pubsdk.lvan.gnpub.base;

import com.talnerix.pubsdk.lvan.gnpub.base.callback.XDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调登记处：Intent 里只能带回调的 id（"callbackId"），被启动的页面用 id 取回回调
 */
public class XCallbackManager {

    private static final Map<Integer, XDispatcherCallback> callbacks = new HashMap<Integer, XDispatcherCallback>();
    private static int nextId = 0;

    /**
     * 登记回调，返回其 id
     */
    public static synchronized int registCallback(XDispatcherCallback callback) {
        // Ids start at 1 and only increase. Nothing here removes an entry, so every registered
        // callback stays reachable.
        int id = ++nextId;
        callbacks.put(id, callback);
        return id;
    }

    /**
     * 按 id 取回回调，没有时返回 null
     */
    public static synchronized XDispatcherCallback getCallback(int id) {
        return callbacks.get(id);
    }
}
