/*
 * Builds one lazily filled JSON map of device, OS, CPU, storage and identifier fields, shared
 * through a process-wide singleton. getTargetDevice copies a comma-separated subset of it, and
 * setDeviceInfo merges caller fields into the same map, so merged values appear in later subsets.
 */
package com.talnerix.glog.utils;

import android.os.Build;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.CpuManager;
import com.alibaba.fastjson.JSONObject;

public class DeviceInfoUtil {

    private static volatile DeviceInfoUtil instance;
    /**
     * Filled on first access by getAllDeviceInfo and changed only by setDeviceInfo; it is never
     * rebuilt, so values such as network state and free space keep their first-read state.
     */
    private JSONObject allDevice;

    private DeviceInfoUtil() {

    }

    private JSONObject getAllDeviceInfo() {
        if (allDevice == null) {
            allDevice = new JSONObject();
            allDevice.put("platform", "2");
            allDevice.put("device_id", SDKBaseUtils.getInstance().getDeviceId()); // 设备ID
            allDevice.put("device_os", "2"); // 设备os
            allDevice.put("device_version", android.os.Build.VERSION.RELEASE);//操作系统版本
            allDevice.put("device_nm", SDKBaseUtils.getInstance().getNetworkState());//网络状态
            allDevice.put("device_score", "");
            allDevice.put("device_name", android.os.Build.BRAND + "-" + android.os.Build.MODEL);//设备型号       手机品牌和型号
            allDevice.put("device_screen", SDKBaseUtils.getInstance().getScreen());//设备分辨率
            allDevice.put("cpu_count", String.valueOf(CpuManager.getInstance().getCores()));//CPU核心数
            allDevice.put("cpu_freq", CpuManager.getInstance().getMaxCpuFreq());//CPU频率
            allDevice.put("cpu_model", android.os.Build.HARDWARE);//CPU型号
            allDevice.put("cpu_mem", CpuManager.getInstance().getRamSize());// ram内存
            allDevice.put("total_space", CpuManager.getInstance().totalRomSize());//总空间
            allDevice.put("free_space",  CpuManager.getInstance().getFreeSpace());//剩余空间
            allDevice.put("imei",SDKBaseUtils.getInstance().getImei());//IMEI号
            allDevice.put("oaid",SDKBaseUtils.getInstance().getOaid());// OAID
            allDevice.put("android_id", SDKBaseUtils.getInstance().getAndroidId());//安卓Android_id
            allDevice.put("is_emu",SDKBaseUtils.getInstance().isEmulator()?"1":"2");//是否虚拟机 ;1:是;  2:否；
            allDevice.put("languages", SDKBaseUtils.getInstance().getCurrentLanguage());//机器语言
            allDevice.put("user_ip", "");
        }
        return allDevice;
    }


    public static DeviceInfoUtil getInstance() {
        // Double-checked locking over the volatile field yields one instance even under concurrent
        // first calls.
        if (instance == null) {
            synchronized (DeviceInfoUtil.class) {
                if (instance == null) {
                    instance = new DeviceInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 得到指定类型的设备信息
     * key 以英文逗号表示
     */
    public JSONObject getTargetDevice(String key) {
        // Example: "device_id,cpu_count" gives an object with just those two keys; a key absent
        // from the map maps to null, and spaces around commas stay part of the key.
        String[] deviceKeys = key.split(",");
        JSONObject target = new JSONObject();
        for (String deviceKey : deviceKeys) {
            target.put(deviceKey, getAllDeviceInfo().get(deviceKey));
        }
        Logger.d("TargetDevice " + target.toJSONString());
        return target;
    }

    /**
     * 混入开发者的所需的设备信息
     */
    public void setDeviceInfo(JSONObject deviceInfo) {

        // Merging overwrites existing keys, so a caller can replace built-in fields as well as add
        // new ones; calling getAllDeviceInfo first also ensures allDevice is built before it is
        // logged below.
        getAllDeviceInfo().putAll(deviceInfo);

        Logger.d("setDeviceInfo " + deviceInfo);
        Logger.d("setDeviceInfo " + allDevice.toJSONString());
    }

}
