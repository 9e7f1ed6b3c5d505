package com.q360.fastconnect.ui;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.CameraRadio;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.fragment.H5InfoFragment;
import com.q360.fastconnect.ui.fragment.ODWifiFragment;
import com.q360.fc.sdk.R;
import com.alvalix.sdk.core.GuideNavigator;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.ClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;

/**
 * Fast connect's screens as a host opens them: the guide page, the prepare screen and the Wi-Fi
 * page, where a camera (the camera stand-in) joins the home network by AP or BLE and the host's
 * connect listener hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreensTest {
    private FastConnectServer cloud;
    private CameraPeer camera;
    private IScanDeviceApi api;
    private FragmentActivity host;
    private WifiManager wifi;
    private final List<String> heard = new ArrayList<>();
    private final IConnectListener listener = new IConnectListener() {
        @Override public void deviceConnectStart() { }
        @Override public void deviceConnectError(int errCode, String errMsg) { heard.add("error " + errCode); }
        @Override public void deviceConnectDone(String token, IBindPage proxyPage) { heard.add("done " + token); }
        @Override public void bindPageFinished(int errCode) { }
    };

    @Before
    public void setUp() throws Exception {
        cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        RegionInfo region = new RegionInfo();
        region.setRegion("EU");
        region.setFc_port(8443);
        FCParameter parameter = new FCParameter();
        parameter.setRegionInfo(region);
        QHFastConnectManager.getInstance().initSDk(RuntimeEnvironment.getApplication(), new QFCConfig.Builder()
                .setAppKey("fcdemo-app-key").setAppSecret("fcdemo-app-secret").setUserInfoProvider(() -> parameter).build());
        waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().size() == 2);
        api = QHFastConnectManager.getInstance().getScanDeviceApi();
        api.addDeviceConnectListener(listener);
        host = Robolectric.setupActivity(FragmentActivity.class);
        // the phone's id, and the phone is on the home network
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // (the SDK keeps the application of its first set-up in the process)
        wifi = (WifiManager) ApplicationHolder.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(home);
    }

    @After
    public void tearDown() throws Exception {
        api.removeDeviceConnectListener(listener);
        if (camera != null) {
            camera.stop();
        }
        cloud.stop();
    }

    /** The activity the last screen started, created and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment shown(FCCommonActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static JsBridge bridge(FCCommonActivity guide) {
        return (JsBridge) shadowOf((WebView) guide.findViewById(R.id.web_view)).getJavascriptInterface("FcJsBridge");
    }

    /** The guide page's script calls the bridge (a WebView runs no script here). */
    private static void guidePageGoesOn(FCCommonActivity guide) {
        assertTrue(shown(guide) instanceof H5InfoFragment);
        bridge(guide).callNative("{\"method\":\"connectDeviceByPk\"}");
    }

    @Test
    public void connectDeviceByModelGoesFromTheGuidePageThroughPrepareToTheWifiPage() {
        api.connectDeviceByModel(host, "hcam1a2b3c4d5e6f");
        FCCommonActivity guide = next(FCCommonActivity.class);
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl().contains("pk=hcam1a2b3c4d5e6f"));
        bridge(guide).callNative("{}");
        assertTrue(!guide.isFinishing());
        guidePageGoesOn(guide);
        assertTrue(guide.isFinishing());
        next(FCPrepareActivity.class);
        ODWifiFragment page = (ODWifiFragment) shown(next(FCCommonActivity.class));
        assertEquals("HomeNet", ((EditText) page.getView().findViewById(R.id.et_id)).getText().toString());
    }

    @Test
    public void connectDeviceByModelWithAModeTheProductLacksReportsMinus17() {
        api.connectDeviceByModel(host, "hcam1a2b3c4d5e6f", SupportMode.BLE);
        guidePageGoesOn(next(FCCommonActivity.class));
        assertTrue(next(FCPrepareActivity.class).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error -17", heard.get(0));
    }

    @Test
    public void activeDeviceBySupportModeForSoundSendGoesOnToPrepareNotBackToTheGuide() {
        api.activeDeviceBySupportMode(host, "hcam5d6e7f8", SupportMode.SOUND_RECEIVE);
        guidePageGoesOn(next(FCCommonActivity.class));
        next(FCPrepareActivity.class);
        assertTrue(shown(next(FCCommonActivity.class)) instanceof ODWifiFragment);

        api.activeDeviceBySupportMode(host, "hcam5d6e7f8", SupportMode.SOUND_SEND);
        guidePageGoesOn(next(FCCommonActivity.class));
        next(FCPrepareActivity.class);
    }

    @Test
    public void connectDeviceByQROpensTheWifiPageOfTheProduct() {
        api.connectDeviceByQR(host, "hcam1a2b3c4d5e6f");
        FCCommonActivity page = next(FCCommonActivity.class);
        assertTrue(shown(page) instanceof ODWifiFragment);
        assertEquals(View.VISIBLE, page.findViewById(R.id.back_action_container).getVisibility());
    }

    /** The Wi-Fi page as the scan hands a found camera to it; the password typed, Next pressed. */
    private ODWifiFragment wifiPage(ScanDeviceInfo device, String password) throws Exception {
        GuideNavigator.openScanWifi(host, device, 0);
        FCCommonActivity activity = next(FCCommonActivity.class);
        ODWifiFragment page = (ODWifiFragment) shown(activity);
        ((EditText) activity.findViewById(R.id.et_pw)).setText(password);
        tap(activity.findViewById(R.id.btn_next));
        return page;
    }

    /** A tap the page takes as the user's first, not a double click (the clock here starts near 0). */
    public static void tap(View view) throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private void awaitHeard() throws Exception {
        waitFor(() -> {
            CameraRadio.joinRequestedNetwork(RuntimeEnvironment.getApplication(), 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !heard.isEmpty();
        });
    }

    @Test
    public void aCameraJoinsByApOnTheWifiPageAndAWrongPasswordIsReported() throws Exception {
        camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        System.setProperty("host.192.168.0.1:65360", camera.start());
        ScanDeviceInfo device = CameraRadio.found(camera, null);

        wifiPage(device, "not-the-password");
        awaitHeard();
        assertEquals("error 1004", heard.get(0));

        heard.clear();
        ODWifiFragment page = wifiPage(device, "home-net-pass");
        awaitHeard();
        assertEquals("done " + camera.getToken(), heard.get(0));
        ListView steps = (ListView) ((ViewGroup) page.getView().findViewById(R.id.wifi_step_parent)).getChildAt(0);
        assertEquals(4, steps.getAdapter().getCount());

        // the network joined is kept: the next page offers its password
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.frequency = 2437;
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        GuideNavigator.openScanWifi(host, device, 0);
        FCCommonActivity again = next(FCCommonActivity.class);
        assertEquals("HomeNet home-net-pass", ((EditText) again.findViewById(R.id.et_id)).getText() + " "
                + ((EditText) again.findViewById(R.id.et_pw)).getText());
    }

    @Test
    public void aCameraJoinsByBleOnTheWifiPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        camera = new CameraPeer(cloud, "hcam5d6e7f8");
        BluetoothDevice radio = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("02:00:00:00:00:01");
        CameraRadio.connectGatt(radio, camera);
        wifiPage(CameraRadio.found(camera, radio), "home-net-pass");
        awaitHeard();
        assertEquals("done " + camera.getToken(), heard.get(0));
    }
}
