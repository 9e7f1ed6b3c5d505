/*
 * Keeps a process-wide record of live activities by hooking the Application's lifecycle callbacks.
 * ComponentInitializer calls init once with the Application. From then on, each created activity
 * is appended to the stack and each destroyed one is removed, and the remaining list is logged
 * after each change. A counter also follows start and stop events. All of this state lives in the
 * single instance returned by getInstance.
 */
package com.q360.voice.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.q360.voice.base.common.utils.LogPrinter;

import java.util.Stack;

public class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    private Application application;
    /**
     * Used as an ordered list: push appends at the end, so iteration runs from the oldest to the
     * newest created activity, and removal matches by equals.
     */
    private Stack<Activity> activityStack = new Stack<>();
    // number of activities currently between onStart and onStop
    private int startedCount = 0;

    private ActivityTracker() {
    }

    /**
     * The holder class is loaded on the first call, so the JVM builds exactly one instance at that
     * point.
     */
    public static ActivityTracker getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static final ActivityTracker instance = new ActivityTracker();
    }

    /**
     * Each call registers another set of callbacks, so calling it twice would push every activity
     * twice.
     */
    public void init(Application application) {
        this.application = application;
        registerLifecycle();
    }

    public boolean isTracked(Activity activity) {
        return activityStack.contains(activity);
    }

    public boolean isEmpty() {
        return activityStack == null || activityStack.isEmpty();
    }

    public void push(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    private void registerLifecycle() {
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        LogPrinter.d(TAG, "onActivityCreated:" + activity.getClass().getSimpleName());
                        push(activity);
                        printActivities();
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedCount--;
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        LogPrinter.d(TAG, "onActivityDestroyed:" + activity.getClass().getSimpleName());
                        // An empty stack returns before logging, so nothing is printed for a
                        // destroy that arrives after the last tracked activity is gone.
                        if (isEmpty()) return;
                        if (isTracked(activity)) {
                            removeActivity(activity);
                        }
                        printActivities();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }
                }
        );
    }

    private void printActivities() {
        for (Activity a : activityStack) {
            LogPrinter.d(TAG, "printActivity:" + a.getClass().getSimpleName() + " taskID:" + a.getTaskId());
        }
    }
}
