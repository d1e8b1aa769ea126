/*
 * Carries the details of one purchase: product, price, quantity, the buyer's server and role,
 * order ID and callback data. The caller sets each field through its setter. Most values are
 * Strings; ratio and buyNum are ints, and setRoleLevel(int) converts its argument to text.
 * toString serializes every field into one JSON-style object, passing each String value through
 * the escape helper imported from PUBPayParams.
 */
package com.talnerix.cpsdk.model;

import static com.talnerix.pubsdk.model.PUBPayParams.escape;

/**
 * Defaults are buyNum 1, product_type "RMB" and ratio 0; every other field stays null until it is
 * set.
 */
public class CPPayParams {
	/**商品id*/
	private String productId;
	/**厂商的商品ID*/
	private String productCode;
	/**商品名称*/
	private String productName;
	/**商品描述*/
	private String productDesc;
	/**支付方式*/
	private String payType;
	/**商品价格*/
	private String productPrice;
	/**充值比例*/
	private int ratio;
	/**单次购买个数*/
	private int buyNum = 1;
	/**游戏中虚拟币数量*/
	private String coinNum;
	/**东西的单位*/
	private String unit;
	/**支付所在的服务器id*/
	private String serverId;
	/**支付所在的服务器名称*/
	private String serverName;
	/**支付的角色id*/
	private String roleId;
	/**支付的角色昵称*/
	private String roleName;
	/**角色等级*/
	private String roleLevel;
	/**角色重生等级*/
	private String roleRebornLevel;
	/**支付回调地址*/
	private String payNotifyUrl;
	/**VIP等级*/
	private String vip;
	/**厂商订单ID*/
	private String orderID;
	/**回调时返回给cp的内容*/
	private String extension;
	/**商品类型*/
	private String product_type = "RMB";
	/**第三方支付类型*/
	private String paymentWay;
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
	 * This is an alias for getProductPrice, so both read the same productPrice field that
	 * setProductPrice writes.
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
	/**
	 * Reads product_type, which holds "RMB" unless setProductType replaced it;
	 * setProductType(null) makes this return null.
	 */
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
	/**
	 * There is no range check: 0 or a negative count is stored as given and written by toString
	 * unchanged.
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
	public void setProductPrice(String price) {
		this.productPrice = price;
	}
	public void setProductType(String type) {
		this.product_type = type;
	}
	/**
	 * The value is stored as given; with no call it stays 0, which toString writes as "ratio":0.
	 */
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	/**
	 * Converts with String.valueOf, so setRoleLevel(12) stores "12", the same as
	 * setRoleLevel("12").
	 */
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = String.valueOf(roleLevel);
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

	/**
	 * ratio and buyNum are written as bare numbers and all other values are quoted and escaped.
	 * Fields that were never set appear as "null" inside quotes.
	 */
	@Override
	public String toString() {
		// Keys follow the field names in declaration order, so the type appears as product_type
		// rather than productType, even though its accessors are getProductType and
		// setProductType.
		StringBuilder builder = new StringBuilder();
		builder.append("{\"productId\":\"");builder.append(escape(productId));builder.append("\",\"productCode\":\"");builder.append(escape(productCode));
		builder.append("\",\"productName\":\"");builder.append(escape(productName));builder.append("\",\"productDesc\":\"");builder.append(escape(productDesc));
		builder.append("\",\"payType\":\"");builder.append(escape(payType));builder.append("\",\"productPrice\":\"");builder.append(escape(productPrice));
		// These two ints are written without quotes; with the defaults this emits
		// "ratio":0,"buyNum":1.
		builder.append("\",\"ratio\":");builder.append(ratio);builder.append(",\"buyNum\":");builder.append(buyNum);
		builder.append(",\"coinNum\":\"");builder.append(escape(coinNum));builder.append("\",\"unit\":\"");builder.append(escape(unit));
		builder.append("\",\"serverId\":\"");builder.append(escape(serverId));builder.append("\",\"serverName\":\"");
		builder.append(escape(serverName));builder.append("\",\"roleId\":\"");builder.append(escape(roleId));builder.append("\",\"roleName\":\"");
		builder.append(escape(roleName));builder.append("\",\"roleLevel\":\"");builder.append(escape(roleLevel));builder.append("\",\"roleRebornLevel\":\"");
		builder.append(escape(roleRebornLevel));builder.append("\",\"payNotifyUrl\":\"");builder.append(escape(payNotifyUrl));
		builder.append("\",\"vip\":\"");builder.append(escape(vip));builder.append("\",\"orderID\":\"");builder.append(escape(orderID));
		builder.append("\",\"extension\":\"");builder.append(escape(extension));builder.append("\",\"product_type\":\"");
		builder.append(escape(product_type));
		builder.append("\",\"paymentWay\":\"");builder.append(escape(paymentWay));
		// Closes the final quoted value and the object, so the result always starts with
		// {"productId":" and ends with "}.
		builder.append("\"}");
		return builder.toString();
	}

}
