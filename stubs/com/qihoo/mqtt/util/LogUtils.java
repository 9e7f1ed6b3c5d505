// Plain stand-in for the push channel's log switch (com.qihoo.mqtt.util.LogUtils).
package com.qihoo.mqtt.util;

public class LogUtils {
    static volatile boolean logable;

    public static void setLogable(boolean enable) {
        logable = enable;
    }
}
