// Plain stand-in for the video SDK's settings (com.qihoo.livecloud.sdk.QHVCSdkConfig): app id, version,
// user and machine ids, log settings and options.
package com.qihoo.livecloud.sdk;

import android.content.Context;

import java.util.Map;

public class QHVCSdkConfig {
    final Context context;
    final String appId, appVersion, userId, machineId;
    final DebugUtils debugUtils;
    final Map<String, ?> options;

    private QHVCSdkConfig(Builder b) {
        context = b.context;
        appId = b.appId;
        appVersion = b.appVersion;
        userId = b.userId;
        machineId = b.machineId;
        debugUtils = b.debugUtils;
        options = b.options;
    }

    public static class Builder {
        private final Context context;
        private String appId, appVersion, userId, machineId;
        private DebugUtils debugUtils;
        private Map<String, ?> options;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMachineId(String machineId) {
            this.machineId = machineId;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            this.debugUtils = debugUtils;
            return this;
        }

        public Builder setOptions(Map<String, ?> options) {
            this.options = options;
            return this;
        }

        public QHVCSdkConfig build() {
            return new QHVCSdkConfig(this);
        }
    }
}
