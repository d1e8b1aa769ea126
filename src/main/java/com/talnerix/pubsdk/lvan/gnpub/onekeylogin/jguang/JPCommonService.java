/*
 * Extends the JPush JCommonService with a no-argument constructor and no overrides.
 */
package com.talnerix.pubsdk.lvan.gnpub.onekeylogin.jguang;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义极光服务
 */
public class JPCommonService extends JCommonService {

    public JPCommonService() {

    }
}
