package com.q360.voice.base.common.utils;

import android.os.Build;

public class SdkVersion {

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * WifiNetworkSpecifier, for joining a hotspot through ConnectivityManager.requestNetwork.
     */
    public static boolean supportsNetworkSpecifier() {
        return isAtLeastQ();
    }

    /**
     * Network.bindSocket, for sending a socket over a network other than the default one.
     */
    public static boolean supportsSocketBinding() {
        return isAtLeastLollipop();
    }
}
