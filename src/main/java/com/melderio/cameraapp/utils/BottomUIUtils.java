package com.melderio.cameraapp.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system navigation bar at the bottom of the screen; a swipe shows it for a while.
 */
public class BottomUIUtils {
    public static void hideBottom(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
