/*
 * Robolectric tests of the SDK's device scanning: the auto scan with its popup, the ignore list
 * and its two-minute window, the match rules of the popup callback and a keyed filter, scans by
 * product key in AP, BLE and BLE_AP modes, and the location permission dialog. Before each test a
 * new local fast-connect server is started and the SDK is set up against it and bound to this
 * test's application. The test waits for PK's config, turns on permissions, GPS and Bluetooth, and
 * shows a camera peer for PK to the Wi-Fi and BLE scans. After each test both scans are stopped
 * and the server is shut down.
 */
package com.q360.fastconnect.api;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.CameraRadio;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.filter.DefaultAutoScanCallback;
import com.q360.fastconnect.api.filter.KeyedScanFilter;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.dialog.FcDeviceScanDialog;
import com.q360.fastconnect.ui.ConnectScreensTest;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ActivityTracker;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.rxactivityresult.RxActivityResult;
import com.q360.voice.ble.BleClient;
import com.q360.voice.ble.BleScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;

/**
 * Finding a camera (the camera stand-in, seen by the phone's radio) through the SDK's scan API: the
 * auto scan with its popup and ignore list, and the scan by product key in each mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {
    /**
     * Product key of the camera most tests scan for; setUpPhone waits until the device configs
     * hold it.
     */
    private static final String PK = "hcam3e4f5a6b";
    private FastConnectServer cloud;
    private CameraPeer camera;
    private FragmentActivity activity;
    /**
     * One shared instance for all tests; tearDown stops its auto scan and scan task so none
     * carries on into the next test.
     */
    private final FastConnectApiImpl api = FastConnectApiImpl.getInstance();

    /** What one scan by product key reported. */
    static class Found implements FcScanDeviceCallBack {
        /**
         * Collects every list reported across callbacks.
         */
        final List<ScanDeviceInfo> devices = new ArrayList<>();
        /**
         * Stays null until onScanFinish, so a test can wait on it for a scan that finds nothing.
         */
        Integer finish;

        @Override public void onScanResultList(List<ScanDeviceInfo> list) { devices.addAll(list); }
        @Override public void onScanFinish(int code, String reason) { finish = code; }
    }

    /**
     * initSDk sets up once per process and each test has an application of its own: the SDK's parts
     * that hold the application are bound to this one (not ComponentInitializer.init again, whose
     * version header would add a second signing of every request).
     */
    public static void bindTo(Application app) {
        ApplicationHolder.setApplication(app);
        BleClient.getInstance().init(app);
        ActivityTracker.getInstance().init(app);
        RxActivityResult.register(app);
    }

    /** The SDK set up for this test's application, a phone with location and Bluetooth on that sees the camera. */
    public static CameraPeer setUpPhone(FastConnectServer cloud) throws Exception {
        // The SDK is set up against this cloud first, and bindTo then points its
        // application-holding parts at this test's application.
        FastConnectCloudTest.setUpSdk(cloud);
        Application app = RuntimeEnvironment.getApplication();
        bindTo(app);
        // After clearCache the wait blocks until PK is in the device configs again.
        QHFastConnectManager.getInstance().clearCache();
        waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().containsKey(PK));
        // The Bluetooth scan and connect permissions are granted along with location, so BLE scans
        // can start without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CameraPeer camera = new CameraPeer(cloud, PK);
        // showCamera makes the camera's hotspot the only Wi-Fi result and adds its advert to the
        // BLE scans.
        CameraRadio.showCamera(camera);
        return camera;
    }

    @Before
    public void setUp() throws Exception {
        cloud = new FastConnectServer();
        camera = setUpPhone(cloud);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        api.stopAutoScan();
        api.stopScanTask();
        cloud.stop();
    }

    /**
     * Looked up by its tag each time, so null means the popup is not shown or has been removed.
     */
    private FcDeviceScanDialog popup() {
        return (FcDeviceScanDialog) activity.getSupportFragmentManager().findFragmentByTag("showResultView");
    }

    @Test
    public void autoScanShowsTheCameraInThePopupUntilTheUserClosesIt() throws Exception {
        final List<List<ScanDeviceInfo>> rounds = new ArrayList<>();
        api.startAutoScan(activity);
        // Each round of the auto scan adds its list of found devices to rounds.
        api.addAutoScanDeviceCallback(rounds::add);
        waitFor(() -> popup() != null && popup().getDialog() != null);
        TextView name = popup().getDialog().findViewById(R.id.tv_fc_module_only_device_name);
        // The popup names the single camera it found.
        assertEquals("Found Home Camera C3-c3a0001", name.getText().toString());

        // closed without connecting: the camera is ignored, a new scan sees it and shows nothing
        popup().dismiss();
        waitFor(() -> popup() == null);
        rounds.clear();
        api.refreshScan();
        waitFor(() -> !rounds.isEmpty());
        // Idling runs any popup show that the scan posted, so the null check that follows is
        // meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(camera.getHotspotName(), rounds.get(0).get(0).getProductScanName());
        assertNull(popup());

        // Off the ignore list, the camera is shown in the popup again on the next scan.
        api.removeIgnoreDevice(camera.getHotspotName());
        api.refreshScan();
        waitFor(() -> popup() != null);

        api.stopAutoScan();
        // Stopping the auto scan also stops the BLE scanner.
        assertFalse(BleScanner.getInstance().isScanning());
    }

    @Test
    public void twoCamerasInRangeShowOnePopup() throws Exception {
        WifiManager wifi = ApplicationHolder.getApplication().getSystemService(WifiManager.class);
        // The first camera's hotspot is kept, because showCamera replaces the Wi-Fi results with
        // the second camera's alone; both are then set together.
        ScanResult first = wifi.getScanResults().get(0);
        CameraRadio.showCamera(new CameraPeer(cloud, "hcam1a2b3c4d5e6f"));
        shadowOf(wifi).setScanResults(Arrays.asList(first, wifi.getScanResults().get(0)));
        api.startAutoScan(activity);
        waitFor(() -> popup() != null);
        api.refreshScan();
        // Two seconds of looper time let the refreshed scan report both cameras; a single fragment
        // means one popup, not one per camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void connectOnThePopupForAProductTheHostDoesNotListSendsTheUserToItsApp() throws Exception {
        api.startAutoScan(activity);
        waitFor(() -> popup() != null && popup().getDialog() != null);
        // Connect on the popup opens a status screen for a product the host does not list, and its
        // button starts an activity for the product's app link.
        ConnectScreensTest.tap(popup().getDialog().findViewById(R.id.btn_device_scan));
        FCCommonActivity status = ConnectScreensTest.next(FCCommonActivity.class);
        assertEquals("Open Vendor Home to use it", ((TextView) status.findViewById(R.id.tv_san_status_sub_txt)).getText().toString());
        status.findViewById(R.id.btn_device_scan).performClick();
        assertEquals("https://app.vendor.example/home/android", shadowOf(status).getNextStartedActivity().getDataString());
    }

    @Test
    public void anIgnoredDeviceIsAllowedTwoMinutesAfterItWasIgnoredUnlessIgnoredForGood() {
        String name = camera.getHotspotName();
        // Ignored 60 s ago is inside the two-minute window, so not allowed; 130 s ago is past 120
        // s, so allowed; a time of -1 keeps it ignored until removed.
        api.addIgnoreDevice(System.currentTimeMillis() - 60000, name);
        assertFalse(api.isUserAllowScan(name));
        api.addIgnoreDevice(System.currentTimeMillis() - 130000, name);
        assertTrue(api.isUserAllowScan(name));
        api.addIgnoreDevice(-1, name);
        assertFalse(api.isUserAllowScan(name));
        api.removeIgnoreDevice(name);
        assertTrue(api.isUserAllowScan(name));
    }

    @Test
    public void theAutoScanPopupTakesWiFiProductsAndAScanByNameTakesTheNameSuffix() {
        // c3 carries PK's config and the camera's hotspot name; b2 carries hcam5d6e7f8's config.
        ScanDeviceInfo c3 = new ScanDeviceInfo();
        c3.setProductScanName(camera.getHotspotName());
        c3.setDeviceInfo(DeviceConfigManager.getInstance().getDeviceConfigs().get(PK));
        ScanDeviceInfo b2 = new ScanDeviceInfo();
        b2.setProductScanName("FC02-hcam5d6e7f8-b2a0001");
        b2.setDeviceInfo(DeviceConfigManager.getInstance().getDeviceConfigs().get("hcam5d6e7f8"));
        // The popup's callback takes c3 and rejects b2.
        assertTrue(new DefaultAutoScanCallback().matches(c3));
        assertFalse(new DefaultAutoScanCallback().matches(b2));

        // With PK, the name c3a0001 matches c3's hotspot name and c3a0002 does not; another
        // product key with an empty name also fails.
        KeyedScanFilter filter = new KeyedScanFilter();
        filter.setProductKey(PK);
        filter.setScanName("c3a0001");
        assertTrue(filter.matches(c3));
        filter.setScanName("c3a0002");
        assertFalse(filter.matches(c3));
        filter.setProductKey("hcam5d6e7f8");
        filter.setScanName("");
        assertFalse(filter.matches(c3));
    }

    @Test
    public void scanByProductKeyFindsTheCameraInEachModeAndAnUnknownKeyNothing() throws Exception {
        // Each mode's scan is asked for PK and the camera's hotspot name; the mode name is the
        // assertion message, so a failure shows which mode found nothing.
        for (SupportMode mode : new SupportMode[] {SupportMode.AP, SupportMode.BLE, SupportMode.BLE_AP}) {
            Found found = new Found();
            api.scanDeviceByPk(activity, PK, camera.getHotspotName(), mode, false, found);
            waitFor(() -> !found.devices.isEmpty());
            assertEquals(mode.toString(), camera.getHotspotName(), found.devices.get(0).getProductScanName());
        }
        Found ble = new Found();
        // The BLE-only scan reports a BluetoothDevice whose name is the camera's BLE name from its
        // advert.
        api.scanBleDeviceByModel(activity, PK, "", ble);
        waitFor(() -> !ble.devices.isEmpty());
        assertEquals(camera.getBleName(), ble.devices.get(0).getBleDevice().getName());
        api.stopScanTask();

        // after the scans that found it (each stopped on its match), a scan for another key runs its time out
        Found unknown = new Found();
        // No camera has this key, so the scan can only end by timing out; each poll moves the
        // looper clock 5 s until onScanFinish has reported.
        api.scanDeviceByPk(activity, "hcam00000000", "", SupportMode.AP, false, unknown);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return unknown.finish != null;
        });
        assertTrue(unknown.devices.isEmpty());
    }

    @Test
    public void withoutLocationTheScanAsksThroughItsDialogAndScansOnceAllowed() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is denied so the scan shows its fcPermissionDialog before scanning.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        Found found = new Found();
        api.scanDeviceByPk(activity, PK, "", SupportMode.AP, false, found);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fcPermissionDialog") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fcPermissionDialog"))
                .getDialog().findViewById(R.id.atv_fc_per_fragment_dialog_ensure).performClick();

        // Robolectric records the request without answering it; the test grants location and
        // delivers the result as both granted, after which the scan runs and finds the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> !found.devices.isEmpty());
        assertEquals(camera.getHotspotName(), found.devices.get(0).getProductScanName());
    }
}
