/*
 * Callbacks reporting an upload's bytes written, its success response code, or its failure.
 */
package com.q360.fastconnect.model.log;

import com.q360.voice.base.retrofit.api.Error;

public interface IUploadListener {
    void onProgress(long bytesWritten);

    void onSuccess(int responseCode);

    void onFailure(Error error);
}
