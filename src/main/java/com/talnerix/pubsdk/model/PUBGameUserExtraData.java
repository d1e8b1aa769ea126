/*
 * Holds one game event report about a player's role, such as server selection, role creation, a
 * level-up or an item trade, as a plain serializable bean. The caller picks the event kind by
 * passing one of the TYPE_ constants to setDataType and then fills the string fields that event
 * needs. toString then writes every field into one JSON-shaped text. Role, server, money and time
 * values are all kept as strings: the int overloads of setItemNum, setMoneyType and setRoleLevel
 * convert through String.valueOf before storing. The class itself neither checks nor requires any
 * field.
 */
package com.talnerix.pubsdk.model;

import java.io.Serializable;

public class PUBGameUserExtraData implements Serializable {
    /**
     * Java serialization compares this id when reading an instance back, so changing it makes
     * objects written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6334911847550185329L;

    // 数据信息状态
    public final static int TYPE_CUSTOME = 0; // 自定事件
    public final static int TYPE_SELECT_SERVER = 1; // 登录游戏 选择服务器
    public final static int TYPE_CREATE_ROLE = 2; // 创建角色
    public final static int TYPE_ENTER_GAME = 3; // 角色进入游戏
    public final static int TYPE_LEVEL_UP = 4; // 角色升级
    public final static int TYPE_EXIT_GAME = 5; // 角色离开游戏
    public final static int TYPE_ENTER_COPY = 6; // 角色进入副本
    public final static int TYPE_EXIT_COPY = 7; // 角色离开副本
    public final static int TYPE_VIP_LEVELUP = 8; // 角色VIP等级提升
    public final static int TYPE_EXT = 9; // 扩展字段

    /**
     * Numbering resumes at 11 after TYPE_EXT = 9; no constant in this class uses 10.
     */
    public final static int TYPE_BUY_ITEM = 11;
    public final static int TYPE_COST_ITEM = 12;// 替换金币
    public final static int TYPE_NODE_COUNT = 13;//达到节点的玩法次数
    public final static int TYPE_USED_ITEM = 14;//使用道具，消耗道具
    public final static int TYPE_TRADE_ADD = 15;// add game tracker,点击出售时必传
    public final static int TYPE_TRADE_DEL = 16;// remove game tracker,交易成功后必传

    // 通用参数
    private int dataType; // 数据信息类型
    private String roleID; // 角色ID
    private String roleName; // 角色名称
    private String roleLevel; // 角色等级
    private String serverID; // 角色所属区组服务器ID
    private String serverName; // 角色所属区组服务器名称
    private String moneyNum; // 游戏内货币
    /**
     * Timestamps are stored exactly as the caller gives them; the class neither parses nor checks
     * their unit or format.
     */
    private String roleCreateTime; // 角色创建时间 时间戳
    private String roleLevelUpTime; // 角色升级时间 时间戳
    /**
     * An unset value stays null, and toString prints it as the text null in quotes rather than 0,
     * so the 0 for "no VIP" has to come from the caller.
     */
    private String vip; // vip等级(若无则传入0)
    private String dataModifyTime; // 记录数据时间 时间戳
    private String itemID; // 物品ID
    private String itemNum; // 物品数量
    private String moneyType;// 货币种类 现金等
    /**
     * Together with roleLevel, this gives the before and after values of a level-up, e.g.
     * rolePreLevel "9" and roleLevel "10".
     */
    private String rolePreLevel;// 角色升级之前等级，做升级时调用
    private String customType;// 自定义数据上报类型 弹框等
    private String groupType;// 系统组代码,若无则传入0
    private String customData;// 自定义数据
    private String zoneId;// 10000000 若无则传入0
    private String gameVersion;// 1.0 游戏当前版本号
    /**
     * Any string is stored; nothing here maps or checks it against the 0 and 1 codes.
     */
    private String roleSex;// 用户角色性别值 (0=女，1=男)
    private String roleCombat;// 角色战斗力
    private String mapId;// 11000000 若无则传入0
    private String eventName;// 事件名称
    private String loginType;// 登陆类型 001,002,003

