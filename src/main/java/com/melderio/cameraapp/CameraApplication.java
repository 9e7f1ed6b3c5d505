package com.melderio.cameraapp;

import android.content.Context;

import com.qihoo.iot.qvideosurveillance.architecture.BaseApplication;
import com.qihoo.qiotlink.manager.QilManager;

/**
 * The app: keeps its context and the name of its shared preferences file, and starts the SDKs.
 */
public class CameraApplication extends BaseApplication {
    public static String spName = "camera_app";
    /** The app's key and secret at the cloud. */
    private static final String APP_KEY = "camera_app";
    private static final String APP_SECRET = "camera_app_secret";
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        QilManager.getInstance().init(this, APP_KEY, APP_SECRET);
    }
}
