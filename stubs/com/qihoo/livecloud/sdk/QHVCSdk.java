// Plain stand-in for the video SDK's entry (com.qihoo.livecloud.sdk.QHVCSdk): keeps the settings it is
// initialised with; an app id is required.
package com.qihoo.livecloud.sdk;

public class QHVCSdk {
    private static final QHVCSdk INSTANCE = new QHVCSdk();
    private QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public void init(QHVCSdkConfig config) {
        if (config.appId == null || config.appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        this.config = config;
    }
}
