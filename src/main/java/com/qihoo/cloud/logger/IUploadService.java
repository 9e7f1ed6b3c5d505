/*
 * Uploads a FileRequest and reports the outcome to the given listener.
 */
package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.bean.FileRequest;

public interface IUploadService {

    void upload(FileRequest fileRequest, IUploadListener uploadListener);

}
