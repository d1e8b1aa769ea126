package com.talnerix.pubsdk.lvan.gnpub.lvlogin.util;

/**
 * sp 存储常量
 */
public class SPConstants {

    /**
     * 存储权限逻辑 是否第一次
     */
    public static final String LA_PERMISSION_STORAGE = "la_permission_storage";
}
