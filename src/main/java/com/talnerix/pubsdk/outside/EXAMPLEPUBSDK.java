/*
 * Exposes the SDK to a game through one class of static methods and three callback interfaces with
 * EXAMPLE names. Lifecycle, init, login-state and activity calls forward to PUBSDK. Account, pay,
 * share, device-info and event-log calls go straight to the PUBUser, PUBPay, PUBShare and
 * PUBConfigManager singletons that PUBSDK itself uses, so both routes reach the same state.
 * EXAMPLEPayParams carries one order's details and can be handed to pay. The outer class keeps no
 * static fields; state lives in the singletons behind it.
 */
package com.talnerix.pubsdk.outside;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.listener.PUBIListener;
import com.talnerix.pubsdk.listener.PUBShareCallBack;
import com.talnerix.pubsdk.manager.PUBConfigManager;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.pubsdk.model.PUBShareParams;
import com.talnerix.pubsdk.platform.PUBSDK;
import com.talnerix.pubsdk.plugin.PUBPay;
import com.talnerix.pubsdk.plugin.PUBShare;
import com.talnerix.pubsdk.plugin.PUBUser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class EXAMPLEPUBSDK {
    public interface EXAMPLEPUBSDKIListener extends PUBIListener {
        @Override
        void onCustomResult(int code, String msg);

        @Override
        void onInitFailed(String msg);

        @Override
        void onInitSuccess();

        @Override
        void onLoginSuccess(String result);

        @Override
        void onLogoutSuccess();

        @Override
        void onPaySuccess();
    }

    /**
     * SDK 基础回调接口
     */
    public interface EXAMPLEPUBSDKIBaseCallback extends PUBIBaseCallback{
        /**
         * This is the callback type invokeGameExtraMethod below accepts. Method names must match
         * PUBIBaseCallback exactly, Failed included, or they will not override.
         */
        @Override
        void Failed(String msg);

        @Override
        void onSuccess(Object result);
    }

    /**
     * SDK 分享回调接口
     */
    public interface EXAMPLEPUBSDKShareCallback extends PUBShareCallBack
    {
        /**
         * Only the two-argument share below takes this callback; the one-argument share reports no
         * outcome to the caller.
         */
        @Override
        void onCancel(String msg);

        @Override
        void onComplete(String msg);

        @Override
        void onError(String msg);
    }

    /**
     * 支付参数实体类
     */
    public static class EXAMPLEPayParams extends PUBPayParams
    {
        private String productId;
        private String productCode;
        private String productName;
        private String productDesc;
        private String payType;
        /**
         * Kept as text, not a number; getPrice returns this same value by way of getProductPrice.
         */
        private String productPrice;
        /**
         * ratio and buyNum are the only numeric fields. They stay 0 until set, and toString prints
         * them without quotes.
         */
        private int ratio;
        private int buyNum;
        private String coinNum;
        private String unit;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String roleLevel;/// < 支付时的角色等级。如为12级，填写12。
        private String roleRebornLevel;
        private String payNotifyUrl;/// < 支付回调地址，用于通知游戏服务端支付的结果。
        private String vip;///用户VIP等级
        private String orderID;///对接支付时的游戏方生成的订单号
        private String extension;///支付透传信息
        private String paymentWay;///支付方式

        /**
         * Defaults to RMB, so an order whose setProductType is never called still reports a
         * currency; the setter replaces this default.
         */
        private String product_type = "RMB";//支付币种类型

        @Override
        public int getBuyNum() {
            return buyNum;
        }
        @Override
        public String getCoinNum() {
            return coinNum;
        }
        @Override
        public String getExtension() {
            return extension;
        }
        @Override
        public String getOrderID() {
            return orderID;
        }
        @Override
        public String getPayNotifyUrl() {
            return payNotifyUrl;
        }
        @Override
        public String getPayType() {
            return payType;
        }
        @Override
        public String getPrice() {
            // Calls getProductPrice rather than reading the field, so a subclass that overrides
            // getProductPrice changes both getters.
            return this.getProductPrice();
        }
        @Override
        public String getProductCode() {
            return productCode;
        }
        @Override
        public String getProductDesc() {
            return productDesc;
        }
        @Override
        public String getProductId() {
            return productId;
        }
        @Override
        public String getProductName() {
            return productName;
        }
        @Override
        public String getProductPrice() {
            return productPrice;
        }
        @Override
        public String getProductType() {
            return product_type;
        }
        @Override
        public int getRatio() {
            return ratio;
        }
        @Override
        public String getRoleId() {
            return roleId;
        }
        @Override
        public String getRoleLevel() {
            return roleLevel;
        }
        @Override
        public String getRoleName() {
            return roleName;
        }
        @Override
        public String getRoleRebornLevel() {
            return roleRebornLevel;
        }
        @Override
        public String getServerId() {
            return serverId;
        }
        @Override
        public String getServerName() {
            return serverName;
        }
        @Override
        public String getUnit() {
            return unit;
        }

        @Override
        public String getVip() {
            return this.vip;
        }

        @Override
        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

        @Override
        public void setCoinNum(String coinNum) {
            this.coinNum = coinNum;
        }

        @Override
        public void setExtension(String extension) {
            this.extension = extension;
        }

        @Override
        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        @Override
        public void setPayNotifyUrl(String payNotifyUrl) {
            this.payNotifyUrl = payNotifyUrl;
        }

        @Override
        public void setPayType(String payType) {
            this.payType = payType;
        }

        @Override
        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        @Override
        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        @Override
        public void setProductId(String productId) {
            this.productId = productId;
        }

        @Override
        public void setProductName(String productName) {
            this.productName = productName;
        }

        @Override
        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        @Override
        public void setProductType(String productType) {
            this.product_type = productType;
        }

        @Override
        public void setRatio(int ratio) {
            this.ratio = ratio;
        }

        @Override
        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        /**
         * Stores the int as decimal text, so setRoleLevel(12) and setRoleLevel("12") leave the
         * same value, and getRoleLevel returns "12" either way.
         */
        @Override
        public void setRoleLevel(int roleLevel) {
            this.roleLevel = String.valueOf(roleLevel);
        }

        @Override
        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        @Override
        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        @Override
        public void setRoleRebornLevel(String roleRebornLevel) {
            this.roleRebornLevel = roleRebornLevel;
        }

        @Override
        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        @Override
        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        @Override
        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public void setVip(String vip) {
            this.vip = vip;
        }

        /**
         * Values are escaped, so quotes and backslashes in them keep the output valid JSON. A null
         * field prints as the quoted text "null", e.g. "vip":"null".
         */
        @Override
        public String toString() {
            // Concatenates the keys in a fixed order and quotes every value except ratio and
            // buyNum. For example, ratio 10, buyNum 1 and productPrice 6 give
            // "ratio":10,"buyNum":1 and "productPrice":"6". The key product_type keeps its
            // underscore even though the getter is getProductType.
            return "{"
                    + "\"productId\":" + "\"" +  escape(productId) +  "\""
                    + "," + "\"productCode\":" + "\"" + escape(productCode) + "\""
                    + "," + "\"productName\":" + "\"" + escape(productName) + "\""
                    + "," + "\"productDesc\":" + "\"" + escape(productDesc) + "\""
                    + "," + "\"payType\":" + "\"" + escape(payType) + "\""
                    + "," + "\"productPrice\":" + "\"" + escape(productPrice) + "\""
                    + "," + "\"ratio\":" + "" + ratio + ""
                    + "," + "\"buyNum\":" + "" + buyNum + ""
                    + "," + "\"coinNum\":" + "\"" + escape(coinNum) + "\""
                    + "," + "\"unit\":" + "\"" + escape(unit) + "\""
                    + "," + "\"serverId\":" + "\"" + escape(serverId) + "\""
                    + "," + "\"serverName\":" + "\"" + escape(serverName) + "\""
                    + "," + "\"roleId\":" + "\"" + escape(roleId) + "\""
                    + "," + "\"roleName\":" + "\"" + escape(roleName) + "\""
                    + "," + "\"roleLevel\":" + "\"" + escape(roleLevel) + "\""
                    + "," + "\"roleRebornLevel\":" + "\"" + escape(roleRebornLevel) + "\""
                    + "," + "\"payNotifyUrl\":" + "\"" + escape(payNotifyUrl) + "\""
                    + "," + "\"vip\":" + "\"" + escape(vip) + "\""
                    + "," + "\"orderID\":" + "\"" + escape(orderID) + "\""
                    + "," + "\"extension\":" + "\"" + escape(extension) + "\""
                    + "," + "\"product_type\":" + "\"" + escape(product_type) + "\""
                    + "," + "\"paymentWay\":" + "\"" + escape(paymentWay) + "\""
                    + "}";
        }
    }

    /**
     * Account actions such as this go to PUBUser directly instead of through PUBSDK. PUBSDK
     * forwards to the same singleton, so the effect is the same.
     */
    public static void switchLogin(){
        PUBUser.getInstance().switchLogin();
    }

    public static void showAccountCenter(){
        PUBUser.getInstance().showAccountCenter();
    }

    /**
     * Reaches PUBApplication.onCreate through PUBSDK. Only the first call registers activity
     * tracking and starts the platform; later calls do nothing.
     */
    public static void initApplication(Application application){
        PUBSDK.initApplication(application);
    }

    /**
     * Also guarded: the first call installs MultiDex and hands the context to the platform, and
     * repeat calls are ignored.
     */
    public static void attachBaseContext(Context context){
        PUBSDK.attachBaseContext(context);
    }

    public static void onDestroy(){
        PUBSDK.onDestroy();
    }

    /**
     * Typed to the EXAMPLE listener here but passed on as a plain PUBIListener.
     */
    public static void setSDKListener(final EXAMPLEPUBSDKIListener listener) {
        PUBSDK.setSDKListener(listener);
    }

    public static void onStart(){
        PUBSDK.onStart();
    }

    public static void onStop(){
        PUBSDK.onStop();
    }

    public static void onRestart(){
        PUBSDK.onRestart();
    }
    public static void onResume(){
        PUBSDK.onResume();
    }
    public static void onPause(){
        PUBSDK.onPause();
    }
    public static void onBackPressed(){
        PUBSDK.onBackPressed();
    }

    public static void onNewIntent(Intent intent){
        PUBSDK.onNewIntent(intent);
    }

    public static void onRestoreInstanceState(Bundle instance){
        PUBSDK.onRestoreInstanceState(instance);
    }

    public static void onSaveInstanceState(Bundle instance){
        PUBSDK.onSaveInstanceState(instance);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PUBSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void init(Activity activity) {
        PUBSDK.init(activity);
    }

    /**
     * True once the platform holds non-null user params; no request is made to decide it.
     */
    public static boolean isLogin() {
        return  PUBSDK.isLogin();
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        PUBSDK.onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    public static void login(){
        PUBUser.getInstance().login();
    }

    /**
     * Takes the base PUBPayParams type, so an EXAMPLEPayParams or any other subclass is accepted
     * unchanged.
     */
    public static void pay(PUBPayParams orderInfo) {
        PUBPay.getInstance().pay(orderInfo); // 发起支付
    }

    public static void exit(){
        PUBUser.getInstance().exit();
    }

    public static void logout() {
        PUBUser.getInstance().logout();
    }

    public static Activity getActivity(){
        return PUBSDK.getActivity();
    }

    public static Application getApplication(){
        return PUBSDK.getApplication();
    }

    public static String getSDKVersionCode() {
        return PUBSDK.getSDKVersionCode();
    }

    /**
     * The action name, params text and callback reach PUBUser unchanged; only the callback's
     * declared type differs from PUBSDK's version.
     */
    public static void invokeGameExtraMethod(String action, String params, EXAMPLEPUBSDKIBaseCallback callback) {
        PUBUser.getInstance().invokeGameExtraMethod(action, params, callback);
    }

    public static boolean isSupportUser(String action) {
        return  PUBUser.getInstance().isSupport(action);
    }

    public static void share(PUBShareParams data) {
        PUBShare.getInstance().share(data);
    }

    public static void runOnMainThread(Runnable action) {
        PUBSDK.runOnMainThread(action);
    }

    /**
     * Both device values come from PUBConfigManager; getDeviceEnv below returns its getExtInfo
     * text.
     */
    public static String getDeviceId(){
        return PUBConfigManager.getInstance().getDeviceId();
    }

    public static String getDeviceEnv(){
        return PUBConfigManager.getInstance().getExtInfo();
    }

    /**
     * Same as the share above, but the callback receives cancel, complete or error.
     */
    public static void share(PUBShareParams data,EXAMPLEPUBSDKShareCallback callback){
        PUBShare.getInstance().share(data,callback);
    }

    /**
     * Goes to PUBSDK, then PUBApplication, then the platform. Unlike initApplication, nothing here
     * limits it to one call.
     */
    public static void onConfigurationChanged(Application application, Configuration newConfig){
        PUBSDK.onConfigurationChanged(application,newConfig);
    }

    /**
     * Parses data with fastjson into a JSONObject before PUBUser sees it, so data must be JSON
     * object text such as {"level":"5"}.
     */
    public static void onEventLog(String eventname, String data){
        PUBUser.getInstance().onEventLog(eventname, JSONObject.parseObject(data));
    }

    /**
     * Turns the map into JSON text and parses it back, so {level=5} becomes the JSONObject
     * {"level":"5"} and both overloads give PUBUser the same type.
     */
    public static void onEventLog(String eventname, Map<String,String> data){
        PUBUser.getInstance().onEventLog(eventname, JSONObject.parseObject(JSON.toJSONString(data)));
    }

    /**
     * Returns PUBUser's answer unchanged, so the host can return it from its own onKeyDown.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event){
        return PUBUser.getInstance().onKeyDown(keyCode,event);
    }
}
