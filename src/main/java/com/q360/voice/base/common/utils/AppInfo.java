/*
 * Small lookups on the host package, other packages, location providers and the SDK's folders,
 * each falling back to a plain value when the system cannot answer.
 */
package com.q360.voice.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.io.File;

public class AppInfo {

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in a package, so it is turned into "" as well.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // Found means installed; on recent Android versions this also depends on the host
            // being allowed to see that package.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Location is on when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no LocationManager, location counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, so the internal cache is
        // used then.
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * The folder the SDK keeps its log files in.
     */
    public static String getLogDir(Context context) {
        // Only a path; nothing is created here, and LogPrinter makes the folders below it when it
        // writes.
        return new File(context.getFilesDir(), "log").getAbsolutePath();
    }
}
