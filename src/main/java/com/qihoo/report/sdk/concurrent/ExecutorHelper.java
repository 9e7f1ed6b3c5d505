package com.qihoo.report.sdk.concurrent;

import android.content.Context;

import com.qihoo.sdk.myreport.common.ReportUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Wraps the SDK's executors so that a task that throws is logged instead of lost. A periodic task
 * that throws would otherwise never run again.
 */
public final class ExecutorHelper {
    private static String app = "";

    /** Keeps the app's package name for the logs of failed tasks. */
    public static synchronized void init(Context context) {
        app = context.getPackageName();
    }

    /** The same executor, with every Runnable it is given guarded. */
    @SuppressWarnings("unchecked")
    public static <T extends ExecutorService> T wrap(final T executor) {
        Class<?> type = executor instanceof ScheduledExecutorService ? ScheduledExecutorService.class : ExecutorService.class;
        return (T) Proxy.newProxyInstance(ExecutorHelper.class.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] instanceof Runnable) {
                            args[i] = guard((Runnable) args[i]);
                        }
                    }
                }
                try {
                    return method.invoke(executor, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    ReportUtils.error("Executor", app + ": task failed", e);
                }
            }
        };
    }
}
