/*
 * Keeps SDK configuration as string key/value pairs in one HashMap and reads them back as typed
 * values. Each typed getter goes through getString and parses the text with the matching wrapper's
 * parse method. A missing key gives null, except in getInt, which gives 0. Text that does not
 * parse, such as "abc" passed to getLong, throws NumberFormatException.
 */
package com.talnerix.pubsdk.model;

import java.util.HashMap;
import java.util.Map;

public class PUBSDKParams {

    private Map<String, String> configs = new HashMap<String, String>();

    public PUBSDKParams() {
    }

    /**
     * Copies each entry of the given map into this object's own map through put, so later changes
     * to the argument map do not reach it. A null map leaves the object empty.
     */
    public PUBSDKParams(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * 如果没有值,那么就返回null
     *
     * @param key
     * @return
     */
    public Boolean getBoolean(String key) {
        String val = getString(key);
        // parseBoolean returns true only for "true" in any letter case; any other present text,
        // such as "1" or "yes", gives false.
        return (val == null) ? null : Boolean.parseBoolean(val);
    }

    /**
     * A byte holds -128 to 127, so a stored "200" throws NumberFormatException.
     */
    public Byte getByte(String key) {
        String val = getString(key);
        return (val == null) ? null : Byte.parseByte(val);
    }

    public Double getDouble(String key) {
        String val = getString(key);
        return (val == null) ? null : Double.parseDouble(val);
    }

    public Float getFloat(String key) {
        String val = getString(key);
        return (val == null) ? null : Float.parseFloat(val);
    }

    public int getInt(String key) {
        String val = getString(key);
        // 如果数据为null,那么返回0
        return (val == null) ? 0 : Integer.parseInt(val);
    }

    public Long getLong(String key) {
        String val = getString(key);
        return (val == null) ? null : Long.parseLong(val);
    }

    public Short getShort(String key) {
        String val = getString(key);
        return (val == null) ? null : Short.parseShort(val);
    }

    public String getString(String key) {
        // A key stored with a null value also returns null, so callers cannot tell it apart from
        // an absent key here; contains can.
        if (configs.containsKey(key)) {
            return configs.get(key);
        } else {
            return null;
        }
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder strbuf = new StringBuilder();
        // HashMap iteration order is not defined, so the key=value lines may come out in any
        // order.
        for (String key : configs.keySet()) {
            strbuf.append(key);
            strbuf.append("=");
            strbuf.append(configs.get(key));
            strbuf.append("\n");
        }
        return strbuf.toString();
    }

}
