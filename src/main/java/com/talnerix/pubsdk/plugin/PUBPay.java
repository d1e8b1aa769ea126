/*
 * Routes payment requests to the single pay plugin that PUBPluginFactory creates. init() must run
 * first, and it throws if no plugin is created. pay() and innerPay() both notify
 * PUBAnalyticsForInner of the order and then hand the parameters to that plugin. They differ in
 * GLog output and in how strictly they check the order ID.
 */
package com.talnerix.pubsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.channelapi.PUBIPay;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.pubsdk.plugin.factory.PUBPluginFactory;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 支付功能代理，主要用于业务上的支付，不关注支付渠道的具体实现
 *
 */
public class PUBPay {
    /**
     * Set by init(). While it is null, both pay entry points return silently.
     */
    private PUBIPay payPlugin;

    private static PUBPay instance;

    private PUBPay() {

    }

    public static PUBPay getInstance() {
        if (instance == null) {
            instance = new PUBPay();
        }
        return instance;
    }

    //支付提示，通过反射调用IWSDK.showTips
    private static void payTips(String message) {
        // Any failure to load the class or invoke the method is printed and swallowed.
        try {
            Class<?> aclass = Class.forName("com.talnerix.app.iwsdk.IWSDK");
            Constructor<?>[] cons = aclass.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);
            for (Constructor<?> con : cons) {
                if (con.isAccessible()) {
                    Object info = con.newInstance();
                    Method showtip = aclass.getMethod("showTips", new Class[]{int.class, String.class});
                    showtip.invoke(info, new Object[]{3, message});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起支付
     *
     * @param payParams
     */
    private void pluginPay(PUBPayParams payParams) {
        // Both a null and an empty order ID are rejected here. For example, an order ID of "" is
        // logged and dropped, whereas innerPay would pass it on.
        if (payParams.getOrderID() == null || payParams.getOrderID().length() == 0) {
            Logger.d("订单ID为空，无法发起支付");
            return;
        }
        payPlugin.pay(payParams);
    }

    //初始化支付插件
    public void init() {
        payPlugin = (PUBIPay) PUBPluginFactory.getInstance().initPlugin(PUBIPay.PLUGIN_TYPE);
        if (payPlugin == null) {
            // Unlike PUBShare.init, a missing pay plugin aborts startup with an unchecked
            // exception.
            throw (new RuntimeException("启动失败，支付插件为空！"));
        }
    }

    /**
     * 供渠道内部调用，只检查订单ID是否为null
     *
     * @param payParams
     */
    public void innerPay(PUBPayParams payParams) {
        // Only null is checked, so an empty order ID still reaches the plugin. This path also
        // writes no GLog order event.
        if (payPlugin == null || payParams == null || payParams.getOrderID() == null) {
            return;
        }
        PUBAnalyticsForInner.getInstance().onOrder(payParams);//发起支付前，通知统计分析
        payPlugin.pay(payParams);
    }

    /**
     * 发起支付，先通知统计分析并输出订单日志
     *
     * @param payParams
     */
    public void pay(PUBPayParams payParams) {
        if (payPlugin == null || payParams == null) {
            return;
        }
        // The analytics notification and the GLog order event both run before pluginPay checks the
        // order ID. An order with an empty ID is therefore still reported and logged, and only
        // then dropped.
        PUBAnalyticsForInner.getInstance().onOrder(payParams);//发起支付前，通知统计分析
        //控制台日志输出
        GLog.getInstance().pubOrderEvent(payParams.toString());
        pluginPay(payParams);
    }
}
