/*
 * Carries the details of one purchase request: product, price, quantity, virtual-coin conversion,
 * the buying role and server, and an order id with a notify URL. Callers fill it through setters.
 * Beyond storage, its only logic is the escape helper and toString, which turns the object into
 * JSON text with each string value escaped. Two fields have defaults: buyNum starts at 1 and the
 * price type at RMB. The int overload of setRoleLevel stores the level as text, so roleLevel is
 * always a String.
 */
package com.talnerix.pubsdk.model;

import com.alibaba.fastjson.JSON;

public class PUBPayParams {

    /**
     * Starts at 1, so a request built without setBuyNum still counts one item; setBuyNum accepts
     * any int without a range check.
     */
    private int buyNum = 1;
    /**
     * Stays 0 when setRatio is never called; toString writes it as a bare number, not quoted.
     */
    private int ratio;
    private String coinNum;
    private String extension;
    private String orderID;
    private String payNotifyUrl;
    private String productCode;
    private String productDesc;
    private String productId;
    private String productName;
    private String productPrice;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String unit;
    private String vip;
    /**
     * Defaults to RMB. setProductType(null) clears it, after which toString prints the text null
     * in quotes.
     */
    private String product_type = "RMB"; // 商品价格类型，如RMB等
    private String roleRebornLevel;
    private String payType;
    private String paymentWay; // 渠道商的二级渠道

    /**
     * 获取购买数量,默认是1
     *
     * @return
     */
    public int getBuyNum() {
        return buyNum;
    }

    /**
     * 获取虚拟币数量
     *
     * @return
     */
    public String getCoinNum() {
        return coinNum;
    }

    /**
     * 获取透传参数
     *
     * @return
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 获取订单Id
     *
     * @return
     */
    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * 获取商品价格，同 getProductPrice
     */
    public String getPrice() {
        // Reads through getProductPrice rather than the field, so a subclass that overrides
        // getProductPrice also changes what getPrice returns.
        return getProductPrice();
    }

    /**
     * 获取计费点
     *
     * @return
     */
    public String getProductCode() {
        return productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 获取商品ID
     *
     * @return
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 获取商品名称
     *
     * @return
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取商品价格
     *
     * @return
     */
    public String getProductPrice() {
        return productPrice;
    }

    public String getProductType() {
        return product_type;
    }

    /**
     * 获取 元宝兑换比例
     *
     * @return
     */
    public int getRatio() {
        return ratio;
    }

    /**
     * 获取角色ID
     *
     * @return
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取角色等级
     *
     * @return
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * 获取角色名称
     *
     * @return
     */
    public String getRoleName() {
        return roleName;
    }

    public String getRoleRebornLevel() {
        return roleRebornLevel;
    }

    /**
     * 获取服务器ID
     *
     * @return
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取服务器名称
     *
     * @return
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 获取虚拟币单位
     *
     * @return
     */
    public String getUnit() {
        return unit;
    }

    /**
     * 获取vip等级
     *
     * @return
     */
    public String getVip() {
        return vip;
    }

    /**
     * 设置设置购买数量,默认为1
     *
     * @param buyNum
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 设置计费点
     *
     * @param productCode
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * 设置商品描述
     *
     * @param productDesc
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * 设置商品ID
     *
     * @param productId
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 设置商品名称
     *
     * @param productName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 设置当前价格
     *
     * @param productPrice
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * 设置商品价格类型
     *
     * @param product_type
     */
    public void setProductType(String product_type) {
        this.product_type = product_type;
    }

    /**
     * 设置 元宝兑换比例
     *
     * @param ratio
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * 设置角色ID
     *
     * @param roleId
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 设置角色等级
     *
     * @param roleLevel
     */
    public void setRoleLevel(int roleLevel) {
        // setRoleLevel(30) stores "30", the same as setRoleLevel("30").
        this.roleLevel = String.valueOf(roleLevel);
    }

    /**
     * 设置角色等级
     *
     * @param roleLevel
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 设置角色名称
     *
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleRebornLevel(String roleRebornLevel) {
        this.roleRebornLevel = roleRebornLevel;
    }

    /**
     * 设置服务器ID
     *
     * @param serverId
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 设置服务器名称
     *
     * @param serverName
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 设置虚拟货币名称
     *
     * @param unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 设置vip等级
     *
     * @param vip
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * The value as JSON string content, quotes and backslashes escaped; null gives "null".
     */
    public static String escape(String value) {
        // JSON.toJSONString on a String returns a quoted JSON literal, e.g. a"b becomes "a\"b"
        // including the outer quotes. String.valueOf runs first and turns null into the four
        // letters null.
        String quoted = JSON.toJSONString(String.valueOf(value));
        // Drops the first and last characters, which are the outer quotes, leaving only the
        // escaped content (e.g. a\"b) for the caller to wrap in its own quotes.
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Keys are joined in a fixed order, and each string field goes through escape, so a quote or
     * backslash inside a value such as a product name cannot end its JSON string early.
     */
    @Override
    public String toString() {
        // ratio and buyNum are written unquoted and every other field is quoted and escaped, so
        // unset ones read "null" in quotes. The price type key is "product_type", matching the
        // field name, not the getter.
        return "{\"productId\":\"" + escape(productId) + "\"," + "\"productCode\":\"" + escape(productCode) + "\","
                + "\"productName\":\"" + escape(productName) + "\"," + "\"productDesc\":\"" + escape(productDesc) + "\","
                + "\"payType\":\"" + escape(payType) + "\"," + "\"productPrice\":\"" + escape(productPrice) + "\"," + "\"ratio\":"
                + ratio + "," + "\"buyNum\":" + buyNum + "," + "\"coinNum\":\"" + escape(coinNum) + "\"," + "\"unit\":\"" + escape(unit)
                + "\"," + "\"serverId\":\"" + escape(serverId) + "\"," + "\"serverName\":\"" + escape(serverName) + "\","
                + "\"roleId\":\"" + escape(roleId) + "\"," + "\"roleName\":\"" + escape(roleName) + "\"," + "\"roleLevel\":\""
                + escape(roleLevel) + "\"," + "\"roleRebornLevel\":\"" + escape(roleRebornLevel) + "\"," + "\"payNotifyUrl\":\""
                + escape(payNotifyUrl) + "\"," + "\"vip\":\"" + escape(vip) + "\"," + "\"orderID\":\"" + escape(orderID) + "\","
                + "\"extension\":\"" + escape(extension) + "\"," + "\"product_type\":\"" + escape(product_type) + "\","
                + "\"paymentWay\":\"" + escape(paymentWay) + "\"}";
    }


}
