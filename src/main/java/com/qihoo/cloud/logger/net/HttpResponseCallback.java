/*
 * OkHttp callback that turns each outcome into one of two main-thread calls: the response body as
 * a string, or an ErrorBundle. Work on OkHttp's thread, including reading the body, happens first;
 * only the subclass callbacks are posted to the main looper.
 */
package com.qihoo.cloud.logger.net;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.cloud.logger.LogPrinter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpResponseCallback implements Callback {

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread created
     * this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, final IOException e) {
        LogPrinter.d(String.format("请求url：%s\n请求结果：%s",
                call.request().url().toString(),
                e.getMessage()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Code 800 marks a transport failure such as a timeout or refused connection, with
                // the exception message as the text.
                onFailure(getError(800, e.getMessage()));
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        final String url = call.request().url().toString();
        if (response == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(getError(-1, "response error, check server api"));
                }
            });
            return;
        }
        // Read here, off the main thread, because string() does blocking I/O and consumes the
        // body, which can be read only once.
        final String data = response.body().string();
        LogPrinter.d(String.format("请求url：%s\n请求结果：%s", url, data));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only exactly 200 counts as success; a 201 or 204 goes to onFailure with the body
                // text as the message.
                if (response.code() == 200) {
                    onResponse(data);
                } else {
                    onFailure(getError(response.code(), data));
                }
            }
        });
    }

    private static ErrorBundle getError(int code, String data) {
        return ErrorBundle.create(code, data);
    }

    public abstract void onResponse(String data);

    public abstract void onFailure(ErrorBundle error);

}