    /**
     * Every String field starts as null and dataType as 0.
     */
    public PUBGameUserExtraData() {
        super();
    }

    /**
     * 获取特殊 操作处理 数据
     *
     * @return
     */
    public String getCustomData() {
        return customData;
    }

    /**
     * 获取自定义类型
     *
     * @return
     */
    public String getCustomType() {
        return customType;
    }

    /**
     * 获取进行操作的时间
     *
     * @return
     */
    public String getDataModifyTime() {
        return dataModifyTime;
    }

    /**
     * 获取事件类型，如选择服务器、登录游戏等
     *
     * @return
     */
    public int getDataType() {
        // Returns 0, which is TYPE_CUSTOME, when setDataType was never called, because an int
        // field starts at 0.
        return dataType;
    }

    /**
     * 获取事件名称
     *
     * @return
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * 获取游戏版本
     *
     * @return
     */
    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * 获取组
     *
     * @return
     */
    public String getGroupType() {
        return groupType;
    }

    /**
     * 保存的道具的ID
     *
     * @return
     */
    public String getItemID() {
        return itemID;
    }

    /**
     * 获取道具的数量
     *
     * @return
     */
    public String getItemNum() {
        return itemNum;
    }

    /**
     * 获取登录类型
     *
     * @return
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 获取地图ID
     *
     * @return
     */
    public String getMapId() {
        return mapId;
    }

    /**
     * 获取游戏中的货币数
     *
     * @return
     */
    public String getMoneyNum() {
        return moneyNum;
    }

    /**
     * 获取货币类型
     *
     * @return
     */
    public String getMoneyType() {
        return moneyType;
    }

    /**
     * 获取角色战斗力
     *
     * @return
     */
    public String getRoleCombat() {
        return roleCombat;
    }

