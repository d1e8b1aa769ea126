/*
 * Starts MainActivity as a later launch against StandInServer and gives GLog tests a way to read
 * what the collectors received. start must run first. After that, advance moves the main looper
 * clock for timed work, until waits on worker threads, and quiet checks that nothing more arrives.
 * records parses every request body on a path as a JSON array of records and flattens them oldest
 * first, and the event overload filters that list by name.
 */
package com.talnerix.glog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.utils.SPUtil;
import com.talnerix.cpsdk.manager.CPConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.launcher.Host;
import stubs.server.StandInServer;
import talnerix.dyj.MainActivity;


/** Starts the app as a later launch (consent given before) against the stand-in server. */
final class AppRun {

    /**
     * Only static helpers, so it has no instances.
     */
    private AppRun() {
    }

    /** MainActivity up to CP/PUB init success and the active reports (sent 1 s later) reaching the server. */
    static void start() throws IOException {
        StandInServer.start();
        // No announcement dialog: a failed announcement request lets init go on.
        StandInServer.failing.add("/api/announcement/config");
        // Both flags are written before the activity is built, so startup reads them as already
        // set.
        SPUtil.getInstance().put("isShowPri", true);
        SPUtil.getInstance().put("hasAgreePrivacy", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs 1500 ms of delayed startup work before waiting for init.
        advance(1500);
        until(() -> CPConfigManager.getInstance().isInitSuccess());
        // The active reports are sent 1 s after init, so the clock is moved on before waiting for
        // them to arrive.
        advance(1000);
        // Returns only once both collectors have at least one request.
        until(() -> !StandInServer.requests("/glog/cp").isEmpty() && !StandInServer.requests("/glog/pub").isEmpty());
    }

    /** Moves the main looper clock on, running what falls due. */
    static void advance(long ms) {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads (HTTP, file writes) finish and their posts run, without moving the clock. */
    static void until(BooleanSupplier condition) {
        Host.until(condition, 10000);
    }

    /** Gives worker threads 300 ms, then runs what they posted (to see that nothing more comes). */
    static void quiet() throws InterruptedException {
        // Real sleep: worker threads keep running while the looper clock stays where it is.
        Thread.sleep(300);
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Every record posted to a GLog path, oldest first. */
    static List<JSONObject> records(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.requests(path)) {
            // A body that is not a JSON array would make this throw, so every collector post must
            // be an array.
            JSONArray array = JSONArray.parseArray(r.body);
            for (int i = 0; i < array.size(); i++) {
                list.add((JSONObject) array.get(i));
            }
        }
        return list;
    }

    /** The records with this event name. */
    static List<JSONObject> records(String path, String event) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : records(path)) {
            // An exact, case-sensitive match. Records without an event field are skipped.
            if (event.equals(record.getString("event"))) {
                list.add(record);
            }
        }
        return list;
    }
}
