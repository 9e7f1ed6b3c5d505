package com.q360.fastconnect;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fc.sdk.R;
import com.qihoo.soundbird.SoundChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;
import standin.LogServer;

/**
 * The README's example of the network-setup SDK, not one of the tests: with the fast-connect
 * cloud's stand-in running, a host app sets the SDK up with its config, then asks the cloud for the
 * device configuration and a network code. It prints both. Then, with the log stand-in and a
 * camera stand-in running, it uploads the camera's log through the SDK's dialog and prints the
 * upload's id and what the log stand-in kept. Then it listens for the results of setting cameras
 * up, which a user does by sound and by QR code on the SDK's Wi-Fi page.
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
     * The host listens for the results of setting a camera up; on the Wi-Fi page a user sets one
     * camera up by sound and one by QR code, then tries sound once more with a camera that hears
     * the sound cut short.
     */
    private static void joinBySoundAndQr(QHFastConnectManager manager, FastConnectServer cloud, LogServer logs) throws Exception {
        final List<String> tokens = new ArrayList<>();
        manager.getScanDeviceApi().addDeviceConnectListener(new IConnectListener() {
            @Override public void deviceConnectStart() { System.out.println("  listener: connecting"); }
            @Override public void deviceConnectError(int errCode, String errMsg) { System.out.println("  listener: error " + errCode + " " + errMsg); }
            @Override public void deviceConnectDone(String token, IBindPage proxyPage) {
                System.out.println("  listener: connected, device token " + token);
                tokens.add(token);
            }
            @Override public void bindPageFinished(int errCode) { System.out.println("  listener: page closed in state " + errCode); }
        });

        CameraPeer soundCamera = new CameraPeer(cloud, "hcam5d6e7f8");
        soundCamera.listenForSound();
        WifiPage page = WifiPage.open(soundCamera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
        System.out.println("Camera " + soundCamera.getDeviceName() + " set up by sound:");
        page.sendSound();
        page.received();
        WifiPage.waitWithClock(() -> tokens.size() == 1);
        page.close();
        soundCamera.stop();

        CameraPeer qrCamera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        page = WifiPage.open(qrCamera.getProductKey(), SupportMode.QR_CODE_RECEIVE, "home-net-pass");
        System.out.println("Camera " + qrCamera.getDeviceName() + " set up by QR code:");
        System.out.println("  the camera reads the QR code shown: " + page.showQrCode(qrCamera));
        page.received();
        WifiPage.waitWithClock(() -> tokens.size() == 2);
        page.close();

        // a failed set-up uploads the SDK's log (to the log stand-in)
        final int kept = logs.files().size();
        CameraPeer farCamera = new CameraPeer(cloud, "hcam5d6e7f8");
        // the camera does not hear the phone: the sound reaches it cut short
        final List<byte[]> air = new ArrayList<>();
        SoundChannel.Ear room = air::add;
        SoundChannel.listen(room);
        page = WifiPage.open(farCamera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
        System.out.println("Camera " + farCamera.getDeviceName() + " set up by sound, heard cut short:");
        page.sendSound();
        SoundChannel.stopListening(room);
        farCamera.hear(Arrays.copyOf(air.get(0), air.get(0).length - 8));
        System.out.println("  the camera joined: " + (farCamera.getToken() != null));
        page.received();
        // the page asks the cloud every 5 s, for up to 150 s
        final Activity wifi = page.activity();
        WifiPage.waitWithClock(() -> wifi.findViewById(R.id.fail_container).getVisibility() == View.VISIBLE);
        System.out.println("  the page shows: " + ((TextView) wifi.findViewById(R.id.title)).getText() + " - "
                + ((TextView) wifi.findViewById(R.id.tv_bind_error_log)).getText());
        WifiPage.waitWithClock(() -> logs.files().size() > kept);
        List<String> paths = new ArrayList<>(logs.files().keySet());
        System.out.println("  the SDK's log uploaded: " + paths.subList(kept, paths.size()));
        page.close();
    }
}
