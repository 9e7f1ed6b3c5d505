/*
 * Covers the rules behind the report upload. ProcessLock admits one holder of a named lock at a
 * time. Uploader sends cached reports Uploader.PAGE at a time, in the order they were stored, and
 * keeps them when sending fails. A half-written cache file does not stop the rest from going out.
 * Reports go into CacheStore with put and reach disk with flush before an upload reads them.
 */
package com.qihoo.sdk.myreport.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.qihoo.report.sdk.data.CacheStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The report lock is held by one holder at a time; another gets it once it is unlocked. */
    @Test
    public void processLockExcludesAnotherHolder() throws Exception {
        // Two handles on the same name act as two holders; each is unlocked and closed on its own.
        ProcessLock first = ProcessLock.obtain(context, "report");
        ProcessLock second = ProcessLock.obtain(context, "report");
        assertTrue(first.tryLock());
        assertFalse(second.tryLock());
        first.unlock();
        assertTrue(second.tryLock());
        second.unlock();
        first.close();
        second.close();
    }

    /** A page at a time, oldest first, while hasMore; a failed upload keeps the reports. */
    @Test
    public void uploadsPagesUntilNoneRemain() throws Exception {
        ReportServer server = new ReportServer();
        System.setProperty("host.report.example", server.start());
        // The loop stores PAGE + 1 reports (n from 0 to PAGE), one more than a page. The first
        // upload sends n = 0 to PAGE - 1 and leaves hasMore true, and the second sends only n =
        // PAGE.
        for (int i = 0; i <= Uploader.PAGE; i++) {
            CacheStore.put(context, new JSONObject().put("n", i));
        }
        CacheStore.flush();

        Uploader.upload(context);
        assertTrue(Uploader.hasMore(context));
        Uploader.upload(context);
        assertFalse(Uploader.hasMore(context));
        JSONArray first = server.uploads.get(0).getJSONArray("reports");
        assertEquals(Uploader.PAGE, first.length());
        assertEquals(0, first.getJSONObject(0).getInt("n"));
        // The second page starts where the first stopped, at n = PAGE.
        assertEquals(Uploader.PAGE, server.uploads.get(1).getJSONArray("reports").getJSONObject(0).getInt("n"));

        CacheStore.put(context, new JSONObject().put("n", -1));
        CacheStore.flush();
        // With the server stopped, upload throws IOException, and the report with n = -1 is still
        // pending afterwards.
        server.stop();
        try {
            Uploader.upload(context);
            fail();
        } catch (IOException expected) {
            assertTrue(Uploader.hasMore(context));
        }
    }

    /** A report cut short when the app was killed while writing it does not hold back the others. */
    @Test
    public void aReportCutShortDoesNotHoldBackTheOthers() throws Exception {
        ReportServer server = new ReportServer();
        System.setProperty("host.report.example", server.start());
        try {
            ReportSettings.getFile(context, "cache").mkdirs();
            // A cache file whose JSON stops after a key, written before the real report. The
            // upload must skip it, send the report with n = 7 and leave nothing pending.
            FileUtils.writeString(new File(ReportSettings.getFile(context, "cache"), "0-0000000000-1.json"), "{\"n\":");
            CacheStore.put(context, new JSONObject().put("n", 7));
            CacheStore.flush();
            Uploader.upload(context);
            assertEquals(7, server.uploads.get(0).getJSONArray("reports").getJSONObject(0).getInt("n"));
            assertFalse(Uploader.hasMore(context));
        } finally {
            server.stop();
        }
    }
}
