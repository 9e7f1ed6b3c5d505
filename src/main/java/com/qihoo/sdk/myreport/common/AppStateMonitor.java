package com.qihoo.sdk.myreport.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the application's activities. Each started screen is an enter and each stopped one a
 * leave, told with the number of screens then started; a screen stopped and started again to be
 * recreated (a configuration change) is told as mock. When the last screen leaves for good the
 * app is inactive.
 */
public final class AppStateMonitor {

    public interface Callback {
        void onInactive();

        void onEnter(boolean mock, int state);

        void onLeave(boolean mock, int state);
    }

    private static final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    /** Screens shown since takeScreens last ran, by class name, with how many times each was shown. */
    private static final Map<String, Integer> screens = new LinkedHashMap<>();
    private static boolean registered;
    private static int started;
    private static boolean recreating;

    public static synchronized void register(Context context, Callback callback) {
        if (!registered) {
            registered = true;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Listener());
        }
        callbacks.add(callback);
    }

    /** The screens shown since the last call. */
    public static synchronized Map<String, Integer> takeScreens() {
        Map<String, Integer> shown = new LinkedHashMap<>(screens);
        screens.clear();
        return shown;
    }

    private static synchronized boolean enter(Activity activity) {
        started++;
        boolean mock = recreating;
        recreating = false;
        if (!mock) {
            String name = activity.getClass().getSimpleName();
            Integer times = screens.get(name);
            screens.put(name, times == null ? 1 : times + 1);
        }
        return mock;
    }

    private static synchronized boolean leave(Activity activity) {
        started--;
        recreating = activity.isChangingConfigurations();
        return recreating;
    }

    private static final class Listener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            boolean mock = enter(activity);
            for (Callback callback : callbacks) {
                callback.onEnter(mock, started);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean mock = leave(activity);
            for (Callback callback : callbacks) {
                callback.onLeave(mock, started);
            }
            if (started == 0 && !mock) {
                for (Callback callback : callbacks) {
                    callback.onInactive();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
