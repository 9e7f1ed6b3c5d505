/*
 * Upload request exposing its file or bytes and its progress listener.
 */
package com.qihoo.cloud.logger;

import java.io.File;

public interface IRequest extends IForwardingSink {

    File getFile();

    byte[] getFileData();

    IUploadListener getUploadListener();

}
