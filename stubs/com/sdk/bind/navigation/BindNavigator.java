package com.sdk.bind.navigation;

import android.app.Activity;
import android.content.Intent;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.ui.FCCommonActivity;

/**
 * Stand-in of the binding SDK's navigator (com.sdk.bind.navigation), which no registry serves,
 * written from the prepare screen that calls it: each entry opens fast connect's own Wi-Fi page
 * (ODWifiFragment in FCCommonActivity) for the device's configuration, at the index of a connect
 * mode in the configuration's mode list.
 */
public class BindNavigator {

    /** At the index of the given mode (the first when it is null or not listed). */
    public static void open(Activity activity, DeviceConfInfo2 device, SupportMode mode) {
        int index = 0;
        if (mode != null && device.getExtra() != null && device.getExtra().getWifi_config() != null
                && device.getExtra().getWifi_config().getMethod() != null) {
            index = Math.max(0, device.getExtra().getWifi_config().getMethod().indexOf(mode.getMode()));
        }
        openAtMode(activity, device, index);
    }

    /** At the first mode. */
    public static void openDefault(Activity activity, DeviceConfInfo2 device) {
        openAtMode(activity, device, 0);
    }

    public static void openAtMode(Activity activity, DeviceConfInfo2 device, int index) {
        Intent intent = new Intent(activity, FCCommonActivity.class);
        intent.putExtra("extra_fragment_name", "com.q360.fastconnect.ui.fragment.ODWifiFragment");
        intent.putExtra("extra_prepare_bind_config_info", device);
        intent.putExtra("extra_bind_mode_index", index);
        activity.startActivity(intent);
    }
}
