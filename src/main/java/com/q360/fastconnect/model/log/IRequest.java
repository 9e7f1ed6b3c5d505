/*
 * Supplies an upload's log config, payload as bytes or file, and listener.
 */
package com.q360.fastconnect.model.log;

import java.io.File;

public interface IRequest {
    LogConfig createConfig();

    byte[] getFileData();

    File getFile();

    IUploadListener getUploadListener();
}
