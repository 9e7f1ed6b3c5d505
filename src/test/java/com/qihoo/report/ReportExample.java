package com.qihoo.report;

import android.app.Activity;
import android.content.Context;

import com.melderio.cameraapp.CloudSession;
import com.qihoo.report.timer.ReportTimer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ReportServer;

/**
 * The README's example of the report timer, not one of the tests: with the report server's
 * stand-in running, a host app starts the timer while a screen is shown; the first tick records
 * the period's report and uploads it; the host asks for an upload and stops the timer. It prints
 * what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportExample {

    @Test
    public void report() throws Exception {
        ReportServer server = new ReportServer();
        System.setProperty("host.report.example", server.start());
        try {
            Context context = RuntimeEnvironment.getApplication();
            ReportTimer timer = ReportTimer.getInstance(context);
            Robolectric.buildActivity(Activity.class).setup();
            timer.start2(60);
            CloudSession.waitFor(() -> !server.uploads.isEmpty());
            timer.upload2();
            timer.stop();
            System.out.println("The report server received " + server.uploads.size() + " upload(s):");
            for (JSONObject upload : server.uploads) {
                System.out.println("  " + upload.toString(2).replace("\n", "\n  "));
            }
        } finally {
            server.stop();
        }
    }
}
