/*
 * Sends each OkHttp logging-interceptor line to LogPrinter at debug level under the tag "NET".
 */
package com.q360.voice.base.retrofit.support;

import com.q360.voice.base.common.utils.LogPrinter;

import okhttp3.logging.HttpLoggingInterceptor;

public class NetLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String s) {
        LogPrinter.d("NET", s);
    }
}