    /**
     * 获取角色创建时间
     *
     * @return
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * 获取角色ID
     *
     * @return
     */
    public String getRoleID() {
        return roleID;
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
     * 获取角色等级提升时间
     *
     * @return
     */
    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    /**
     * 获取角色姓名
     *
     * @return
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 获取角色升级前的等级
     *
     * @return
     */
    public String getRolePreLevel() {
        return rolePreLevel;
    }

    /**
     * 获取角色性别
     *
     * @return
     */
    public String getRoleSex() {
        return roleSex;
    }

    /**
     * 获取服务器ID
     *
     * @return
     */
    public String getServerID() {
        return serverID;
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
     * 获取角色VIP等级
     *
     * @return
     */
    public String getVip() {
        return vip;
    }

    /**
     * 获取区
     *
     * @return
     */
    public String getZoneId() {
        return zoneId;
    }

    /**
     * 设置操作触发数据（如 弹出框，点击了哪些功能等
     *
     * @param customData
     */
    public void setCustomData(String customData) {
        // Free text with no length or format limit enforced here. Together with customType, it
        // carries event details that have no dedicated field.
        this.customData = customData;
    }

    /**
     * 设置自定义数据类型
     *
     * @param customType
     */
    public void setCustomType(String customType) {
        this.customType = customType;
    }

    /**
     * 设置时间戳
     *
     * @param dataModifyTime
     */
    public void setDataModifyTime(String dataModifyTime) {
        this.dataModifyTime = dataModifyTime;
    }

    /**
     * 设置要采集的类型,取本类中 TYPE_ 开头的常量
     *
     * @param dataType
     */
    public void setDataType(int dataType) {
        // Any int is accepted and nothing compares it with the TYPE_ constants, so a value such as
        // 10 is stored and reported as it is.
        this.dataType = dataType;
    }

    /**
     * 设置事件名称
     *
     * @param eventName
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * 设置当前玩的游戏版本
     *
     * @param gameVersion
     */
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * 设置组类型
     *
     * @param groupType
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * 设置道具Id
     *
     * @param itemID
     */
    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * 设置道具数量
     *
     * @param itemNum
     */
    public void setItemNum(int itemNum) {
        // Stores the decimal text of the count, e.g. 5 becomes "5", so both overloads leave
        // itemNum as a String and getItemNum returns the same form either way.
        this.itemNum = String.valueOf(itemNum);
    }

    /**
     * 设置道具数量
     *
     * @param itemNum
     */
    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    /**
     * 设置登录类型
     *
     * @param loginType
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * 设置地图ID
     *
     * @param mapId
     */
    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * 设置游戏内货币
     *
     * @param moneyNum
     */
    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * 设置货币类型
     *
     * @param moneyType
     */
    public void setMoneyType(int moneyType) {
        // Stores the number as text, e.g. 1 becomes "1", the same as calling the String overload
        // with "1".
        this.moneyType = String.valueOf(moneyType);
    }

    /**
     * 设置货币类型
     *
     * @param moneyType
     */
    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * 设置角色战斗力
     *
     * @param roleCombat
     */
    public void setRoleCombat(String roleCombat) {
        this.roleCombat = roleCombat;
    }

    /**
     * 设置角色创建时间戳
     *
     * @param roleCreateTime
     */
    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * 设置角色ID
     *
     * @param roleID
     */
    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    /**
     * 设置角色等级
     *
     * @param roleLevel
     */
    public void setRoleLevel(int roleLevel) {
        // setRoleLevel(12) stores "12", identical to setRoleLevel("12").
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
     * 设置升级时间戳
     *
     * @param roleLevelUpTime
     */
    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * 设置角色名称
     *
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 设置角色升级前的等级
     *
     * @param rolePreLevel
     */
    public void setRolePreLevel(String rolePreLevel) {
        this.rolePreLevel = rolePreLevel;
    }

    /**
     * 设置角色性别
     *
     * @param roleSex
     */
    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    /**
     * 设置服务器ID
     *
     * @param serverID
     */
    public void setServerID(String serverID) {
        this.serverID = serverID;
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
     * 设置vip级别
     *
     * @param vip
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * 设置区ID
     *
     * @param zoneId
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Builds the JSON-like text by concatenation, in a fixed key order that mirrors the field
     * declarations. dataType is the only unquoted value. Every other field is wrapped in quotes,
     * so an unset field appears as the text null in quotes rather than a JSON null.
     */
    @Override
    public String toString() {
        return "{\"dataType\":" + dataType + ", " + "\"roleID\":\"" + roleID + "\", \"roleName\":\"" + roleName
                + "\", \"roleLevel\":\"" + roleLevel + "\", \"serverID\":\"" + serverID + "\", \"serverName\":\""
                + serverName + "\", \"moneyNum\":\"" + moneyNum + "\", \"roleCreateTime\":\"" + roleCreateTime
                + "\", " + "\"roleLevelUpTime\":\"" + roleLevelUpTime + "\", \"vip\":\"" + vip + "\", "
                + "\"dataModifyTime\":\"" + dataModifyTime + "\", \"itemID\":\"" + itemID + "\", \"itemNum\":\""
                + itemNum + "\", \"moneyType\":\"" + moneyType + "\", \"rolePreLevel\":\"" + rolePreLevel
                + "\", \"customType\":\"" + customType + "\", \"groupType\":\"" + groupType + "\", \"customData\":\""
                + customData + "\", " + "\"zoneId\":\"" + zoneId + "\", \"gameVersion\":\"" + gameVersion
                + "\", \"roleSex\":\"" + roleSex + "\", \"roleCombat\":\"" + roleCombat + "\", \"mapId\":\"" + mapId
                + "\", \"eventName\":\"" + eventName + "\", \"loginType\":\"" + loginType + "\"}";
    }


}
