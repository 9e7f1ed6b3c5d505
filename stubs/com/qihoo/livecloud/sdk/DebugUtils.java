// Plain stand-in for the video SDK's log settings (com.qihoo.livecloud.sdk.DebugUtils): keeps the levels.
package com.qihoo.livecloud.sdk;

public class DebugUtils {
    private boolean writeLogs;
    private int playerLogLevel, transportLogLevel, netLogLevel, keyLogLevel;

    public DebugUtils setWriteLogs(boolean writeLogs) {
        this.writeLogs = writeLogs;
        return this;
    }

    public DebugUtils setPlayerLogLevel(int level) {
        playerLogLevel = level;
        return this;
    }

    public DebugUtils setTransportLogLevel(int level) {
        transportLogLevel = level;
        return this;
    }

    public DebugUtils setNetLogLevel(int level) {
        netLogLevel = level;
        return this;
    }

    public DebugUtils setKeyLogLevel(int level) {
        keyLogLevel = level;
        return this;
    }
}
