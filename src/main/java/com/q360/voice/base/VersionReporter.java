/*
 * Adds the app version to the HTTP headers sent through OkHttpManager.
 */
package com.q360.voice.base;

import android.content.Context;

import com.q360.fastconnect.net.OkHttpManager;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.event.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class VersionReporter {

    public static EventDispatcher dispatcher = new EventDispatcher();

    static {
        preload();
    }

    public static void reportVersion(Context context) {
        Map<String, String> h = new HashMap<>();
        // The value is the version name prefixed with speaker-android-, and it is sent under the
        // key version.
        h.put("version", "speaker-android-" + AppInfo.getVersionName(context));
        OkHttpManager.getInstance().addHeaders(h);
    }

    public static void preload() {

    }

}
