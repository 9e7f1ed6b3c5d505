/*
 * Upload request backed by either a file or a byte array. It streams that content into an Okio
 * sink and reports cumulative progress to an optional listener. ProgressRequestBody calls writeTo
 * when OkHttp writes the request body.
 */
package com.qihoo.cloud.logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class FileRequestImpl implements IRequest {

    private File file;

    /**
     * Set only by the byte-array constructor; writeTo prefers it whenever it is non-null.
     */
    private byte[] fileData;

    private IUploadListener uploadListener;

    /**
     * 普通文件构造函数
     */
    public FileRequestImpl(File file, IUploadListener uploadListener) {
        this.file = file;
        this.uploadListener = uploadListener;
    }


    /**
     * byte[]文件构造函数
     */
    public FileRequestImpl(byte[] fileData, IUploadListener uploadListener) {
        this.fileData = fileData;
        this.uploadListener = uploadListener;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public byte[] getFileData() {
        return fileData;
    }

    @Override
    public IUploadListener getUploadListener() {
        return uploadListener;
    }

    @Override
    public void writeTo(Sink sink) throws IOException {


        // Byte data takes precedence over the file. With neither set, nothing is written. Data is
        // copied in 2048-byte chunks, and the listener gets the cumulative count after each chunk.
        // Failures are printed and rethrown as IOException. The source is closed afterwards.
        Source source = null;
        try {
            if (fileData != null) {
                source = Okio.source(new ByteArrayInputStream(fileData));

            } else if (file != null) {
                source = Okio.source(file);
            } else {
                return;
            }
            Buffer buf = new Buffer();
            contentLength();
            long byteCount = 0;
            // Each read moves at most 2048 bytes into buf, and sink.write drains exactly that
            // many. Example: a 5000-byte array gives reads of 2048, 2048 and 904 when each read
            // fills its chunk, so onProgress receives 2048, 4096 and 5000.
            for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                sink.write(buf, readCount);
                byteCount += readCount;
                if (uploadListener != null) {
                    uploadListener.onProgress(byteCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // IOExceptions keep their type; any other exception is wrapped, so callers only have
            // to handle IOException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        } finally {
            if (source != null) {
                source.close();
            }
        }

    }

    /**
     * Uses the same rule as ProgressRequestBody.contentLength: the file length first, then the
     * array length, else 0.
     */
    private long contentLength() {
        if (file != null) {
            return file.length();
        }
        if (fileData != null) {
            return fileData.length;
        }
        return 0;
    }


}
