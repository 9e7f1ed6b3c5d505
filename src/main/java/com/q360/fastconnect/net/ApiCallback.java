/*
 * Adapts OkHttp's Callback into two simpler abstract callbacks: onFailure with an Error, and
 * onResponse with the body string. Network failures, a null response and non-200 status codes all
 * become errors with a code and a message. Every outcome is posted to the main looper.
 */
package com.q360.fastconnect.net;

import android.os.Handler;
import android.os.Looper;

import com.q360.voice.base.common.utils.LogPrinter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 业务回调，用于请求后将回调结果发送到主线程
 */

public abstract class ApiCallback implements Callback {

    /**
     * Bound to the main looper, so subclass callbacks run on the main thread whichever OkHttp
     * thread calls in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onFailure(final com.q360.voice.base.retrofit.api.Error error);

    public abstract void onResponse(final String response);

    @Override
    public void onFailure(Call call, final IOException e) {
        LogPrinter.i(String.format("请求url：%s\n请求结果：%s", call.request().url().toString(), e.getMessage()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(createError(800, e.getMessage()));
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        LogPrinter.i(String.format("请求url：%s", call.request().url().toString()));
        if(response == null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(createError(-1, "response error, check server api"));
                }
            });
            return;
        }
        // string() consumes the body stream, so it is read here on the calling thread and only the
        // resulting string is posted.
        final String data = response.body().string();
        LogPrinter.i(String.format("请求结果：%s", data));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only exactly 200 counts as success; for example, 204 goes to onFailure with the
                // body as its message.
                if(response.code() == 200){
                    onResponse(data);
                }else{
                    onFailure(createError(response.code(), data));
                }
            }
        });
    }

    private static com.q360.voice.base.retrofit.api.Error createError(int code, String messge){
        return com.q360.voice.base.retrofit.api.Error.create(code, messge);
    }

}
