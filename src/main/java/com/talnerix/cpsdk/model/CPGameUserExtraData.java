/*
 * Holds one game event about a player's role: a type code from the TYPE_ constants plus role,
 * server, item, money and time details, each set by the caller through its own setter. Every
 * detail except dataType is kept as a String, and the int overloads convert their argument to
 * decimal text before storing it. toString writes all fields, in a fixed key order, as one
 * JSON-style object. The class is Serializable, so instances can be passed as Java-serialized
 * objects.
 */
package com.talnerix.cpsdk.model;

import java.io.Serializable;

/**
 * Every field starts as null except dataType, so any detail the caller never sets is printed as
 * null by toString.
 */
public class CPGameUserExtraData implements Serializable{
	
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable after a recompile;
	 * changing it makes Java deserialization of older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6334911847550185329L;
	
	/**
	 * These are the event type codes stored in dataType. An int field defaults to 0, so an object
	 * whose type was never set reads as TYPE_CUSTOME.
	 */
	public static final int TYPE_CUSTOME = 0;
	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;           //退出游戏
	public static final int TYPE_ENTER_COPY = 6;          //进入副本
	public static final int TYPE_EXIT_COPY = 7;           //退出副本
	public static final int TYPE_VIP_LEVELUP = 8; 		  // VIP升级事件
	public static final int TYPE_EXT = 9; 		 //扩展数据
	/**
	 * No constant takes the value 10; the codes jump from TYPE_EXT at 9 to 11 here.
	 */
	public static final int TYPE_BUY_ITEM = 11; 		  //购买物品事件
	public static final int TYPE_COST_ITEM = 12;           //消耗物品事件
	public static final int TYPE_NODE_COUNT = 13;         //更新服务器人数
	public static final int TYPE_USED_ITEM = 14;       	   //物品使用
	public static final int TYPE_TRADE_ADD = 15;       	   //交易,添加数据
	public static final int TYPE_TRADE_DEL = 16;       	   //交易,清除数据
	/**用户数据类型*/
	private int dataType;
	/**用户角色ID*/
	private String roleID;//用户在游戏中的ID
	/**用户角色名称*/
	private String roleName;//游戏中的角色名称
	/**用户角色等级*/
	private String roleLevel;//游戏中角色对应的等级
	/**游戏(服务器) ID*/
	private String serverID;//游戏中game or server的 id
	/**游戏(服务器)名字*/
	private String serverName;//游戏中game or server的名字
	/**游戏货币数量*/
	private String moneyNum;// 游戏币值
	/**角色创建时间*/
	private String roleCreateTime;// 游戏角色的创建时间
	/**角色等级升级/创建时间*/
	private String roleLevelUpTime;// 等级提升时间
	/**角色VIP等级*/
	private String vip;//玩家的vip级别
	/**数据更新时间*/
	private String dataModifyTime;
	/**用于交易或者消费时的item id*/
	private String itemID;//物品ID
	/**物品数量*/
	private String itemNum;//物品的数量
	/**增加类型*/
	private String customType;
	/**交易/消耗类型*/
	private String groupType;
	/**游戏货币类型*/
	private String moneyType;
	/**升级之前的等级*/
	private String rolePreLevel;
	/**相应动作自身描述*/
	private String customData;
	/**區服id*/
	private String zoneId;
	/**遊戲版本*/
	private String gameVersion;
	/**性别*/
	private String roleSex;
	/**战斗力*/
	private String roleCombat;
	/**事件所在地图标识*/
	private String mapId;
	/**事件名称*/
	private String eventName;
	
	/**
	 * 登录类型
	 */
	private String loginType;
	
