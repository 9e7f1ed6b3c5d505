package com.q360.fastconnect.dialog;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.CameraRadio;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.device.DeviceInfo;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fc.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import standin.CameraPeer;
import standin.FastConnectServer;
import standin.LogServer;

/**
 * The device-log upload: the dialog has the phone join the camera's hotspot, pull the camera's
 * log, cache it and upload it to the log stand-in, then shows the upload's id.
 */
@RunWith(RobolectricTestRunner.class)
public class FcUploadLogDialogTest {
    private FastConnectServer cloud;
    private LogServer logs;
    private CameraPeer camera;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        logs = new LogServer("fcdemo-app-key", "fcdemo-app-secret");
        String logHost = logs.start();
        System.setProperty("host.eu-logdispatch-api.example", logHost);
        System.setProperty("host." + LogServer.BUCKET + "." + LogServer.OSS_ENDPOINT, logHost);
        camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        System.setProperty("host.192.168.0.1:65360", camera.start());
        RegionInfo region = new RegionInfo();
        region.setRegion("EU");
        region.setFc_port(8443);
        FCParameter parameter = new FCParameter();
        parameter.setRegionInfo(region);
        QHFastConnectManager.getInstance().initSDk(app, new QFCConfig.Builder()
                .setAppKey("fcdemo-app-key").setAppSecret("fcdemo-app-secret").setUserInfoProvider(() -> parameter)
                .setScanMatcher(name -> name.startsWith("FC0")).build());
        waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().containsKey(camera.getProductKey()));
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        logs.stop();
        cloud.stop();
    }

    @Test
    public void theDialogPullsTheCamerasLogOverItsHotspotAndUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = camera.getHotspotName();
        hotspot.capabilities = "[ESS]";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(hotspot));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        QHFastConnectManager.getInstance().getScanDeviceApi().uploadDeviceLog(activity, camera.getProductKey(), "sn-" + camera.getDeviceName());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UploadLogDialog") != null);
        FcUploadLogDialog dialog = (FcUploadLogDialog) activity.getSupportFragmentManager().findFragmentByTag("UploadLogDialog");
        // the user puts the camera in its setting mode, as the guide page shows, and the page answers
        dialog.getDialog().findViewById(R.id.btn_action).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(FCCommonActivity.class, guide).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        ((JsBridge) shadowOf(web).getJavascriptInterface("FcJsBridge")).callNative("{\"method\":\"connectDeviceByPk\"}");

        // the phone asks for the camera's hotspot once the scan found it
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        CameraRadio.joinRequestedNetwork(activity, 1);
        // the model hands on its messages 500 ms apart
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return dialog.getDialog().findViewById(R.id.success_action_layout).getVisibility() == View.VISIBLE;
        });

        View row = dialog.getDialog().findViewById(R.id.step_layout).findViewWithTag("5");
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_step_name)).getText().toString().contains(DeviceInfo.getDeviceM2(app)));
        assertEquals(1, logs.files().size());
        String kept = new String(logs.files().values().iterator().next(), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("request log"));
    }
}
