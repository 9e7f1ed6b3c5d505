/*
 * Sends one form POST described by an IHttpPostHelper: execute runs post on a shared cached pool,
 * and the body or the thrown exception is then posted to the main looper, to dataArrival or
 * exceptionCaught. post may redirect the host by system property, encodes the form fields and a
 * Cookie header, and records the answer's Set-Cookie pairs in this instance's map, which getCookie
 * exposes.
 */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.IHttpPostHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form on a worker thread and hands the body, or the failure, to the main thread.
 * The one place that reads the host setting: when the system property "host.&lt;host&gt;" is set
 * (e.g. host.api.accounts.example=http://127.0.0.1:8080), the request goes to that base URL.
 */
public abstract class AsyncStringPostRequestWrapper {
    /**
     * Shared by all instances; a cached pool starts threads as needed, so several requests run in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final IHttpPostHelper mHelper;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled on the worker thread before the main-thread callback is posted, so it is complete by
     * the time dataArrival runs.
     */
    private final Map<String, String> mCookies = new HashMap<>();

    public AsyncStringPostRequestWrapper(Context context, IHttpPostHelper helper) {
        mHelper = helper;
    }

    protected abstract void dataArrival(String data);

    public abstract void exceptionCaught(Exception e);

    /** The cookies the answer set (name to value). */
    public Map<String, String> getCookie() {
        return mCookies;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The catch takes any exception, so runtime errors from post, such as a URL
                    // that HttpUrl.get rejects, also reach exceptionCaught on the main thread.
                    final String body = post();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataArrival(body);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            exceptionCaught(e);
                        }
                    });
                }
            }
        });
    }

    private String post() throws HttpRequestException {
        HttpUrl url = HttpUrl.get(mHelper.getUrl());
        String base = System.getProperty("host." + url.host());
        if (base != null) {
            HttpUrl to = HttpUrl.get(base);
            // Only scheme, host and port come from the property; path and query stay. A base with
            // scheme http and port 8080 turns an https URL into an http one at port 8080 with the
            // same path.
            url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : mHelper.getParams().entrySet()) {
            // Null values are sent as empty fields instead of being dropped.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> e : mHelper.getCookies().entrySet()) {
            // Pairs are joined as "a=1; b=2"; the separator goes in only once the builder is
            // non-empty.
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (cookie.length() > 0) {
            request.header("Cookie", cookie.toString());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            // Any status other than 200, other 2xx codes included, gets error code 20107, the same
            // code as an I/O failure below.
            if (response.code() != 200) {
                throw new HttpRequestException(20107, "HTTP " + response.code(), null);
            }
            List<String> setCookies = response.headers("Set-Cookie");
            for (String c : setCookies) {
                // Only the name=value part before the first ';' is kept, so attributes such as
                // Path are dropped; a pair without '=' or with an empty name (eq of 0) is skipped,
                // and a later header for the same name overwrites an earlier one.
                String pair = c.split(";", 2)[0];
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    mCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            // try-with-resources closes the response once the body has been read in full.
            return response.body().string();
        } catch (IOException e) {
            throw new HttpRequestException(20107, e.getMessage(), e);
        }
    }
}
