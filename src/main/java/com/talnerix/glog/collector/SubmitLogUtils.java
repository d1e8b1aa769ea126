/*
 * Assembles the JSON bodies of log events. Each event gets a common envelope of a random log id, a
 * time stamp, device fields chosen by a rule code and a zone id, merged with event-specific data.
 * Other methods build the payloads for activation and client-order events. Role events store their
 * latest role and server fields in mGameInfo, which heartLogVo returns for heartbeat reports.
 * Activation payloads read a per-SDK first-activation flag from SPUtil and then set it to "0".
 */
package com.talnerix.glog.collector;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.glog.utils.EncryptUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

public class SubmitLogUtils {
    public static volatile SubmitLogUtils instance;
    public static SubmitLogUtils getInstance() {
        if (instance == null) {
            synchronized (SubmitLogUtils.class) {
                if (instance == null) {
                    instance = new SubmitLogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Shared role and server state. Role events in getAllReportData overwrite it, and heartLogVo
     * hands out the object itself.
     */
    private JSONObject mGameInfo;

    public SubmitLogUtils() {
        mGameInfo = new JSONObject();
    }

    /**
     * Only these whole event names count as role events; a fragment such as "level" does not.
     */
    private String mAllGameRoleEventCode = "create_role,role_login,level_up";

    /**
     * 获取上报内容中游戏文件中的固定字段以及根据设备信息中收集的字段填充data(GLOG)
     *
     * @param tag
     */
    public JSONObject getAllReportData(String tag, String event, JSONObject dataInfo) {
        JSONObject reportData = new JSONObject();
        reportData.put("log_id", getLogId());
        // Time zone, a space, then the current time for this tag.
        reportData.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(tag));
        Logger.d("获取时间为" + SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(tag));
        // Looks up the rule code under the tag's section by event name. An absent or empty code
        // skips the device fields.
        String ruleCode = GLog.getInstance().getGlogRuleInfo(tag)
                .getJSONObject(tag)
                .getString(event);
        if (ruleCode != null && !ruleCode.isEmpty()) {
            Logger.d(ruleCode);
            reportData.putAll(DeviceInfoUtil.getInstance().getTargetDevice(ruleCode));
        }
        // Event data goes in after the device fields, so it wins on matching keys; zone_id is set
        // afterwards and overrides both.
        reportData.putAll(dataInfo);
        if (GLog._GLOG_CPSDK.equals(tag)) {
            // CP events take their zone id from the "cp_zoneid" setting, and every other tag gets
            // an empty string.
            reportData.put("zone_id", SDKDevelopParams.getInstance().getStringTargetInfo("cp_zoneid"));
        } else {
            reportData.put("zone_id", "");
        }
        if (!event.isEmpty() && Arrays.asList(mAllGameRoleEventCode.split(",")).contains(event)) {
            // Each role event overwrites all four fields, so a key missing from dataInfo sets that
            // field to null. Non-role events such as "active" leave mGameInfo unchanged.
            mGameInfo.put("role_id", dataInfo.getString("role_id"));
            mGameInfo.put("role_name", dataInfo.getString("role_name"));
            mGameInfo.put("server_id", dataInfo.getString("server_id"));
            mGameInfo.put("server_name", dataInfo.getString("server_name"));
        }
        return reportData;
    }

    /**
     * 获取渠道商的客户端激活上报参数（cpsdk）
     */
    public JSONObject cpActiveLogVo() {
        JSONObject activeData = new JSONObject();
        // The flag defaults to "1" when unset and is then stored as "0". Only the first call
        // reports "1" for as long as SPUtil keeps the value.
        activeData.put("is_first_active", SPUtil.getInstance().get("la_sdk_active_cp", "1"));
        SPUtil.getInstance().put("la_sdk_active_cp", "0");
        return activeData;
    }

    /**
     * 获取客户端订单上报参数（只上报cp的相关信息,cps）
     */
    public JSONObject payCPLogVo(PUBPayParams payParams) {
        JSONObject payData = new JSONObject();
        payData.put("server_id", payParams.getServerId());
        payData.put("server_name", payParams.getServerName());
        payData.put("product_id", payParams.getProductId());
        payData.put("product_name", payParams.getProductName());
        payData.put("product_num", payParams.getBuyNum());
        // The CP order id is taken directly from the params.
        payData.put("cpsdk_order_id", payParams.getOrderID());
        payData.put("order_amount", payParams.getProductPrice());
        payData.put("order_moneytype", payParams.getProductType());
        payData.put("role_id", payParams.getRoleId());
        payData.put("role_name", payParams.getRoleName());
        payData.put("role_level", payParams.getRoleLevel());
        payData.put("role_vip_level", payParams.getVip());
        payData.put("role_reborn_level", payParams.getRoleRebornLevel());
        return payData;
    }

    /**
     * 获取客户端订单上报参数（cps）
     */
    public JSONObject payPubLogVo(PUBPayParams payParams) {
        JSONObject payData = new JSONObject();
        payData.put("server_id", payParams.getServerId());
        payData.put("server_name", payParams.getServerName());
        payData.put("product_id", payParams.getProductId());
        payData.put("product_name", payParams.getProductName());
        payData.put("product_num", payParams.getBuyNum());
        // The extension is decoded, parsed as a JSON object and read for "pubsdkOrderId". A
        // missing key yields null.
        payData.put("pubsdk_order_id", JSONObject.parseObject(SDKTools.decodeToString(payParams.getExtension())).getString("pubsdkOrderId"));
        payData.put("order_amount", payParams.getProductPrice());
        payData.put("order_moneytype", payParams.getProductType());
        payData.put("role_id", payParams.getRoleId());
        payData.put("role_name", payParams.getRoleName());
        payData.put("role_level", payParams.getRoleLevel());
        payData.put("role_vip_level", payParams.getVip());
        payData.put("role_reborn_level", payParams.getRoleRebornLevel());
        return payData;
    }

    /**
     * 存储角色信息给心跳
     */
    public JSONObject heartLogVo() {
        // Returns the live object, so callers see later role updates.
        return mGameInfo;
    }

    /**
     * 获取日志id（GLOG随机码）
     */
    public String getLogId() {
        /**时间戳加随机数求MD5*/
        return EncryptUtils.md5(String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.random() * 1E09)).toLowerCase();
    }

    /**
     * 获取渠道商的客户端激活上报参数（pubsdk）
     */
    public JSONObject pubActiveLogVo() {
        JSONObject activeData = new JSONObject();
        // The same first-activation logic as cpActiveLogVo, under its own key, so the CP and pub
        // flags are independent.
        activeData.put("is_first_active", SPUtil.getInstance().get("la_sdk_active_pub", "1"));
        SPUtil.getInstance().put("la_sdk_active_pub", "0");
        return activeData;
    }
}
