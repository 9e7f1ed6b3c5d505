package com.q360.fastconnect.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting host.&lt;host&gt; (a system property, e.g.
 * host.fastconn-api.iot.vendor.example=http://127.0.0.1:8080), when present, sends the requests
 * for that host to the given address instead; path and query stay.
 */
public class HostRedirectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String address = System.getProperty("host." + request.url().host());
        if (address == null) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.get(address);
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
