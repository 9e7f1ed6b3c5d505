/*
 * Runs the SDK's network set-up end to end as one Robolectric test that prints each stage rather
 * than asserting. A local fast-connect server and a camera peer are started, and the SDK's host
 * names are mapped to them through host.* system properties. After initSDk the test fetches the
 * device configuration and a network code through blocking Answer callbacks. It then prepares the
 * phone's permissions, location, Wi-Fi and the camera's hotspot, and calls connectDeviceByModel in
 * AP mode. The guide, prepare, search and Wi-Fi screens are walked until the connect listener gets
 * a token, and the finally block stops both servers.
 */
package com.q360.fastconnect;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.FastConnectCloudTest;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.bean.WiFiStepInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.ConnectScreensTest;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fastconnect.ui.FCPrepareActivity;
import com.q360.fc.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CameraPeer;
import standin.FastConnectServer;

/**
 * The README's example of the network-setup SDK, not one of the tests: with the fast-connect
 * cloud's stand-in running, a host app sets the SDK up with its config and asks the cloud for the
 * device configuration and a network code; then a camera (the camera stand-in) joins the home
 * network through the SDK's guided set-up by AP, and the host's connect listener hears its token.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConnectExample {

    @Test
    public void fastConnect() throws Exception {
        // start returns the address the cloud serves on; each host.<name> property maps a name the
        // SDK calls to that address, and the guide page fetch below looks it up the same way.
        FastConnectServer cloud = new FastConnectServer();
        String served = cloud.start();
        System.setProperty("host.eu-fastconn-api.global.example", served);
        System.setProperty("host.life.vendor.example", served);
        CameraPeer camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        System.setProperty("host.192.168.0.1:65360", camera.start());
        try {
            // the host's app name, key and secret, the provider of its region and port, and its devices' names
            QFCConfig config = FastConnectCloudTest.hostConfig().setAppName("Camera").setScanMatcher(name -> name.startsWith("FC0")).build();
            QHFastConnectManager manager = QHFastConnectManager.getInstance();
            manager.initSDk(RuntimeEnvironment.getApplication(), config);
            // initSDk has to run before any other manager call, as getVersion, getConfig and the
            // API models below read the state it sets up.
            System.out.println("Fast connect " + manager.getVersion() + " set up for " + manager.getConfig().getAppName());

            // An Answer is passed as the callback and await blocks until the SDK delivers, so the
            // cloud calls read in sequence.
            Answer<List<DeviceConfInfo2>> configuration = new Answer<>();
            manager.getSdkApiModel().sdkGetFSConfiguration(configuration);
            System.out.println("Device configuration from the cloud:");
            // Each product prints its key, name, connect method and the Wi-Fi config methods from
            // its extra block.
            for (DeviceConfInfo2 product : configuration.await()) {
                System.out.println("  " + product.getProduct_key() + " \"" + product.getProduct_name() + "\" by "
                        + product.getConnect_method() + ", modes " + product.getExtra().getWifi_config().getMethod());
            }
            Answer<FCResDeviceCodeInfo> code = new Answer<>();
            manager.getSdkApiModel().sdkGetFSCode(code);
            System.out.println("Network code: " + code.await().getCode());

            // the phone: location allowed and on, on the home network, the camera's hotspot in range
            Application phone = RuntimeEnvironment.getApplication();
            // Gives the SDK a fixed ANDROID_ID to read from secure settings.
            Settings.Secure.putString(phone.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            // Location and Wi-Fi change permissions granted up front, so the set-up does not stop
            // to ask for them.
            shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CHANGE_WIFI_STATE);
            // GPS on, so location counts as switched on.
            shadowOf(phone.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // Connection info with SSID HomeNet makes the phone appear joined to the home network.
            WifiInfo home = ShadowWifiInfo.newInstance();
            shadowOf(home).setSSID("HomeNet");
            shadowOf(phone.getSystemService(WifiManager.class)).setConnectionInfo(home);
            // The camera's hotspot becomes the only Wi-Fi scan result.
            CameraRadio.hotspotInRange(camera.getHotspotName());

            // A one-element array lets the anonymous listener store the token that the wait below
            // polls.
            final String[] token = new String[1];
            manager.getScanDeviceApi().addDeviceConnectListener(new IConnectListener() {
                @Override public void deviceConnectStart() { System.out.println("  listener: connecting"); }
                @Override public void deviceConnectError(int errCode, String errMsg) {
                    System.out.println("  listener: failed, " + errCode + " \"" + errMsg + "\"");
                }
                // The host does the binding itself with the token and tells the SDK page it
                // succeeded through onShowBindSuccessView.
                @Override public void deviceConnectDone(String t, IBindPage page) {
                    System.out.println("  listener: connected, token " + t + "; the host binds the camera with it");
                    page.onShowBindSuccessView();
                    token[0] = t;
                }
                @Override public void bindPageFinished(int state) { }
            });
            System.out.println("Camera " + camera.getHotspotName() + " by AP:");
            // A plain FragmentActivity acts as the host screen that starts the set-up.
            manager.getScanDeviceApi().connectDeviceByModel(Robolectric.setupActivity(FragmentActivity.class),
                    camera.getProductKey(), SupportMode.AP);

            // the guide page, served plain: its script's call to the bridge is made here (a WebView runs no script)
            WebView web = ConnectScreensTest.next(FCCommonActivity.class).findViewById(R.id.web_view);
            // Robolectric's WebView only records the loaded URL, so the page is fetched from the
            // mapped host with the same path and read whole with the \A delimiter.
            URL url = new URL(shadowOf(web).getLastLoadedUrl());
            String html = new Scanner(new URL(System.getProperty("host." + url.getHost()) + url.getPath()).openStream(), "UTF-8").useDelimiter("\\A").next();
            Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
            Matcher call = Pattern.compile("callNative\\('([^']*)'\\)").matcher(html);
            // The title and the argument of callNative are pulled out by regex and passed to the
            // FcJsBridge interface, as the page's Next would; if either is absent, nothing is
            // called.
            if (title.find() && call.find()) {
                System.out.println("  guide page " + url + " \"" + title.group(1) + "\"; Next calls the bridge with " + call.group(1));
                ((JsBridge) shadowOf(web).getJavascriptInterface("FcJsBridge")).callNative(call.group(1));
            }
            ConnectScreensTest.next(FCPrepareActivity.class);
            // The camera found on the search screen is chosen; the Wi-Fi page opened for it
            // carries it in its extra_scan_device_info extra.
            FCCommonActivity page = ConnectScreensTest.chooseFoundCamera();
            ScanDeviceInfo chosen = page.getIntent().getParcelableExtra("extra_scan_device_info");
            System.out.println("  prepare screen; the search screen finds " + chosen.getProductScanName()
                    + ", chosen; the Wi-Fi page: " + ((TextView) page.findViewById(R.id.title)).getText());
            ((EditText) page.findViewById(R.id.et_pw)).setText("home-net-pass");
            System.out.println("  network " + ((EditText) page.findViewById(R.id.et_id)).getText() + ", password typed, Next");
            ConnectScreensTest.tap(page.findViewById(R.id.btn_next));
            // Each round hands network id 1 to every registered network callback, as if the
            // requested hotspot had come up, then moves the looper clock 500 ms so timers run,
            // until the listener has a token.
            waitFor(() -> {
                CameraRadio.joinRequestedNetwork(page, 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return token[0] != null;
            });
            // One last idle runs what was posted after the token arrived, before the steps and
            // title are read.
            shadowOf(Looper.getMainLooper()).idle();
            // The step list is the first child of wifi_step_parent; its adapter items are
            // WiFiStepInfo entries whose id and name are printed.
            ListView steps = (ListView) ((ViewGroup) page.findViewById(R.id.wifi_step_parent)).getChildAt(0);
            for (int i = 0; i < steps.getAdapter().getCount(); i++) {
                WiFiStepInfo step = (WiFiStepInfo) steps.getAdapter().getItem(i);
                System.out.println("  step " + step.id + ": " + step.name);
            }
            System.out.println("  page: " + ((TextView) page.findViewById(R.id.title)).getText());
        } finally {
            // Stopped in finally so both servers shut down even when a step throws.
            camera.stop();
            cloud.stop();
        }
    }
}
