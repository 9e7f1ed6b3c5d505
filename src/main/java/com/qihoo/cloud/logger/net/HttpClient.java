/*
 * Process-wide OkHttp client: every call passes through HostInterceptor, then network-level header
 * logging, with 10-second connect, write and read timeouts.
 */
package com.qihoo.cloud.logger.net;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {

    private OkHttpClient okHttpClient;

    public OkHttpClient.Builder okHttpBuilder;

    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpClient() {
        init();
    }

    private void init() {
        // HostInterceptor is an application interceptor and runs once per call; the logging
        // interceptor sits at network level, so it sees each real request, including redirects and
        // retries, and logs request and status lines and headers but no bodies.
        okHttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HostInterceptor())
                .addNetworkInterceptor(
                        new HttpLoggingInterceptor(new HttpLogger())
                                .setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool());
        // The client is built once here; changes made later to the public okHttpBuilder do not
        // reach this client unless something builds a new one from it.
        okHttpClient = okHttpBuilder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

}
