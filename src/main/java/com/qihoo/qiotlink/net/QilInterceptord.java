package com.qihoo.qiotlink.net;

import com.qihoo.qiotlink.config.QilManagerConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the token that setToken stored as the Authorization header of every cloud request. The
 * setting host.&lt;host&gt; (a system property, e.g. host.api.iot.example=http://127.0.0.1:8080),
 * when present, sends the requests for that host to the given address instead.
 */
public class QilInterceptord implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String token = QilManagerConfig.getTOKEN();
        if (token != null) {
            builder.header("Authorization", token);
        }
        String host = System.getProperty("host." + request.url().host());
        if (host != null) {
            HttpUrl target = HttpUrl.get(host);
            builder.url(request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build());
        }
        return chain.proceed(builder.build());
    }
}
