package com.qihoo.report.sdk;

/**
 * The modes every report request is made in.
 */
public class BaseRequest {

    /**
     * The SDK's folder (cached reports, the tick file, the report lock) is shared by all the
     * app's processes, so the SDK always works as if several of them may report.
     */
    public static boolean isMultiProcess() {
        return true;
    }

    /**
     * Reports are made while the app is in use: when its last screen goes to the background the
     * timer stops, and the host starts it again.
     */
    public static boolean isBackgroundEnabled() {
        return false;
    }
}
