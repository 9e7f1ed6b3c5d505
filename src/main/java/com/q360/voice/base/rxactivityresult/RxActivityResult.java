/*
 * Lets callers start an Intent for a result without handling onActivityResult themselves.
 * startForResult files the Intent and callback under a fresh id in a shared static map, then
 * launches HolderActivity with that id. HolderActivity looks the request up, starts the real
 * Intent, and on its result removes the entry, reports the result code and finishes. register must
 * have run before startForResult is called with a null Activity.
 */
package com.q360.voice.base.rxactivityresult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts a screen for result from any place that holds an Activity and hands the result to a
 * callback: a see-through HolderActivity (declared in the manifest) starts the screen and
 * finishes with its result.
 */
public class RxActivityResult {
    private static final String EXTRA_REQUEST_ID = "rx_activity_result_request_id";
    private static final String EXTRA_REQUEST_KEY = "rx_activity_result_request_key";
    /**
     * Ids start at 1 because of incrementAndGet, so the 0 that getIntExtra returns for a missing
     * extra never matches a request.
     */
    private static final AtomicInteger nextId = new AtomicInteger();
    /**
     * Written by callers and read by HolderActivity, so every access is synchronized on the map
     * itself.
     */
    private static final Map<Integer, Request> pending = new HashMap<>();
    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    /**
     * Tags the request, so a log tells which one a result belongs to.
     */
    public static void putRequestKey(Intent intent, String key) {
        intent.putExtra(EXTRA_REQUEST_KEY, key);
    }

    public static void startForResult(Activity activity, Intent intent, Callback callback) {
        int id = nextId.incrementAndGet();
        synchronized (pending) {
            pending.put(id, new Request(intent, callback));
        }
        Intent holder = new Intent(activity != null ? activity : application, HolderActivity.class);
        holder.putExtra(EXTRA_REQUEST_ID, id);
        // Starting an activity from the application context, outside any Activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (activity == null) {
            holder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(holder);
        } else {
            activity.startActivity(holder);
        }
    }

    private static Request take(int id) {
        synchronized (pending) {
            return pending.remove(id);
        }
    }

    public interface Callback {
        void onResult(Result<?> result);

        void onError(Throwable throwable);
    }

    private static class Request {
        final Intent intent;
        final Callback callback;

        Request(Intent intent, Callback callback) {
            this.intent = intent;
            this.callback = callback;
        }
    }

    public static class HolderActivity extends Activity {
        private Request request;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            int id = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
            synchronized (pending) {
                // Uses get, not remove, so the entry survives a recreation of this activity until
                // the result arrives.
                request = pending.get(id);
            }
            if (request == null) {
                finish();
                return;
            }
            // A recreated holder has already started the target screen, so it does not start it
            // again and waits for onActivityResult.
            if (savedInstanceState != null) {
                return;
            }
            try {
                startActivityForResult(request.intent, 1);
            } catch (RuntimeException e) {
                // The target could not be started, for example because no activity handles the
                // Intent. The entry is dropped, and the error is reported instead of a result.
                take(id);
                if (request.callback != null) {
                    request.callback.onError(e);
                }
                request = null;
                finish();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            take(getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
            if (request != null && request.callback != null) {
                // Only the result code reaches the callback; the returned Intent data is not
                // passed on.
                request.callback.onResult(new Result<>(resultCode));
            }
            request = null;
            finish();
        }
    }
}
