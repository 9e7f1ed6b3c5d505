package com.qihoo.sdk.myreport.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qihoo.report.sdk.ReportPolicy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReportUtils {
    private static final String TAG = "MyReport";

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(TAG, tag + ": " + message, e);
    }

    /** The level's interval, in seconds, on the network the device is on now. */
    public static long getReportInterval(Context context, ReportPolicy.Level level) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI ? level.wifiInterval : level.mobileInterval;
    }

    /** Reports can be uploaded while the device is connected. */
    public static boolean canUpload(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected();
    }

    /** An executor for upload jobs, which run one at a time. */
    public static ExecutorService getExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
