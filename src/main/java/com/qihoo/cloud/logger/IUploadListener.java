/*
 * Callbacks for upload progress in bytes, a success code, and failure details.
 */
package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.net.ErrorBundle;

public interface IUploadListener {

    void onProgress(long len);

    void onSuccess(int code);

    void onFailure(ErrorBundle error);

}
