package com.q360.fastconnect;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.ui.FCSearchDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;

/**
 * The README's example of the network-setup SDK, not one of the tests: with the fast-connect
 * cloud's stand-in running, a host app sets the SDK up with its config, then asks the cloud for the
 * device configuration and a network code. It prints both, then finds the camera in range.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConnectExample {

    @Test
    public void fastConnect() throws Exception {
        FastConnectServer cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        try {
            // the host's region and port, and its app key and secret
            RegionInfo region = new RegionInfo();
            region.setRegion("EU");
            region.setFc_port(8443);
            FCParameter parameter = new FCParameter();
            parameter.setRegionInfo(region);
            QFCConfig config = new QFCConfig.Builder()
                    .setAppName("Camera")
                    .setAppKey("fcdemo-app-key")
                    .setAppSecret("fcdemo-app-secret")
                    .setUserInfoProvider(() -> parameter)
                    .build();
            QHFastConnectManager manager = QHFastConnectManager.getInstance();
            manager.initSDk(RuntimeEnvironment.getApplication(), config);
            System.out.println("Fast connect " + manager.getVersion() + " set up for " + manager.getConfig().getAppName());

            Answer<List<DeviceConfInfo2>> configuration = new Answer<>();
            manager.getSdkApiModel().sdkGetFSConfiguration(configuration);
            System.out.println("Device configuration from the cloud:");
            for (DeviceConfInfo2 product : configuration.await()) {
                System.out.println("  " + product.getProduct_key() + " \"" + product.getProduct_name() + "\" by "
                        + product.getConnect_method() + ", modes " + product.getExtra().getWifi_config().getMethod());
            }

            Answer<FCResDeviceCodeInfo> code = new Answer<>();
            manager.getSdkApiModel().sdkGetFSCode(code);
            System.out.println("Network code: " + code.await().getCode());

            findCameras(manager, cloud);
        } finally {
            cloud.stop();
        }
    }

    /**
     * A camera in range (the camera stand-in, seen by the phone's Wi-Fi and Bluetooth): the auto
     * scan's popup shows it, a scan by its product key finds it in AP and in BLE mode, and the
     * search screen for an unknown product key finds nothing and shows its empty dialog.
     */
    private void findCameras(QHFastConnectManager manager, FastConnectServer cloud) throws Exception {
        // the phone: location allowed and on, Bluetooth on; the camera's hotspot and advert in range
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CameraPeer camera = new CameraPeer(cloud, "hcam3e4f5a6b");
        CameraRadio.showCamera(app, camera);
        waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().containsKey(camera.getProductKey()));
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        IScanDeviceApi scan = manager.getScanDeviceApi();

        scan.startAutoScan(screen);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("showResultView") != null);
        waitFor(() -> ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("showResultView")).getDialog() != null);
        System.out.println("Auto scan popup: " + texts(((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("showResultView")).getDialog().getWindow().getDecorView()));
        scan.stopAutoScan();

        for (SupportMode mode : new SupportMode[] {SupportMode.AP, SupportMode.BLE}) {
            List<ScanDeviceInfo> found = new ArrayList<>();
            scan.scanDeviceByPk(screen, camera.getProductKey(), camera.getDeviceName(), mode, false, new FcScanDeviceCallBack() {
                @Override public void onScanResultList(List<ScanDeviceInfo> list) { found.addAll(list); }
                @Override public void onScanFinish(int code, String reason) { }
            });
            waitFor(() -> !found.isEmpty());
            System.out.println("Scan by product key " + camera.getProductKey() + " in " + mode + " mode found "
                    + (mode == SupportMode.AP ? found.get(0).getScanApInfo().SSID : found.get(0).getBleDevice().getName()));
        }

        DeviceConfInfo2 unknown = new DeviceConfInfo2();
        unknown.setProduct_key("hcam00000000");
        GuideNavigator.openSearchDevice(screen, unknown, SupportMode.AP);
        FragmentActivity search = Robolectric.buildActivity(FCSearchDeviceActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return search.getSupportFragmentManager().findFragmentByTag("showEmptyView") != null;
        });
        System.out.println("Search for product key hcam00000000 found nothing: " + texts(((DialogFragment) search
                .getSupportFragmentManager().findFragmentByTag("showEmptyView")).getDialog().getWindow().getDecorView()));
    }

    /** The texts a view shows, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
