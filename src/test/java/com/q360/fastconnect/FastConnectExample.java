package com.q360.fastconnect;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.bean.WiFiStepInfo;
import com.q360.fastconnect.api.callback.FcScanDeviceCallBack;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.ConnectScreensTest;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fastconnect.ui.FCPrepareActivity;
import com.q360.fastconnect.ui.FCSearchDeviceActivity;
import com.q360.fc.sdk.R;
import com.qihoo.soundbird.SoundChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CameraPeer;
import standin.FastConnectServer;
import standin.LogServer;

/**
 * The README's example of the network-setup SDK, not one of the tests: with the fast-connect
 * cloud's stand-in running, a host app sets the SDK up with its config, then asks the cloud for the
 * device configuration and a network code. It prints both. Then, with the log stand-in and a
 * camera stand-in running, it uploads the camera's log through the SDK's dialog and prints the
 * upload's id and what the log stand-in kept. Then cameras (the camera stand-in) join the home
 * network through the SDK's guided set-up, and the host's connect listener hears how it went: by
 * AP and BLE, then, after finding a camera in range through the SDK's scans, by sound and by QR
 * code.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConnectExample {

    @Test
    public void fastConnect() throws Exception {
        FastConnectServer cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        LogServer logs = new LogServer("fcdemo-app-key", "fcdemo-app-secret");
        String logHost = logs.start();
        System.setProperty("host.eu-logdispatch-api.example", logHost);
        System.setProperty("host." + LogServer.BUCKET + "." + LogServer.OSS_ENDPOINT, logHost);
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
                    .setScanMatcher(name -> name.startsWith("FC0"))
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

            uploadDeviceLog(manager, cloud, logs);
            joinCameras(manager, cloud);
            findCameras(manager, cloud);
            joinBySoundAndQr(manager, cloud, logs);
        } finally {
            cloud.stop();
            logs.stop();
        }
    }

    /**
     * The host opens the device-log upload for a camera in setting mode near the phone; the user
     * starts it from the guide page (its script's bridge call is made here, as WebView runs none).
     */
    private static void uploadDeviceLog(QHFastConnectManager manager, FastConnectServer cloud, LogServer logs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CameraPeer camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        System.setProperty("host.192.168.0.1:65360", camera.start());
        CameraRadio.hotspotInRange(camera.getHotspotName());
        int kept = logs.files().size();
        try {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            manager.getScanDeviceApi().uploadDeviceLog(activity, camera.getProductKey(), "sn-" + camera.getDeviceName());
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UploadLogDialog") != null);
            Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UploadLogDialog")).getDialog();
            dialog.findViewById(R.id.btn_action).performClick();
            FragmentActivity guide = Robolectric.buildActivity(FCCommonActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            WebView page = guide.findViewById(R.id.web_view);
            ((JsBridge) shadowOf(page).getJavascriptInterface("FcJsBridge")).callNative("{\"method\":\"connectDeviceByPk\"}");
            waitFor(() -> !shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
            CameraRadio.joinRequestedNetwork(activity, 1);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return dialog.findViewById(R.id.success_action_layout).getVisibility() == View.VISIBLE;
            });
            TextView id = dialog.findViewById(R.id.step_layout).findViewWithTag("5").findViewById(R.id.tv_step_name);
            System.out.println("Device log of " + camera.getHotspotName() + " uploaded; the dialog shows \"" + id.getText() + "\"");
            List<String> paths = new ArrayList<>(logs.files().keySet());
            for (String path : paths.subList(kept, paths.size())) {
                System.out.println("The log stand-in keeps " + path + ":");
                System.out.print(new String(logs.files().get(path), StandardCharsets.UTF_8));
            }
        } finally {
            camera.stop();
        }
    }

    /**
     * The host opens the guided set-up of a product at a mode and listens for the result; the user
     * goes on through the guide page, the prepare screen, the search screen (which finds the camera
     * in range by the host's scan matcher) and the Wi-Fi page. A camera joins by AP, once with a
     * wrong password, then a second camera joins by BLE with the network picked from the page's list.
     */
    private void joinCameras(QHFastConnectManager manager, FastConnectServer cloud) throws Exception {
        // the phone: location allowed and on, Bluetooth on, on the home network
        Application phone = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(phone.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        WifiManager wifi = (WifiManager) phone.getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(home);
        System.setProperty("host.life.vendor.example", cloud.start());

        final boolean[] heard = new boolean[1];
        IScanDeviceApi api = manager.getScanDeviceApi();
        api.addDeviceConnectListener(new IConnectListener() {
            @Override public void deviceConnectStart() { System.out.println("  listener: connecting"); }
            @Override public void deviceConnectError(int errCode, String errMsg) {
                System.out.println("  listener: failed, " + errCode + " \"" + errMsg + "\"");
                heard[0] = true;
            }
            @Override public void deviceConnectDone(String token, IBindPage page) {
                System.out.println("  listener: connected, token " + token + "; the host binds the camera with it");
                page.onShowBindSuccessView();
                heard[0] = true;
            }
            @Override public void bindPageFinished(int state) { }
        });
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);

        CameraPeer apCamera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        System.setProperty("host.192.168.0.1:65360", apCamera.start());
        CameraRadio.hotspotInRange(apCamera.getHotspotName());
        System.out.println("Camera " + apCamera.getHotspotName() + " by AP, a wrong password:");
        join(api, host, apCamera, SupportMode.AP, "not-the-password", heard);
        System.out.println("Again, the right password:");
        join(api, host, apCamera, SupportMode.AP, "home-net-pass", heard);
        apCamera.stop();

        CameraPeer bleCamera = new CameraPeer(cloud, "hcam5d6e7f8");
        CameraRadio.connectGatt(CameraRadio.showCamera(bleCamera), bleCamera);
        // the home network in reach too
        ScanResult homeNet = new ScanResult();
        homeNet.SSID = "HomeNet";
        homeNet.frequency = 2437;
        homeNet.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Arrays.asList(homeNet, wifi.getScanResults().get(0)));
        System.out.println("Camera " + bleCamera.getBleName() + " by BLE, the network picked from the list:");
        join(api, host, bleCamera, SupportMode.BLE, null, heard);
    }

    /**
     * The guided set-up of the camera's product at the mode: the guide page (its script's bridge
     * call made here), the prepare screen, the search screen, where the user chooses the camera
     * found, then on its Wi-Fi page the password typed (or, when null, the network picked from the
     * page's list of networks in reach, with the password kept from an earlier join), Next, and
     * the steps shown until the listener hears the result.
     */
    private void join(IScanDeviceApi api, FragmentActivity host, CameraPeer camera, SupportMode mode, String password,
            final boolean[] heard) throws Exception {
        api.connectDeviceByModel(host, camera.getProductKey(), mode);
        WebView web = ConnectScreensTest.next(FCCommonActivity.class).findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        URL stand = new URL(url);
        URL served = new URL(System.getProperty("host." + stand.getHost()) + stand.getPath());
        String html = new Scanner(served.openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        Matcher call = Pattern.compile("callNative\\('([^']*)'\\)").matcher(html);
        if (title.find() && call.find()) {
            System.out.println("  guide page " + url + " \"" + title.group(1) + "\"; Next calls the bridge with " + call.group(1));
            ((JsBridge) shadowOf(web).getJavascriptInterface("FcJsBridge")).callNative(call.group(1));
        }
        ConnectScreensTest.next(FCPrepareActivity.class);
        FCCommonActivity page = ConnectScreensTest.chooseFoundCamera();
        ScanDeviceInfo chosen = page.getIntent().getParcelableExtra("extra_scan_device_info");
        System.out.println("  prepare screen; the search screen finds " + chosen.getProductScanName()
                + ", chosen; the Wi-Fi page: " + ((TextView) page.findViewById(R.id.title)).getText());
        EditText ssid = page.findViewById(R.id.et_id);
        EditText psw = page.findViewById(R.id.et_pw);
        if (password != null) {
            psw.setText(password);
        } else {
            ssid.setText("");
            psw.setText("");
            ssid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ssid.getRight(), 1, 0));
            RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wifi_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 600, 600);
            System.out.println("  networks listed: " + list.getAdapter().getItemCount() + ", picked the first");
            list.getChildAt(0).performClick();
        }
        System.out.println("  network " + ssid.getText() + ", password " + psw.getText().toString().replaceAll(".", "*"));
        heard[0] = false;
        ConnectScreensTest.tap(page.findViewById(R.id.btn_next));
        waitFor(() -> {
            CameraRadio.joinRequestedNetwork(page, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return heard[0];
        });
        shadowOf(Looper.getMainLooper()).idle();
        ListView steps = (ListView) ((ViewGroup) page.findViewById(R.id.wifi_step_parent)).getChildAt(0);
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            WiFiStepInfo step = (WiFiStepInfo) steps.getAdapter().getItem(i);
            System.out.println("  step " + step.id + ": " + step.name);
        }
        System.out.println("  page: " + ((TextView) page.findViewById(R.id.title)).getText());
    }

    /**
     * A camera in range (the camera stand-in, seen by the phone's Wi-Fi and Bluetooth): the auto
     * scan's popup shows it, a scan by its product key finds it in AP and in BLE mode, and the
     * search screen for an unknown product key finds nothing and shows its empty dialog.
     */
    private void findCameras(QHFastConnectManager manager, FastConnectServer cloud) throws Exception {
        // the phone as joinCameras left it; the camera's hotspot and advert in range
        CameraPeer camera = new CameraPeer(cloud, "hcam3e4f5a6b");
        CameraRadio.showCamera(camera);
        waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().containsKey(camera.getProductKey()));
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        IScanDeviceApi scan = manager.getScanDeviceApi();

        // the auto scan waits while an earlier scan task is held: the host ends it first
        scan.stopScanTask();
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
        FragmentActivity search = ConnectScreensTest.next(FCSearchDeviceActivity.class);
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

    /**
     * The host opens the guided set-up at the sound or QR mode (the listener above prints what it
     * hears); on the Wi-Fi page a user sets one camera up by sound and one by QR code, then tries
     * sound once more with a camera that hears the sound cut short.
     */
    private static void joinBySoundAndQr(QHFastConnectManager manager, FastConnectServer cloud, LogServer logs) throws Exception {
        final List<Object> results = new ArrayList<>();
        manager.getScanDeviceApi().addDeviceConnectListener(new IConnectListener() {
            @Override public void deviceConnectStart() { }
            @Override public void deviceConnectError(int errCode, String errMsg) { results.add(errCode); }
            @Override public void deviceConnectDone(String token, IBindPage proxyPage) { results.add(token); }
            @Override public void bindPageFinished(int errCode) { }
        });

        CameraPeer soundCamera = new CameraPeer(cloud, "hcam5d6e7f8");
        soundCamera.listenForSound();
        WifiPage page = WifiPage.open(soundCamera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
        System.out.println("Camera " + soundCamera.getDeviceName() + " by sound:");
        page.sendSound();
        page.received();
        WifiPage.waitWithClock(() -> results.size() == 1);
        page.close();
        soundCamera.stop();

        CameraPeer qrCamera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        page = WifiPage.open(qrCamera.getProductKey(), SupportMode.QR_CODE_RECEIVE, "home-net-pass");
        System.out.println("Camera " + qrCamera.getDeviceName() + " by QR code:");
        System.out.println("  the camera reads the QR code shown: " + page.showQrCode(qrCamera));
        page.received();
        WifiPage.waitWithClock(() -> results.size() == 2);
        page.close();

        // a failed set-up uploads the SDK's log (to the log stand-in)
        final int kept = logs.files().size();
        CameraPeer farCamera = new CameraPeer(cloud, "hcam5d6e7f8");
        // the camera does not hear the phone: the sound reaches it cut short
        final List<byte[]> air = new ArrayList<>();
        SoundChannel.Ear room = air::add;
        SoundChannel.listen(room);
        page = WifiPage.open(farCamera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
        System.out.println("Camera " + farCamera.getDeviceName() + " by sound, heard cut short:");
        page.sendSound();
        SoundChannel.stopListening(room);
        farCamera.hear(Arrays.copyOf(air.get(0), air.get(0).length - 8));
        System.out.println("  the camera joined: " + (farCamera.getToken() != null));
        page.received();
        // the page asks the cloud every 5 s, for up to 150 s
        WifiPage.waitWithClock(() -> results.size() == 3 && logs.files().size() > kept);
        System.out.println("  page: " + ((TextView) page.activity().findViewById(R.id.title)).getText() + ", "
                + ((TextView) page.activity().findViewById(R.id.tv_bind_error_log)).getText());
        List<String> paths = new ArrayList<>(logs.files().keySet());
        System.out.println("  the SDK's log uploaded: " + paths.subList(kept, paths.size()));
        page.close();
    }
}
