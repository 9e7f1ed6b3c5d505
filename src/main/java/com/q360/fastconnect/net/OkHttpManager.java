/*
 * Holds a singleton OkHttpClient, created on first use. It has a HostInterceptor, header-level
 * network logging, 10-second connect, write and read timeouts, and its own connection pool.
 * Because addHeaders replaces the held client, getOkHttpClient must be called after addHeaders to
 * see the signed client.
 */
package com.q360.fastconnect.net;

import com.q360.voice.base.retrofit.support.NetLogger;
import com.qihoo.cloud.logger.net.HostInterceptor;
import com.q360.voice.base.retrofit.support.SignInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpManager {

    private OkHttpClient httpClient;

    /**
     * This builder is public and is kept after build. Changing it later does not affect
     * httpClient, which was already built from it.
     */
    public OkHttpClient.Builder okHttpBuilder;

    public static OkHttpManager getInstance(){
        return Holder.instance;
    }

    private OkHttpManager() {
        init();
    }

    private void init() {

        // HEADERS level logs request and response lines with their headers, but no bodies.
        okHttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HostInterceptor())
                .addNetworkInterceptor(new HttpLoggingInterceptor(new NetLogger()).setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool());

        httpClient = okHttpBuilder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return httpClient;
    }

    public void addHeaders(Map<String, String> headerMap) {
        if(headerMap != null && !headerMap.isEmpty()) {
            // Returns a new client with one more SignInterceptor, so repeated calls stack
            // interceptors. Clients fetched earlier through getOkHttpClient() keep the old
            // headers. A null or empty map changes nothing.
            httpClient = httpClient.newBuilder().addInterceptor(new SignInterceptor(headerMap)).build();
        }
    }

    /**
     * holder pattern, avoid synchronizing
     */
    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call. JVM
         * class initialization is thread-safe, so only one instance is made.
         */
        private static final OkHttpManager instance = new OkHttpManager();
    }

}
