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
            HttpUrl.Builder url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port());
            String query = request.url().encodedQuery();
            if (query != null) {
                // The JSON that some queries carry goes raw; the stand-in's HTTP server takes only strict URIs.
                url.encodedQuery(query.replace("{", "%7B").replace("}", "%7D").replace("[", "%5B").replace("]", "%5D"));
            }
            builder.url(url.build());
        }
        return chain.proceed(builder.build());
    }
}
