/*
 * OkHttp request body for an upload. It reports the file or byte-array length and the content
 * type, and hands the actual writing to the IRequest so that request can report progress.
 */
package com.qihoo.cloud.logger;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 方法功能说明：处理上传文件
 */

public class ProgressRequestBody extends RequestBody {
    /**
     * 实际的待包装请求体
     */
    protected File file;

    private byte[] fileData;

    private IForwardingSink forwardingSink ;

    protected String contentType;

    public ProgressRequestBody(IRequest filerequest, String contentType) {
        this.file = filerequest.getFile();
        this.fileData = filerequest.getFileData();
        this.contentType = contentType;
        this.forwardingSink = filerequest;
    }

    private ProgressRequestBody() {
    }

    /**
     * Checks the file before the byte array, and returns 0 when neither is set.
     */
    @Override
    public long contentLength() {
        if (file!=null) {
            return file.length();
        }
        if (fileData!=null) {
            return fileData.length;
        }

        return 0;
    }

    @Override
    public MediaType contentType() {
        // Parsed from the stored string on every call.
        return MediaType.parse(contentType);
    }


    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (forwardingSink != null) {
            forwardingSink.writeTo(sink);

        }

    }

}
