/*
 * Reads, appends to and deletes newline-delimited JSON files in the app's private files directory,
 * resolving paths through the GLog context, and reads asset text. Each saved record is one line,
 * and loadAllAsContext parses the lines back into a JSONArray. A shared read-write lock is exposed
 * through lockRead/lockWrite pairs for callers to bracket file access; the file methods here do
 * not take it themselves.
 */
package com.talnerix.glog.utils;

import android.content.Context;

import com.talnerix.cpsdk.base.log.Logger;
import com.talnerix.glog.GLog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileUtils {

    /**
     * Suffixes appended to a log type name such as cpglog to form the failed and report file
     * names.
     */
    public static String _FAILED_FILE_END = "_failed.txt";
    public static String _REPORT_FILE_END = "_report.txt";


    private static FileUtils instance;
    /**
     * Not acquired by any method here; callers must pair each lock call with its unlock.
     */
    private ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 上报后的删除
     */
    public void deleteGLogFile(String fileName) {
        String filePath = GLog.getInstance().getContext().getFilesDir().getPath() + java.io.File.separator + fileName;
        File file = new File(filePath);
        // A missing file is ignored, and the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 一次性全部读取
     */
    public JSONArray loadAllAsContext(String fileName) {
        String filePath = GLog.getInstance().getContext().getFilesDir().getPath() + java.io.File.separator + fileName;
        File file = new File(filePath);
        // Returns null, not an empty array, when the file is absent; callers use that to skip
        // reporting.
        if (!file.exists()) {
            return null;
        }
        JSONArray result = new JSONArray();
        FileInputStream is = null;
        try {
            is = GLog.getInstance().getContext().openFileInput(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String actions;
            while ((actions = reader.readLine()) != null) {
                // The first blank line ends reading, so any records after it are not returned.
                if (actions.isEmpty()) {
                    //读到空行 结束
                    break;
                }
                // A line that fails to parse throws into the catch below, ending the loop; records
                // parsed so far are still returned.
                result.add(JSONObject.parseObject(actions));
            }
            Logger.d("读完了 ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 写文件
     */
    public void saveAsContext(String fileName, String context) {

        Logger.d("写日志文件。。。开始写");

        String filePath = GLog.getInstance().getContext().getFilesDir().getPath() + java.io.File.separator + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                // A creation failure is only printed; writing is still attempted below.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outStream = null;

        try {
            //追加写入
            outStream = GLog.getInstance().getContext().openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
            // The trailing newline keeps one record per line, the format loadAllAsContext reads
            // back.
            context = context + "\n";
            outStream.write(context.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("写日志文件。。。写异常了");
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Logger.d("写日志文件。。。写完了");
    }

    public void lockRead() {
        mReadWriteLock.readLock().lock();
    }

    public void unlockRead() {
        mReadWriteLock.readLock().unlock();
    }

    public void lockWrite() {
        mReadWriteLock.writeLock().lock();
    }

    public void unlockWrite() {
        mReadWriteLock.writeLock().unlock();
    }

    /**
     * Concatenates lines with their line breaks removed, and returns an empty string on any
     * failure, including a missing asset.
     */
    public String getFromAssets(Context context, String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            bufReader.close();
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
