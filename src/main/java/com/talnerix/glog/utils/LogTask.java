/*
 * Moves failed log records to the server and sends heartbeats for two log types, cpglog and
 * pubglog, along parallel code paths. readCpAll and readPubAll each run on a new thread: they load
 * the type's failed file, rewrite its records into a fresh report file, read that back and post it
 * to the type's report URL; only a successful post deletes the failed file. The heartbeat methods
 * post one heartbeat record with a null callback.
 */
package com.talnerix.glog.utils;

import com.talnerix.cpsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.glog.GLog;
import com.talnerix.glog.collector.SubmitLogUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 同步任务类
 */
public class LogTask {

    public static void readCpAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读所有失败的文件
                JSONArray gLogList = FileUtils.getInstance().loadAllAsContext("cpglog" + FileUtils._FAILED_FILE_END);
                // Null means no failed file. If it exists but holds no records, the report file is
                // deleted and not recreated, so reportData below is null and nothing is posted.
                if (gLogList != null) {
                    //把这些数据写到report文件
                    FileUtils.getInstance().deleteGLogFile("cpglog" + FileUtils._REPORT_FILE_END);
                    for (int i = 0; i < gLogList.size(); i++) {
                        // Each element is re-serialized to a JSON string and written as its own
                        // line.
                        String str = gLogList.get(i).toString();
                        FileUtils.getInstance().saveAsContext("cpglog" + FileUtils._REPORT_FILE_END, str);
                    }

                    JSONArray reportData = FileUtils.getInstance().loadAllAsContext("cpglog" + FileUtils._REPORT_FILE_END);
                    //发上报
                    if (reportData != null) {
                        String url = GLog.getInstance().getGlogReportUrl("cpglog");
                        HttpProxy.postGLog(url, reportData, new AsyncCallback() {
                            // On failure the failed file is kept, so the same records are sent
                            // again on the next pass.
                            @Override
                            public void onFailed(String reason) {
                            }

                            @Override
                            public void onSuccObj(Object data) {
                                // Only the failed file is removed; the report file stays until the
                                // next pass deletes it.
                                FileUtils.getInstance().deleteGLogFile("cpglog" + FileUtils._FAILED_FILE_END);
                            }
                        });
                    }


                }
            }
        }).start();
    }
    public static void readPubAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读所有失败的文件
                JSONArray gLogList = FileUtils.getInstance().loadAllAsContext("pubglog" + FileUtils._FAILED_FILE_END);
                if (gLogList != null) {
                    //把这些数据写到report文件
                    FileUtils.getInstance().deleteGLogFile("pubglog" + FileUtils._REPORT_FILE_END);
                    for (int i = 0; i < gLogList.size(); i++) {
                        String str = gLogList.get(i).toString();
                        FileUtils.getInstance().saveAsContext("pubglog" + FileUtils._REPORT_FILE_END, str);
                    }

                    JSONArray reportData = FileUtils.getInstance().loadAllAsContext("pubglog" + FileUtils._REPORT_FILE_END);
                    //发上报
                    if (reportData != null) {
                        String url = GLog.getInstance().getGlogReportUrl("pubglog");
                        HttpProxy.postGLog(url, reportData, new AsyncCallback() {
                            @Override
                            public void onFailed(String reason) {
                            }

                            @Override
                            public void onSuccObj(Object data) {
                                FileUtils.getInstance().deleteGLogFile("pubglog" + FileUtils._FAILED_FILE_END);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    public static void reportCpHeartBeat(){
        // Builds the common report envelope for a heartbeat, then tags it with the event name and
        // the rule version from the cpglog section of the cpglog rule info; if that section is
        // absent, getString is called on null and throws.
        JSONObject logData = SubmitLogUtils.getInstance().getAllReportData(
                "cpglog",
                "heartbeat",
                SubmitLogUtils.getInstance().heartLogVo());
        logData.put("event","cpsdk_heartbeat");
        logData.put("version", GLog.getInstance().getGlogRuleInfo("cpglog").getJSONObject("cpglog").getString("version"));
        // postGLog takes a JSONArray, so the single record is wrapped in one.
        JSONArray array = new JSONArray();
        array.add(logData);
        String url = GLog.getInstance().getGlogReportUrl("cpglog");
        HttpProxy.postGLog(url, array, null);
    }
    public static void reportPubHeartBeat(){
        // Mirrors reportCpHeartBeat with the pubglog type, event pubsdk_heartbeat and the pubglog
        // rule section.
        JSONObject logData = SubmitLogUtils.getInstance().getAllReportData(
                "pubglog",
                "heartbeat",
                SubmitLogUtils.getInstance().heartLogVo());
        logData.put("event","pubsdk_heartbeat");
        logData.put("version", GLog.getInstance().getGlogRuleInfo("pubglog").getJSONObject("pubglog").getString("version"));
        JSONArray array = new JSONArray();
        array.add(logData);
        String url = GLog.getInstance().getGlogReportUrl("pubglog");
        HttpProxy.postGLog(url, array, null);
    }
}