	public String getCustomData() {
		return customData;
	}
	public String getCustomType() {
		return customType;
	}
	public String getDataModifyTime() {
		return dataModifyTime;
	}
	public int getDataType() {
		return dataType;
	}
	public String getEventName() {
		return eventName;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public String getGroupType() {
		return groupType;
	}
	
	public String getItemID() {
		return itemID;
	}
	public String getItemNum() {
		return itemNum;
	}
	
	public String getLoginType() {
		return loginType;
	}
	public String getMapId() {
		return mapId;
	}
	public String getMoneyNum() {
		return moneyNum;
	}
	public String getMoneyType() {
		return moneyType;
	}
	public String getRoleCombat() {
		return roleCombat;
	}
	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	public String getRoleID() {
		return roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}
	public String getRoleLevelUpTime() {
		return roleLevelUpTime;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getRolePreLevel() {
		return rolePreLevel;
	}
	public String getRoleSex() {
		return roleSex;
	}
	public String getServerID() {
		return serverID;
	}
	public String getServerName() {
		return serverName;
	}
	public String getVip() {
		return vip;
	}
	public String getZoneId() {
		return zoneId;
	}
	public void setCustomData(String customData) {
		this.customData = customData;
	}
	public void setCustomType(String customType) {
		this.customType = customType;
	}
	public void setDataModifyTime(String dataModifyTime) {
		this.dataModifyTime = dataModifyTime;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	/**
	 * The int overload stores the decimal text, e.g. setItemNum(3) keeps "3", the same value
	 * setItemNum("3") would store.
	 */
	public void setItemNum(int itemNum) {
		this.itemNum= String.valueOf(itemNum);
	}
	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}
	/**
	 * Like the other int overloads, this converts with String.valueOf, so setMoneyType(2) and
	 * setMoneyType("2") leave identical state.
	 */
	public void setMoneyType(int moneyType) {
		this.moneyType = String.valueOf(moneyType);
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public void setRoleCombat(String roleCombat) {
		this.roleCombat = roleCombat;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	
	/**
	 * setRoleLevel(35) stores "35", and a negative argument keeps its sign, e.g. -1 becomes "-1".
	 */
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = String.valueOf(roleLevel);
	}
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleLevelUpTime(String roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setRolePreLevel(String rolePreLevel) {
		this.rolePreLevel = rolePreLevel;
	}
	public void setRoleSex(String roleSex) {
		this.roleSex = roleSex;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
	/**
	 * Builds a JSON-style object whose keys follow the field names. dataType is written as a bare
	 * number and every other field inside double quotes. The values are appended as they are, with
	 * no escaping step, and a null field appears as the text null.
	 */
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		// Each literal closes the previous value's quote, writes the next key and opens its quote.
		// The quotes must stay paired this way if a field is added or moved.
		builder.append("{\"dataType\":");builder.append(dataType);builder.append(", \"roleID\":\"");builder.append(roleID);
		builder.append("\", \"roleName\":\"");builder.append(roleName);builder.append("\", \"roleLevel\":\"");builder.append(roleLevel);
		builder.append("\", \"serverID\":\"");builder.append(serverID);builder.append("\", \"serverName\":\"");builder.append(serverName);
		builder.append("\", \"moneyNum\":\"");builder.append(moneyNum);builder.append("\", \"roleCreateTime\":\"");builder.append(roleCreateTime);
		builder.append("\", \"roleLevelUpTime\":\"");builder.append(roleLevelUpTime);builder.append("\", \"vip\":\"");builder.append(vip);
		builder.append("\", \"dataModifyTime\":\"");builder.append(dataModifyTime);builder.append("\", \"itemID\":\"");builder.append(itemID);
		builder.append("\", \"itemNum\":\"");builder.append(itemNum);builder.append("\", \"moneyType\":\"");builder.append(moneyType);
		builder.append("\", \"rolePreLevel\":\"");builder.append(rolePreLevel);builder.append("\", \"customType\":\"");builder.append(customType);
		builder.append("\", \"groupType\":\"");builder.append(groupType);builder.append("\", \"customData\":\"");builder.append(customData);
		builder.append("\", \"zoneId\":\"");builder.append(zoneId);builder.append("\", \"gameVersion\":\"");builder.append(gameVersion);
		builder.append("\", \"roleSex\":\"");builder.append(roleSex);builder.append("\", \"roleCombat\":\"");builder.append(roleCombat);
		builder.append("\", \"mapId\":\"");builder.append(mapId);builder.append("\", \"eventName\":\"");builder.append(eventName);
		// This closes the last quoted value and the object. With nothing set, the output starts
		// {"dataType":0, "roleID":"null" and ends "loginType":"null"}.
		builder.append("\", \"loginType\":\"");builder.append(loginType);builder.append("\"}");

		return builder.toString();
	}
	
	
}
