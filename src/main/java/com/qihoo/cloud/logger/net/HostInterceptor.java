package com.qihoo.cloud.logger.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting host.&lt;host&gt; (a system property, e.g.
 * host.logdispatch-api.cn.example=http://127.0.0.1:8080), when present, sends the requests for
 * that host (the dispatch server, the bucket's store; fast connect's cloud) to the given address instead.
 */
public class HostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = System.getProperty("host." + request.url().host());
        if (host == null) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.get(host);
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
