/*
 * Static entry points that open the device-connection screens: upload-log dialog, web guide,
 * preparation, Bluetooth, access-point tips, device search and Wi-Fi setup. Each builds a Bundle
 * or Intent from its arguments under fixed extra keys and starts the target screen, so these keys
 * must match what those screens read. openWifiConfigByPk first loads the device config
 * asynchronously, and openFromScan picks the Wi-Fi screen from the device's first supported mode.
 */
package com.alvalix.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.H5ActionInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.helper.ViewModelUtils;
import com.q360.fastconnect.api.logic.guide.GuideCache;
import com.q360.fastconnect.api.logic.guide.GuideUrlStrategy;
import com.q360.fastconnect.api.model.ConnectModes;
import com.q360.fastconnect.api.model.PrepareModel;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.dialog.FcUploadLogDialog;
import com.q360.fastconnect.ui.BluetoothDirectActivity;
import com.q360.fastconnect.ui.FCApCompatTipsActivity;
import com.q360.fastconnect.ui.FCApSearchTipsActivity;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fastconnect.ui.FCPrepareActivity;
import com.q360.fastconnect.ui.FCSearchDeviceActivity;
import com.q360.fastconnect.ui.fragment.H5InfoFragment;
import com.q360.fastconnect.ui.fragment.ODWifiFragment;
import com.q360.voice.base.navigation.launcher.ActivityNavigator;
import com.q360.voice.base.iface.IDataCallback;

public class GuideNavigator {

    /**
     * The remark is sent as the dialog's bind SN, and the dialog is shown under the tag
     * UploadLogDialog.
     */
    public static void showUploadLogDialog(FragmentActivity context, String pk, String remark) {
        FcUploadLogDialog.createBuilder(context, context.getSupportFragmentManager())
                .setBindPk(pk).setBindSn(remark).show("UploadLogDialog");
    }

    public static void startConnectDevice(Activity context, String pk) {
        // A null mode is passed on to the network-config parameters.
        startConnectByMode(context, pk, null);
    }

    public static void startConnectByMode(Activity context, String pk, SupportMode mode) {
        H5ActionInfo actionInfo = new H5ActionInfo();
        actionInfo.name = "action_connect_device";
        // The pk and mode are packed into the action data that openConnectGuide later reads back.
        actionInfo.data = NetConfParams.getNetConfigParams(pk, mode);
        openConnectGuide(context, actionInfo);
    }

