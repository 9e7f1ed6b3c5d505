/*
 * Public entry point: a lazily created singleton that initializes global SDK state once, reports
 * the SDK version and lazily creates the upload service.
 */
package com.qihoo.cloud.logger;

import android.content.Context;

public class QCloudLogger {

    private static volatile boolean hasInit;

    private static QCloudLogger mInstance;

    private IUploadService uploadService;

    private QCloudLogger() {
    }

    public static QCloudLogger getInstance() {
        if (mInstance == null) {
            synchronized (QCloudLogger.class) {
                if (mInstance == null) {
                    mInstance = new QCloudLogger();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the first call has effect; later calls, even with a different config, are ignored.
     */
    public void init(Context context, Config config) {
        if (!hasInit) {
            hasInit = true;
            GlobalOptions.init(context, config);
        }
    }

    public String getVersion() {
        return SDKConfig.SDK_VER;
    }

    public IUploadService getUploadService() {
        // Created on first use and reused for every later call.
        if (uploadService == null) {
            uploadService = new UploadService();
        }
        return uploadService;

    }
}
