/*
 * Hashes a string with a named MessageDigest algorithm and returns lowercase hex; md5 and sha are
 * thin wrappers.
 */
package com.talnerix.glog.utils;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptUtils {
    private static String encrypt(String src, String algorithm) {
        String strResult = null;

        // Null, empty or whitespace-only input, and any digest failure, yield null rather than a
        // hash.
        if (src != null && src.trim().length() != 0) {
            if (algorithm == null || algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.reset();
                md.update(src.getBytes("UTF-8"));
                strResult = hex(md.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            // OR with 0x100 forces three hex digits so substring(1, 3) keeps a zero-padded pair:
            // byte 0x0A gives 0x10A, "10a", then "0a".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(
                    1, 3));
        }
        return sb.toString();
    }

    public static String md5(String src) {
        return encrypt(src, "md5");
    }

    public static String sha(String src) {
        return encrypt(src, "sha");
    }
}
