/*
 * Builds analytics log events for two SDK layers, tagged "cpglog" and "pubglog", and posts each
 * one to a URL looked up for its tag. SubmitLogUtils.getAllReportData assembles every event, which
 * then gets an event name and a rule-file version before reportOrSave sends it as a one-element
 * JSON array. When a post fails, the event is written to a file instead. The init methods keep the
 * first Context they get, and getGlogRuleInfo reads the rule files from assets through it. Role
 * logins start heartbeat reporting, and the first init runnable to run starts ReportCount.
 */
package com.talnerix.glog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.glog.collector.SubmitLogUtils;
import com.talnerix.pubsdk.model.PUBPayParams;
import com.talnerix.glog.utils.CpHeartBeatCount;
import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.glog.utils.FileUtils;
import com.talnerix.glog.utils.LogTask;
import com.talnerix.glog.utils.PubHeartBeatCount;
import com.talnerix.glog.utils.ReportCount;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class GLog {

    /**
     * Parsed rule files, cached for the life of the singleton. The first getGlogRuleInfo call
     * loads both, whichever tag it asks for.
     */
    private JSONObject cpRuleJson, pubRuleJson;
    public static final String _GLOG_CPSDK = "cpglog";
    public static final String _GLOG_PUBSDK = "pubglog";
    /**
     * Set by the first init runnable to run, so a later initCp or initPub does not start
     * ReportCount again.
     */
    public boolean isStartCount = false;
    /**
     * First Context passed to initCp or initPub; any later Context is ignored.
     */
    private Context mContext;

    private static volatile GLog instance;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the finished instance
     * visible to other threads.
     */
    public static GLog getInstance() {
        if (instance == null) {
            synchronized (GLog.class) {
                if (instance == null) {
                    instance = new GLog();
                }
            }
        }
        return instance;
    }

    /**
     * cp激活上报
     */
    private void cpInitEvent() {
        JSONObject data = SubmitLogUtils.getInstance().cpActiveLogVo();
        JSONObject reportData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_CPSDK, "active", data);
        // Set after getAllReportData so it overrides any "event" key that came in from device
        // fields or data.
        reportData.put("event", "cpsdk_active");
        reportOrSave(_GLOG_CPSDK, reportData);
    }

    /**
     * 渠道商认为上报(角色相关)
     */
    public void cpGameDataEvent(final String gDataEvent, JSONObject data) {
        // The event name is also the key for its device-field rule code, and it is reported with a
        // prefix, e.g. "role_login" becomes "cpsdk_role_login".
        JSONObject reportData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_CPSDK, gDataEvent, data);
        reportData.put("event", "cpsdk_" + gDataEvent);
        reportOrSave(_GLOG_CPSDK, reportData);
        // Only "role_login" starts the heartbeat. Each such call schedules one more start one
        // second later, on the calling thread's Looper, which new Handler() requires.
        if (gDataEvent.equals("role_login")) {
            //开启心跳统计
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogTask.reportCpHeartBeat();
                    CpHeartBeatCount.onCreateHeartBeatCount();
                }
            }, 1000);
        }
    }

    /**
     * 初始化虚拟币信息(cp的订单详情，调用后将在client_order的渠道商上报事件中携带这些参数上报)
     *
     * @param payData
     *            支付参数
     */
    public void cpOrderEvent(String payData) {
        // The payload is trimmed before it is parsed; pubOrderEvent parses its payload untrimmed.
        Logger.d(payData.trim());
        PUBPayParams dataPayParams = JSON.toJavaObject(JSONObject.parseObject(payData.trim()), PUBPayParams.class);
        // The CP variant reports the order id held in PUBPayParams itself.
        JSONObject payVo = SubmitLogUtils.getInstance().payCPLogVo(dataPayParams);
        JSONObject reportData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_CPSDK, "pay_order_client", payVo);
        reportData.put("event", "cpsdk_pay_order_client");
        reportOrSave(_GLOG_CPSDK, reportData);
    }

    /**
     * 获取上下文环境
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取联运平台的上报地址
     */
    public String getGlogReportUrl(String logType) {
        // Config key is the tag plus a suffix, e.g. "cpglog" looks up "cpglog_data_collection".
        return SDKDevelopParams.getInstance().getStringTargetInfo(logType + "_data_collection");
    }

    /**
     * 获取相关规则
     *
     * @param logType
     *            日志类型
     */
    public JSONObject getGlogRuleInfo(String logType) {
        if (cpRuleJson == null) {
            // Every space in the file text is removed before parsing, including spaces inside
            // string values.
            cpRuleJson = JSONObject.parseObject(FileUtils.getInstance()
                    .getFromAssets(mContext, "cpglog_data_scheme.txt")
                    .replace(" ", ""));
        }
        if (pubRuleJson == null) {
            pubRuleJson = JSONObject.parseObject(FileUtils.getInstance()
                    .getFromAssets(mContext, "pubglog_data_scheme.txt")
                    .replace(" ", ""));
        }

        // Any tag other than "cpglog" gets the pub rules.
        return logType.equals(_GLOG_CPSDK) ? cpRuleJson : pubRuleJson;
    }

    /**
     * 初始化GLog(cp)
     */
    public void initCp(Context context) {

        if (mContext == null)
            mContext = context;

        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread. The activation report and the ReportCount start run one second later on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cpInitEvent();
                if (!isStartCount) {
                    isStartCount = true;
                    ReportCount.onCreateReportCount();
                }
            }
        }, 1000);

    }

    /**
     * 初始化GLog(pub)
     */
    public void initPub(Context context) {

        if (mContext == null)
            mContext = context;

        // Same deferred activation as initCp, but it sends the pub event; the shared flag still
        // lets only the first runnable start ReportCount.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pubInitEvent();
                if (!isStartCount) {
                    isStartCount = true;
                    ReportCount.onCreateReportCount();
                }
            }
        }, 1000);

    }

    /**
     * pub激活上报
     */
    private void pubInitEvent() {
        JSONObject data = SubmitLogUtils.getInstance().pubActiveLogVo();
        JSONObject reportData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "active", data);
        reportData.put("event", "pubsdk_active");
        reportOrSave(_GLOG_PUBSDK, reportData);
    }


    /**
     * 渠道商认为上报(角色相关)
     */
    public void pubGameDataEvent(final String gDataEvent, JSONObject data) {
        final JSONObject reportData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, gDataEvent, data);
        reportData.put("event", "pubsdk_" + gDataEvent);
        reportOrSave(_GLOG_PUBSDK, reportData);
        // A pub role login starts the pub heartbeat one second later, the same way the CP path
        // does.
        if (gDataEvent.equals("role_login")) {
            //开启心跳统计
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogTask.reportPubHeartBeat();
                    PubHeartBeatCount.onCreateHeartBeatCount();
                }
            }, 1000);
        }

    }
    /**
     * 初始化虚拟币信息(渠道商的订单详情，调用后将在client_order的渠道商上报事件中携带这些参数上报)
     *
     * @param payData
     *            支付参数
     */
    public void pubOrderEvent(String payData) {
        PUBPayParams dataPayParams = JSON.toJavaObject(JSONObject.parseObject(payData), PUBPayParams.class);
        // The pub order id comes from the encoded extension field, not from the order id field.
        JSONObject payVo = SubmitLogUtils.getInstance().payPubLogVo(dataPayParams);
        JSONObject reportData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "pay_order_client", payVo);
        reportData.put("event", "pubsdk_pay_order_client");
        reportOrSave(_GLOG_PUBSDK, reportData);
    }


    /**
     * 开始上报或存储上报失败的文件
     */
    public void reportOrSave(final String tag, final JSONObject reportData) {
        JSONArray jsonArray = new JSONArray();
        // The version comes from this tag's section of the rule file. fastjson's getJSONObject
        // returns null when the section is absent, so a rule file without it makes this line
        // throw.
        reportData.put("version", getGlogRuleInfo(tag)
                .getJSONObject(tag)
                .getString("version"));
        jsonArray.add(reportData);
        // With no configured URL the event is dropped and not saved, although the version has
        // already been added.
        if (TextUtils.isEmpty(getGlogReportUrl(tag))) {
            return;
        }
        HttpProxy.postGLog(getGlogReportUrl(tag), jsonArray, new AsyncCallback() {
            @Override
            public void onSuccObj(Object objContainer) {
                Logger.d("上报成功");
            }

            @Override
            public void onFailed(String errMsg) {
                // A failed post is written to a file named from the tag plus
                // FileUtils._FAILED_FILE_END. It is written on a new thread, and the object saved
                // is reportData, not the array.
                Logger.d("上报失败");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.getInstance().saveAsContext(tag + FileUtils._FAILED_FILE_END, reportData.toJSONString());
                    }
                }).start();
            }
        });

    }

    /**
     * 设置设备信息
     */
    public void setDeviceInfo(final JSONObject deviceInfo) {
        // The device info is handed to DeviceInfoUtil one second later on the calling thread's
        // Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInfoUtil.getInstance().setDeviceInfo(deviceInfo);
            }
        }, 1000);

    }


}
