/*
 * Hashes strings with a MessageDigest algorithm and returns lowercase hex. md5 and sha pass fixed
 * algorithm names to the private encrypt, which hashes the input's UTF-8 bytes. Null, empty or
 * blank input returns null, and so does any exception, after its stack trace is printed.
 */
package com.talnerix.pubsdk.lvan.gnpub.util;

import java.security.MessageDigest;

public class EncryptUtils {

    private static String encrypt(String strSrc, String encName) {
        MessageDigest md = null;
        String strDes = null;

        if (strSrc == null || strSrc.trim().length() == 0) {
            return strDes;
        }
        try {
            if (encName == null || encName.trim().length() == 0) {
                encName = "MD5";
            }
            md = MessageDigest.getInstance(encName);
            md.reset();
            md.update(strSrc.getBytes("UTF-8"));

            strDes = hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDes;
    }

    private static String hex(byte byteArr[]) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteArr.length; i++) {
            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
            // two-digit byte; e.g. 0x0A becomes 10a, then 0a.
            sb.append(Integer.toHexString(0x100 | byteArr[i] & 0XFF).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * 计算MD5 加密
     *
     * @param str 要计算MD5的string
     * @return string
     */
    public static String md5(String str) {
        return encrypt(str, "md5");
    }

    /**
     * 计算sha加密
     *
     * @param str 要计算的string
     * @return string
     */
    public static String sha(String str) {
        return encrypt(str, "sha");
    }
}
