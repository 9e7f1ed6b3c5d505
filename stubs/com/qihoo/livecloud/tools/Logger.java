// Plain stand-in for the video SDK's logger switch (com.qihoo.livecloud.tools.Logger).
package com.qihoo.livecloud.tools;

public class Logger {
    static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }
}
