/*
 * Stores the Application in a static field so code without a Context can reach it; getApplication
 * throws until setApplication has run.
 */
package com.q360.voice.base;

import android.app.Application;

/**
 * 持有Application的 holder 类
 */
public class ApplicationHolder {

    private static Application application;

    public static Application getApplication() {
        if (application == null) {
            throw new IllegalArgumentException("SDK没有初始化！！！");
        }
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
