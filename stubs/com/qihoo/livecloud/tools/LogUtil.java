// Plain stand-in for the video SDK's logcat switch (com.qihoo.livecloud.tools.LogUtil).
package com.qihoo.livecloud.tools;

public class LogUtil {
    static volatile boolean androidLog;

    public static void setAndroidLog(boolean enable) {
        androidLog = enable;
    }
}
