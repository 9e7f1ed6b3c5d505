/*
 * Contract for requesting upload credentials from the log server, with the result returned
 * asynchronously through the callback.
 */
package com.qihoo.cloud.logger.api;

import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.bean.UploadResponse;

import java.util.Map;

public interface ISdkFetchModel {
    void sdkUpLoadLog(Map<String, String> config, FileRequest request, SdkFetchModel.TaskCallback<UploadResponse> callback);
}
