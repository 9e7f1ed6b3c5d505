package com.melderio.cameraapp;

import android.content.Context;

import com.qihoo.iot.qvideosurveillance.architecture.BaseApplication;

/**
 * The app: keeps its context and the name of its shared preferences file, and starts the SDKs.
 */
public class CameraApplication extends BaseApplication {
    public static String spName = "camera_app";
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
