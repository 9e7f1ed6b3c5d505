package com.sdk.bind.navigation;

import android.app.Activity;
import android.content.Intent;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.model.ConnectModes;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.ui.FCCommonActivity;

/**
 * Stand-in of the binding SDK's navigator (com.sdk.bind.navigation), which no registry serves,
 * written from the prepare screen that calls it: each entry goes on with the connect mode at an
 * index of the device configuration's mode list. A mode that joins a camera found nearby (AP, BLE,
 * BLE_AP) opens fast connect's search screen, which hands the chosen camera to the Wi-Fi page;
 * the others (sound, QR code) open the Wi-Fi page (ODWifiFragment in FCCommonActivity) for the
 * configuration at that index.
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
        SupportMode mode = ConnectModes.getModeAt(device, index);
        if (mode == SupportMode.AP || mode == SupportMode.BLE || mode == SupportMode.BLE_AP) {
            GuideNavigator.openSearchDevice(activity, device, mode);
            return;
        }
        Intent intent = new Intent(activity, FCCommonActivity.class);
        intent.putExtra("extra_fragment_name", "com.q360.fastconnect.ui.fragment.ODWifiFragment");
        intent.putExtra("extra_prepare_bind_config_info", device);
        intent.putExtra("extra_bind_mode_index", index);
        activity.startActivity(intent);
    }
}
