/*
 * Makes both collectors refuse everything before start, so each layer's active report ends up in
 * its "<prefix>_failed.txt" file in the app files dir. It then steps the clock in 30 s jumps: one
 * resend while still refused, with the file kept, then a resend that is accepted, after which the
 * file is deleted and nothing more is sent. The same log_id throughout shows it is the same report
 * each time.
 */
package com.talnerix.glog;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: a report the collector refuses is saved and re-sent every 30 s until it gets through. */
@RunWith(RobolectricTestRunner.class)
public class GLogRetryTest {

    /**
     * Runs after every test, even a failing one.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
        StandInServer.reset();
    }

    @Test
    public void failedReportsAreSavedAndResentEvery30s() throws Exception {
        // Set before start, so even the first active reports are refused.
        StandInServer.failing.add("/glog/cp");
        StandInServer.failing.add("/glog/pub");
        AppRun.start();
        // Each row holds the file prefix, the collector path and the expected event, so one loop
        // checks both layers.
        String[][] channels = {{"cpglog", "/glog/cp", "cpsdk_active"}, {"pubglog", "/glog/pub", "pubsdk_active"}};
        File dir = RuntimeEnvironment.getApplication().getFilesDir();

        for (String[] c : channels) {
            File failed = new File(dir, c[0] + "_failed.txt");
            // Waits for the file first and then for its trailing newline, so a half-written line
            // is never parsed.
            AppRun.until(failed::exists);
            AppRun.until(() -> read(failed).endsWith("\n"));
            // The file holds one JSON line, the refused record itself.
            JSONObject saved = JSONObject.parseObject(read(failed).trim());
            assertEquals(c[2], saved.getString("event"));
            // The server logs refused requests too, so the first recorded post can be compared
            // with what was saved.
            assertEquals(AppRun.records(c[1]).get(0).getString("log_id"), saved.getString("log_id"));
        }

        // Still refused after 30 s: re-sent, and kept.
        AppRun.advance(30_000);
        for (String[] c : channels) {
            AppRun.until(() -> StandInServer.requests(c[1]).size() == 2);
            assertEquals(AppRun.records(c[1]).get(0).getString("log_id"), AppRun.records(c[1]).get(1).getString("log_id"));
        }
        // quiet lets any pending delete finish before the check that the files are still there.
        AppRun.quiet();
        for (String[] c : channels) {
            assertTrue(new File(dir, c[0] + "_failed.txt").exists());
        }

        // Accepted 30 s later: the saved report is gone and nothing is sent again.
        StandInServer.failing.remove("/glog/cp");
        StandInServer.failing.remove("/glog/pub");
        // Now accepted: the third request is the same report, and the file goes away.
        AppRun.advance(30_000);
        for (String[] c : channels) {
            AppRun.until(() -> !new File(dir, c[0] + "_failed.txt").exists());
            List<JSONObject> records = AppRun.records(c[1]);
            assertEquals(3, records.size());
            assertEquals(records.get(0).getString("log_id"), records.get(2).getString("log_id"));
        }
        // Another 30 s and a quiet pass: the count stays at 3, so nothing is sent after success.
        AppRun.advance(30_000);
        AppRun.quiet();
        for (String[] c : channels) {
            assertEquals(3, StandInServer.requests(c[1]).size());
        }
    }

    /**
     * Returns "" on IOException, so a file that is missing or deleted makes the wait conditions
     * keep polling instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
