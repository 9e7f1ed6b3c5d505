/*
 * Callback that writes a request's content into an Okio sink.
 */
package com.qihoo.cloud.logger;

import java.io.IOException;

import okio.Sink;

/**
 * 进度处理回调
 */
public interface IForwardingSink {
    void writeTo(Sink bufferedSink) throws IOException;

}
