/*
 * Wraps a HashMap of string configuration entries and reads them back as typed values by parsing
 * the stored text. For a missing key, the object getters return null and getInt returns 0. Text
 * that does not parse makes the number getters throw NumberFormatException.
 */
package com.talnerix.cpsdk.model;

import java.util.HashMap;
import java.util.Map;

public class CPSDKParams {
	private Map<String, String> configs = new HashMap<String, String>();

	public CPSDKParams() {

	}

	/**
	 * Copies each entry into this object's own map, so later changes to initParams do not show
	 * here; a null map gives an empty configuration.
	 */
	public CPSDKParams(Map<String, String> initParams) {

		this();
		if (initParams != null) {
			for (String key : initParams.keySet()) {
				put(key, initParams.get(key));
			}
		}
	}

	/**
	 * 是否包含指定的key
	 * 
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * 获取指定的配置的布尔值
	 * 
	 * @param key
	 * @return
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		// Boolean.parseBoolean never throws: only "true", in any letter case, gives true, so "yes"
		// or "1" read as false.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	/**
	 * 获取指定的配置的byte值
	 * 
	 * @param key
	 * @return
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		// The parser checks the range: "127" parses, while "200" throws NumberFormatException.
		return value == null ? null : Byte.parseByte(value);
	}

	/**
	 * 获取指定的配置的Double值
	 * 
	 * @param key
	 * @return
	 */
	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	/**
	 * 获取指定的配置的Float值
	 * 
	 * @param key
	 * @return
	 */
	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? null : Float.parseFloat(value);
	}

	/**
	 * 获取指定的配置的整型数值
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		String value = getString(key);
		// Unlike the other getters, a missing key gives 0 rather than null, so a caller cannot
		// tell an absent key from a stored "0".
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * 获取指定的配置的Long值
	 * 
	 * @param key
	 * @return
	 */
	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	/**
	 * 获取指定的配置的short值
	 * 
	 * @param key
	 * @return
	 */
	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}

	/**
	 * 获取指定的配置的字符串值
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		String value = "";
		// containsKey is checked first, but a key put with a null value also yields null, the same
		// result as an absent key.
		if (configs.containsKey(key)) {
			value = configs.get(key);
		} else {
			value = null;
		}

		return value;
	}

	/**
	 * 设置配置
	 * 
	 * @param key
	 *            配置项键名
	 * @param value
	 *            配置项值
	 */
	public void put(String key, String value) {

		// An existing key is overwritten, so the last put for a key wins.
		configs.put(key, value);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		// HashMap iteration order is not defined, so the order of the key=value lines can differ
		// between runs; an empty map yields an empty string.
		for (String key : configs.keySet()) {
			builder.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return builder.toString();
	}
}
