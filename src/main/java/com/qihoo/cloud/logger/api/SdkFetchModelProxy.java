/*
 * Wraps SdkFetchModel, forwarding success and failure unchanged and skipping both when the
 * caller's callback is null. UploadService obtains its instance through newInstance.
 */
package com.qihoo.cloud.logger.api;

import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.bean.UploadResponse;
import com.qihoo.cloud.logger.net.ErrorBundle;

import java.util.Map;

public class SdkFetchModelProxy implements ISdkFetchModel {
    /**
     * Each proxy creates and owns its own SdkFetchModel.
     */
    SdkFetchModel mSdkFetchModel = new SdkFetchModel();

    @Override
    public void sdkUpLoadLog(Map<String, String> config, FileRequest request, final SdkFetchModel.TaskCallback<UploadResponse> callback) {
        mSdkFetchModel.sdkUpLoadLog(config, request, new SdkFetchModel.TaskCallback<UploadResponse>() {
            @Override
            public void success(UploadResponse data) {
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(ErrorBundle errorReport) {
                if (callback != null) {
                    callback.failure(errorReport);
                }
            }
        });
    }

    /**
     * Returns a fresh proxy on every call; no instance is cached.
     */
    public static SdkFetchModelProxy newInstance() {
        return new SdkFetchModelProxy();
    }
}
