/*
 * Holds the parameters of one purchase request as mutable fields: product, price and quantity,
 * server and role, order number, callback address and extra data. Callers fill it through setters
 * and read it back through getters or through toString, which renders it as JSON-shaped text. No
 * setter checks its input or derives one field from another. The int overload of setRoleLevel
 * converts its argument to text, and product_type starts as RMB rather than null.
 */
package com.talnerix.pubsdk.lvan.gnpub.model;

public class LVANPayParams {

    private String productId;			    //商品ID
    private String productCode;          //商品编码
    private String productName;		    //商品名称
    private String productDesc;		    //商品详细描述
    private String payType;				//支付类型
    private String productPrice;			//商品单价
    /**
     * Stored as a whole number and is 0 until setRatio is called; toString writes it without
     * quotes.
     */
    private int ratio;                  //元宝兑换比例
    /**
     * Defaults to 0 when never set, and like ratio is written by toString as a bare number.
     */
    private int buyNum;                //购买数量
    /**
     * Kept as text, not a number, so nothing here computes it from productPrice, buyNum or ratio;
     * whatever the caller sets is passed through unchanged.
     */
    private String coinNum;             //总金额
    private String unit;               //单位
    private String serverId;            //服务器ID
    private String serverName;          //服务器名称
    private String roleId;              //角色ID
    private String roleName;            //角色名
    private String roleLevel;           //角色等级
    private String roleRebornLevel;
    private String payNotifyUrl;        //支付结果通知地址
    private String vip;
    private String orderID;              //订单号
    private String extension;            //支付附加参数
    /**
     * The only field with an initial value. A new instance already reports RMB from getProductType
     * and toString until setProductType replaces it, and that replacement may be null.
     */
    private String product_type="RMB"; //真钱： RMB
    private String paymentWay;
    private String zoneId;              // 区服ID

    public LVANPayParams() {
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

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
     * Alias that returns exactly what getProductPrice returns, so both names always agree.
     */
    public String getPrice() {
        return getProductPrice();
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductType() {
        return product_type;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleRebornLevel() {
        return roleRebornLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnit() {
        return unit;
    }

    public String getVip() {
        return vip;
    }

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

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductType(String product_type) {
        this.product_type = product_type;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Overload for callers holding a numeric level: the int becomes its decimal text, e.g. 45
     * becomes "45". It overwrites any value set through the String overload, so whichever overload
     * is called last wins.
     */
    public void setRoleLevel(int level) {
        this.roleLevel = String.valueOf(level);
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleRebornLevel(String roleRebornLevel) {
        this.roleRebornLevel = roleRebornLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getZoneId() {
        return this.zoneId;
    }
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Builds JSON-shaped text by plain concatenation in field order. Each String field is wrapped
     * in quotes as it is, so an unset one appears as "null" in quotes rather than a JSON null;
     * ratio and buyNum are written unquoted. With ratio 10 and buyNum 2 the middle reads
     * "ratio":10,"buyNum":2. The key for the product type is product_type, unlike the getter name.
     */
    public String toString() {
        return "{\"productId\":\"" + productId +
                "\",\"productCode\":\"" + productCode +
                "\",\"productName\":\"" + productName +
                "\",\"productDesc\":\"" + productDesc +
                "\",\"payType\":\"" + payType +
                "\",\"productPrice\":\"" + productPrice +
                "\",\"ratio\":" + ratio +
                ",\"buyNum\":" + buyNum +
                ",\"coinNum\":\"" + coinNum +
                "\",\"unit\":\"" + unit +
                "\",\"serverId\":\"" + serverId +
                "\",\"serverName\":\"" + serverName +
                "\",\"roleId\":\"" + roleId +
                "\",\"roleName\":\"" + roleName +
                "\",\"roleLevel\":\"" + roleLevel +
                "\",\"roleRebornLevel\":\"" + roleRebornLevel +
                "\",\"payNotifyUrl\":\"" + payNotifyUrl +
                "\",\"vip\":\"" + vip +
                "\",\"orderID\":\"" + orderID +
                "\",\"extension\":\"" + extension +
                "\",\"product_type\":\"" + product_type +
                "\",\"paymentWay\":\"" + paymentWay +
                "\",\"zoneId\":\"" + zoneId + "\"}";
    }

}
