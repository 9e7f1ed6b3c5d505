/*
 * Checks ReportTimer end to end against a ReportServer whose address is placed in the
 * host.report.example property. Showing an Activity counts as one screen view, start2 begins
 * ticking, and the first tick uploads the recorded screens and writes its time to the tick file. A
 * later upload2 must carry only the screens shown since that tick.
 */
package com.qihoo.report.timer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.melderio.cameraapp.CloudSession;
import com.qihoo.sdk.myreport.common.FileUtils;
import com.qihoo.sdk.myreport.common.ReportSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTimerTest {

    /** The first tick records the screens shown and uploads them; upload2 sends what was shown after. */
    @Test
    public void ticksAndUploadsSendTheScreensShown() throws Exception {
        ReportServer server = new ReportServer();
        System.setProperty("host.report.example", server.start());
        Context context = RuntimeEnvironment.getApplication();
        ReportTimer timer = ReportTimer.getInstance(context);
        try {
            // An Activity is set up before start2 so the first report counts exactly one Activity
            // screen.
            Robolectric.buildActivity(Activity.class).setup();
            timer.start2(60);
            CloudSession.waitFor(() -> server.uploads.size() == 1);
            JSONObject upload = server.uploads.get(0);
            assertEquals(context.getPackageName(), upload.getString("app"));
            assertEquals(1, upload.getJSONArray("reports").getJSONObject(0).getJSONObject("screens").getInt("Activity"));
            // The tick file holds lastTickTime as plain text, written by the same tick that
            // uploaded.
            assertEquals(String.valueOf(timer.lastTickTime), FileUtils.readString(ReportSettings.getFile(context, "tick")));

            // A second Activity after the first upload must show up as a count of 1 in the next
            // report, not 2, so screens already sent are not counted again.
            Robolectric.buildActivity(Activity.class).setup();
            // an upload asked for while the tick's is still running is dropped: ask until one runs
            CloudSession.waitFor(() -> {
                timer.upload2();
                return server.uploads.size() == 2;
            });
            assertEquals(1, server.uploads.get(1).getJSONArray("reports").getJSONObject(0).getJSONObject("screens").getInt("Activity"));
        } finally {
            // The timer is stopped before the server, inside finally, so its ticks do not go on
            // after a failed assertion.
            timer.stop();
            server.stop();
        }
    }
}
