package com.qihoo.report.sdk.manager;

import android.content.Context;

import com.qihoo.report.sdk.data.CacheStore;
import com.qihoo.sdk.myreport.common.AppStateMonitor;
import com.qihoo.sdk.myreport.common.ReportSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Records the period's report: the screens shown since the previous report, each with how many times
 * it was shown.
 */
public final class ReportManager {
    public static ReportManager instance;
    private final Context context;

    private ReportManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ReportManager(context.getApplicationContext());
        }
    }

    /** Reporting is off when the SDK's folder cannot be written: nothing could be cached or locked. */
    public static boolean isDisabled(Context context) {
        File folder = ReportSettings.getFile(context, "cache").getParentFile();
        return !folder.canWrite();
    }

    /** Puts the period's report in the cache store; a period in which no screen was shown has none. */
    public void report() throws JSONException {
        Map<String, Integer> screens = AppStateMonitor.takeScreens();
        if (screens.isEmpty()) {
            return;
        }
        CacheStore.put(context, new JSONObject().put("time", System.currentTimeMillis()).put("screens", new JSONObject(screens)));
    }
}
