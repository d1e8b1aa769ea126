/*
 * Reads hardware figures from sysfs, procfs and StatFs and returns each one as text, "" where a
 * file cannot be read. readLine gives only the first line of a file and null on any error, which
 * the getters turn into "".
 */
package com.talnerix.cpsdk.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU, memory and storage figures of the device for the log records. Sizes are in bytes.
 */
public class CpuManager {

    private static final CpuManager instance = new CpuManager();

    public static CpuManager getInstance() {
        return instance;
    }

    public int getCores() {
        // The number of processors available to the VM at this moment, which can change during the
        // run.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Maximum frequency of cpu0 in kHz; "" when unreadable.
     */
    public String getMaxCpuFreq() {
        String freq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // The value as the kernel writes it, e.g. "2016000" for 2.016 GHz.
        return freq == null ? "" : freq.trim();
    }

    /**
     * Total RAM from /proc/meminfo (its MemTotal line is in kB); "" when unreadable.
     */
    public String getRamSize() {
        String line = readLine("/proc/meminfo");
        // Depends on MemTotal being the first line of /proc/meminfo, because readLine returns only
        // that line.
        if (line == null || !line.startsWith("MemTotal:")) {
            return "";
        }
        // Keeps only the digits: "MemTotal:  3866720 kB" gives "3866720", and times 1024 that is
        // 3959521280 bytes.
        String kb = line.replaceAll("[^0-9]", "");
        return kb.isEmpty() ? "" : String.valueOf(Long.parseLong(kb) * 1024);
    }

    public String totalRomSize() {
        // StatFs of the data partition; a new instance per call reads the current figures.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public String getFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