    public static void openConnectGuide(Activity context, H5ActionInfo actionInfo) {
        // actionInfo.data must hold NetConfParams, as startConnectByMode sets it; other data fails
        // the cast.
        NetConfParams netConfParams = (NetConfParams) actionInfo.data;
        GuideCache guideCache = new GuideCache();
        String title = "";

        // A non-empty guide URL cached for this pk wins; otherwise a URL is generated from the pk.
        GuidePageInfo pageInfo = guideCache.loadInfo(netConfParams.pk);
        String url;
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getConnNetGuideUrl())) {
            url = pageInfo.getConnNetGuideUrl();
        } else {
            url = new GuideUrlStrategy(netConfParams.pk).generateGuideUrl();
        }

        // The title passed on is empty.
        H5InfoFragment.startWithAction(context, url, title, actionInfo);
    }


    public static void openPrepare(Activity context, String pk) {
        Bundle bundle = new Bundle();
        // The preparation screen reads the pk from this key.
        bundle.putString("extra_prepare_bind_pk", pk);
        ActivityNavigator.startActivity(context, FCPrepareActivity.class, bundle);
    }

    public static void openPrepareWithMode(Activity context, String pk, SupportMode mode) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_prepare_bind_pk", pk);
        // Same as openPrepare, plus the mode under its own key.
        bundle.putSerializable("extra_support_mode", mode);
        ActivityNavigator.startActivity(context, FCPrepareActivity.class, bundle);
    }

    public static void openBluetoothDirect(Activity context, DeviceConfInfo2 confInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prepare_bind_config_info", confInfo);
        // The config object itself is passed as a Parcelable under the config key.
        ActivityNavigator.startActivity(context, BluetoothDirectActivity.class, bundle);
    }

    public static void openApCompatTips(Activity context, String pk) {
        Intent intent = new Intent(context, FCApCompatTipsActivity.class);
        intent.putExtra("extra_scan_pk", pk);
        // Results come back to the caller with request code 200, unlike openSearchTips, where the
        // caller chooses the code.
        context.startActivityForResult(intent, 200);
    }

    public static void openSearchTips(Activity context, int requestCode, String pk) {
        Intent intent = new Intent(context, FCApSearchTipsActivity.class);
        intent.putExtra("extra_scan_pk", pk);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openSearchDevice(Activity context, DeviceConfInfo2 confInfos, SupportMode mode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prepare_bind_config_info", confInfos);
        bundle.putSerializable("extra_support_mode", mode);
        ActivityNavigator.startActivity(context, FCSearchDeviceActivity.class, bundle);
    }

    public static void openWifiConfigByPk(final FragmentActivity currentActivity, String pk) {
        // The model is scoped to this activity, and the screen opens only after the config loads
        // successfully.
        PrepareModel prepareModel = ViewModelUtils.createProvider(currentActivity).get(PrepareModel.class);
        prepareModel.loadDeviceConfig(pk, new IDataCallback() {
            @Override
            public void success(Object data) {
                openWifiConfig((DeviceConfInfo2) data);
            }

            public void openWifiConfig(DeviceConfInfo2 info) {
                Bundle extras = new Bundle();
                extras.putString("extra_fragment_name", ODWifiFragment.class.getName());
                extras.putParcelable("extra_prepare_bind_config_info", info);
                // Mode index 0 is passed, the same value openFromScan uses.
                extras.putInt("extra_bind_mode_index", 0);
                ActivityNavigator.startActivity(currentActivity, FCCommonActivity.class, extras);
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {

            }
        });
    }


    public static void openFromScan(Activity context, ScanDeviceInfo fileInfo) {
        // The device config is looked up by the scanned product name; no match opens nothing.
        DeviceConfInfo2 deviceConfInfo2 = DeviceHelper.findDeviceConf(fileInfo.getProductScanName());
        if (deviceConfInfo2 != null) {
            SupportMode[] modes = ConnectModes.getModes(deviceConfInfo2);
            if (modes != null) {
                // Only the first supported mode decides the route.
                SupportMode mode = modes[0];
                switch (mode) {
                    // Bluetooth and access-point modes pass the scan info itself; other modes pass
                    // the looked-up config.
                    case BLE:
                    case BLE_AP:
                    case AP:
                        openScanWifi(context, fileInfo, 0);
                        break;
                    default:
                        openWifiConfigForDevice(context, deviceConfInfo2, 0);
                        break;
                }

            }
        }
    }

    /**
     * Opens the Wi-Fi fragment inside the common activity, seeded from scan info rather than a
     * device config.
     */
    public static void openScanWifi(Activity context, ScanDeviceInfo fileInfo, int index) {
        Bundle extras = new Bundle();
        extras.putString("extra_fragment_name", ODWifiFragment.class.getName());
        extras.putParcelable("extra_scan_device_info", fileInfo);
        extras.putInt("extra_bind_mode_index", index);
        ActivityNavigator.startActivity(context, FCCommonActivity.class, extras);
    }

    /**
     * Like openScanWifi, but carries the device config under the config key, as openWifiConfigByPk
     * does.
     */
    public static void openWifiConfigForDevice(Activity context, DeviceConfInfo2 confInfo2, int index) {
        Bundle extras = new Bundle();
        extras.putString("extra_fragment_name", ODWifiFragment.class.getName());
        extras.putParcelable("extra_prepare_bind_config_info", confInfo2);
        extras.putInt("extra_bind_mode_index", index);
        ActivityNavigator.startActivity(context, FCCommonActivity.class, extras);
    }
}
