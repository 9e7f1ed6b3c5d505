/*
 * Forwards each line from OkHttp's logging interceptor to LogPrinter at debug level.
 */
package com.qihoo.cloud.logger.net;

import com.qihoo.cloud.logger.LogPrinter;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogPrinter.d(message);
    }

}
