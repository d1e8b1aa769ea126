/*
 * Builds the key=value&key=value strings used when signing request parameters, with optional key
 * sorting, filtering and URL encoding. createLinkString can first pass the map through paraFilter,
 * which drops empty values and the sign and sign_type keys. getEncodeStr and getDecodeStr wrap
 * UTF-8 URL encoding and decoding. getUrlResName returns the last path segment of a URL.
 */
package com.talnerix.pubsdk.lvan.gnpub.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报文签名工具
 */
public class SignUtils {

    /**
     * 把参数拼接成 key=value&key=value 形式的字符串
     *
     * @param sArray       参数组
     * @param sorted       是否按 key 排序
     * @param paraFiltered 是否除去空值与签名参数
     * @param encoded      是否对值进行urlEncode
     * @return String
     */
    public static String createLinkString(Map<String, String> sArray, boolean sorted, boolean paraFiltered, boolean encoded) {
        if (paraFiltered) {
            // Filtering copies into a new HashMap, so the caller's map is left unchanged; values
            // are not decoded here.
            sArray = paraFilter(sArray, false);
        }
        List<String> lstKeys = new ArrayList<>(sArray.keySet());
        if (sorted) {
            // Natural String order puts uppercase before lowercase; e.g. keys b, A, a sort to A,
            // a, b.
            Collections.sort(lstKeys);
        }
        StringBuilder sb = new StringBuilder();
        String key, value;
        int len = lstKeys.size();
        for (int i = 0; i < len; i++) {
            key = lstKeys.get(i);
            value = sArray.get(key);
            sb.append(key);
            sb.append("=");
            if (encoded) {
                // getEncodeStr returns null for null or empty values, which become an empty
                // string; e.g. a value of "x y" is written as a=x+y.
                sb.append(getEncodeStr(value) != null ? getEncodeStr(value) : "");
            } else {
                sb.append(value == null ? "" : value);
            }

            // The separator goes only between pairs, so an empty map gives an empty string and a
            // single pair has no trailing &.
            if (i < len - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    public static String getEncodeStr(String str) {
        // Null or empty input returns null, not an empty string.
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset is refused, the input is returned unchanged.
            e.printStackTrace();
        }
        return str;
    }

    public static String getDecodeStr(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            str = URLDecoder.decode(str, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 除去数组中的空值和签名参数
     *
     * @param sArray 签名参数组
     * @return 去掉空值与签名参数后的新签名参数组
     */
    public static Map<String, String> paraFilter(Map<String, String> sArray, boolean isNeedDecode) {

        // Always a new map; it stays empty when the input is null or empty.
        Map<String, String> result = new HashMap<>();

        if (sArray == null || sArray.size() <= 0) {
            return result;
        }

        String value;
        for (String key : sArray.keySet()) {
            value = sArray.get(key);
            // A null or empty value drops the key, and sign and sign_type are dropped in any
            // letter case.
            if (value == null || value.equals("")
                    || key.equalsIgnoreCase("sign")
                    || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            if (isNeedDecode) {
                // Only kept values are decoded; URLDecoder turns + into a space.
                result.put(key, getDecodeStr(value));
            } else {
                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * Requires at least one character before the last run of slashes and captures the non-empty
     * text after it, so a URL ending in / has no match.
     */
    private static final Pattern urlp = Pattern.compile("^.+/+([^/]+)$");

    public static String getUrlResName(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = urlp.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }


}
