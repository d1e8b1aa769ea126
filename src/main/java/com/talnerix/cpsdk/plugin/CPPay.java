/*
 * Turns a CP order into a PUB order: pay copies each field of CPPayParams into a new PUBPayParams,
 * logs the CP order text, then hands the copy to PUBSDK.pay. The instance holds no state, and init
 * only logs. The two parameter classes must keep matching fields, since a field added to one is
 * not carried over unless it is copied here.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.pubsdk.platform.PUBSDK;

/**
 * Pay calls of the CP layer. The CP layer has no pay plugin of its own: the order is logged as a
 * CP order and handed to the PUB layer's pay.
 */
public class CPPay {

    private static CPPay instance;

    private CPPay() {

    }

    public static CPPay getInstance() {
        // Lazy creation without a lock; the instance holds no state.
        if (instance == null) {
            instance = new CPPay();
        }
        return instance;
    }

    /**
     * Nothing to load: the pay plugin is loaded by the PUB layer's init.
     */
    public void init() {
        Logger.d("CPPay init");
    }

    /**
     * Copies every field into PUBPayParams (paymentWay has no accessor in either class, so it
     * stays unset), logs the CP order, then calls PUBSDK.pay.
     */
    public void pay(CPPayParams params) {
        // A fresh object per call, so one order's values never carry into the next.
        PUBPayParams pubPayParams = new PUBPayParams();
        // Values are copied as they are, with no checks or conversion; a null params throws
        // NullPointerException before anything is logged or sent.
        pubPayParams.setProductId(params.getProductId());
        pubPayParams.setProductCode(params.getProductCode());
        pubPayParams.setProductName(params.getProductName());
        pubPayParams.setProductDesc(params.getProductDesc());
        pubPayParams.setPayType(params.getPayType());
        pubPayParams.setProductPrice(params.getProductPrice());
        pubPayParams.setRatio(params.getRatio());
        pubPayParams.setBuyNum(params.getBuyNum());
        pubPayParams.setCoinNum(params.getCoinNum());
        pubPayParams.setUnit(params.getUnit());
        pubPayParams.setServerId(params.getServerId());
        pubPayParams.setServerName(params.getServerName());
        pubPayParams.setRoleId(params.getRoleId());
        pubPayParams.setRoleName(params.getRoleName());
        pubPayParams.setRoleLevel(params.getRoleLevel());
        pubPayParams.setRoleRebornLevel(params.getRoleRebornLevel());
        pubPayParams.setPayNotifyUrl(params.getPayNotifyUrl());
        pubPayParams.setVip(params.getVip());
        pubPayParams.setOrderID(params.getOrderID());
        pubPayParams.setExtension(params.getExtension());
        pubPayParams.setProductType(params.getProductType());
        //控制台日志输出
        GLog.getInstance().cpOrderEvent(params.toString());
        PUBSDK.pay(pubPayParams);
    }
}
