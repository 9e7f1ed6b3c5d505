/*
 * Static helpers for the fast-connect flow. They resolve scanned Wi-Fi names to device
 * configurations and build display names for scanned devices. They launch the app package named in
 * a configuration, or open its URL when that app is not installed. They also decide whether an
 * auto-scan popup may appear over the current screen, reading listeners and name lists from
 * FastConnectApiImpl and configurations from DeviceConfigManager.
 */
package com.q360.fastconnect.api.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.PopWindowType;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.AutoScanConnectListener;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.fastconnect.naming.NameFormatter;
import com.q360.fastconnect.naming.NameFormatterFactory;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.AppUtils;
import com.q360.voice.base.common.utils.CollectionUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceHelper {

    public static boolean resetOrientation(Activity activity) {
        try {
            // The hidden mActivityInfo field is reached by reflection; if it is missing or
            // inaccessible, the exception is printed and false is returned.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File getCacheFile(Context context,String fileKey) {
        // The file sits in the log directory; nothing is created on disk.
        String logDir = AppInfo.getLogDir(context);
        return new File(logDir, fileKey);
    }

    public static void sendStatusEvent() {
        FastConnectBootstrap.callbackRegistry.dispatch(9, null);
    }

    /**
     * Exact, case-sensitive membership test; a null or empty list gives false.
     */
    public static boolean isProductListed(String productKey) {
        List<String> productKeys = FastConnectApiImpl.getInstance().getScanDeviceNames();
        if (CollectionUtils.isEmpty(productKeys)) {
            return false;
        }
        return productKeys.contains(productKey);
    }

    public static String getFormattedName(ScanDeviceInfo info) {
        NameFormatter formatter = NameFormatterFactory.create(info);
        // Returns an empty string when the factory gives no formatter for this info.
        return formatter == null ? "" : formatter.format(info.getProductScanName());
    }

    public static String getDisplayName(ScanDeviceInfo info) {
        String displayName = "";
        if (info == null || info.getDeviceInfo() == null) {
            return displayName;
        }
        displayName = info.getProductScanName();
        String productName = info.getDeviceInfo().getProduct_name();
        // Scan names longer than four characters add their last four: scan name ABCD1234 with
        // product name Speaker gives Speaker-1234, while a scan name of four or fewer characters
        // returns the product name alone.
        if (displayName.length() > 4) {
            int len = displayName.length();
            String lastTag = displayName.substring(len - 4, len);
            productName = productName + "-%s";
            productName = String.format(productName, lastTag);
        }
        return productName;
    }

    public static DeviceConfInfo2 findDeviceConf(String wifiName) {
        if (TextUtils.isEmpty(wifiName)) {
            return null;
        }
        // This may read preferences on first use, through getDeviceConfigs.
        HashMap<String, DeviceConfInfo2> configs = DeviceConfigManager.getInstance().getDeviceConfigs();
        if (configs.size() == 0) {
            return null;
        }
        // Only names passing a DeviceMatcher scan matcher are checked. The first configuration
        // whose product key appears anywhere in the name wins, and HashMap order decides which one
        // when several match. An empty product key matches every name.
        if (DeviceMatcher.matchesAnyScanMatcher(wifiName)) {
            Collection<DeviceConfInfo2> values = configs.values();
            if (values != null && values.size() > 0) {
                Iterator<DeviceConfInfo2> iterator = values.iterator();
                while (iterator.hasNext()) {
                    DeviceConfInfo2 conf = iterator.next();
                    if (conf.getProduct_key() != null && wifiName.contains(conf.getProduct_key())) {
                        return conf;
                    }
                }
            }
        }
        return null;
    }

    public static void openDeviceApp(Activity activity, DeviceConfInfo2 deviceInfo) {
        if (deviceInfo == null || activity == null) {
            return;
        }
        String packageName = deviceInfo.getAndroid_package();
        // If the app is not installed, the configured URL is opened; if it is installed but has no
        // launch intent, nothing happens.
        if (!AppInfo.isAppInstalled(activity, packageName)) {
            AppUtils.openUrl(activity, deviceInfo.getAndroid_url());
        } else {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    // 返回 true 表示本进程当前不处于前台
    public static boolean isAppInForeground() {
        Application application = ApplicationHolder.getApplication();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this package's own process entry is examined; if it is not listed, the method
        // returns false.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(ApplicationHolder.getApplication().getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean shouldShowPopup(FragmentActivity activity) {

        // A listener whose type is not NONE decides alone: NOT_ALLOW gives false and any other
        // type gives true. NONE or no listener falls through to the name lists.
        AutoScanConnectListener listener = FastConnectApiImpl.getInstance().getAutoScanConnectListener();
        if (listener != null) {
            PopWindowType type = FastConnectApiImpl.getInstance().getAutoScanConnectListener().getPopWindowType();
            if (type != PopWindowType.NONE) {
                return type != PopWindowType.NOT_ALLOW;
            }
        }

        String componentName = activity.getClass().getSimpleName();

        // When AP names exist, the popup is shown only if the activity or one of its top-level
        // fragments is listed by simple class name, and the BLE list is never consulted.
        List<String> apNames = FastConnectApiImpl.getInstance().getApDeviceNames();
        if (apNames.size() > 0) {
            if (apNames.contains(componentName)) {
                return true;
            }
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    String fragmentName = fragment.getClass().getSimpleName();
                    if (apNames.contains(fragmentName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        // BLE names act as a block list: a listed activity or top-level fragment suppresses the
        // popup; otherwise, and when both lists are empty, it is shown.
        List<String> bleNames = FastConnectApiImpl.getInstance().getBleDeviceNames();
        if (bleNames.size() > 0) {
            if (bleNames.contains(componentName)) {
                return false;
            }

            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    String fragmentName = fragment.getClass().getSimpleName();
                    if (bleNames.contains(fragmentName)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 取拆分后的最后一段
     */
    public static String getLastSegment(String productScanName) {
        if (TextUtils.isEmpty(productScanName)) {
            return "";
        }
        // A name that splits into three fields yields the third; a null split gives an empty
        // string.
        String[] fields = DeviceMatcher.splitSsid(productScanName);
        if (fields == null) {
            return "";
        }
        return fields[fields.length - 1];
    }
}
