/*
 * Makes sure Wi-Fi, location and Bluetooth are on, and reports the outcome through a boolean
 * callback. When a radio is already on, the callback fires at once with true. Otherwise, Wi-Fi and
 * location open the matching system settings screen through RxActivityResult and report the state
 * that is re-read when that screen returns. Bluetooth is instead switched on directly through the
 * adapter. Each method accepts a null callback, which simply drops the result.
 */
package com.q360.fastconnect.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.voice.ble.BleClient;
import com.q360.voice.ble.BleScanner;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.rxactivityresult.Result;
import com.q360.voice.base.rxactivityresult.RxActivityResult;

public class RadioEnabler {

    public static void enableWifi(final Activity activity, Bundle bundle, final BleScanner.BoolCallback callback){
        if (ApWifiManager.getInstance().isWifiEnabled()) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Each settings request is tagged with its own key: "wifi" here and "gps" for
            // location.
            RxActivityResult.putRequestKey(intent, "wifi");
            RxActivityResult.startForResult(activity, intent, new RxActivityResult.Callback() {
                @Override
                public void onResult(Result<?> result) {
                    int code = result.resultCode();
                    if (callback != null) {
                        // Success comes from re-reading the Wi-Fi state, not from the
                        // settings screen's result code.
                        callback.onResult(ApWifiManager.getInstance().isWifiEnabled());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // An error from RxActivityResult is reported as false, without re-reading the
                    // Wi-Fi state.
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });

        }

    }

    public static void enableGps(final Activity activity, final BleScanner.BoolCallback callback){
        if (AppInfo.isLocationEnabled(activity)) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            RxActivityResult.putRequestKey(intent, "gps");
            RxActivityResult.startForResult(activity, intent, new RxActivityResult.Callback() {
                @Override
                public void onResult(Result<?> result) {
                    if (callback != null) {
                        // As with Wi-Fi, the result is taken from AppInfo.isLocationEnabled after
                        // the screen returns, not from the result code.
                        callback.onResult(AppInfo.isLocationEnabled(activity));
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });

        }

    }

    public static void enableBluetooth(final Activity activity, final BleScanner.BoolCallback callback){
        if (BleClient.getInstance().isBluetoothEnabled()) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            BluetoothAdapter adapter = BleClient.getInstance().getBluetoothAdapter();
            // A device with no Bluetooth adapter reports false and skips the enable attempt.
            if (adapter == null) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            // enable() only starts turning Bluetooth on and returns whether that start succeeded.
            // So true here does not mean the adapter is already on when the callback runs.
            boolean enable = adapter.enable();
            if (callback != null) {
                callback.onResult(enable);
            }
            LogPrinter.d("ScanUtils enableBT enable "+enable);
        }
    }

}
