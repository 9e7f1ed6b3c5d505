package com.q360.fastconnect.ui;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.fastconnect.CameraRadio;
import com.q360.fastconnect.api.DeviceScanTest;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.fragment.H5InfoFragment;
import com.q360.fastconnect.ui.fragment.ODWifiFragment;
import com.q360.fc.sdk.R;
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
import java.util.Arrays;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;

/**
 * Fast connect's screens as a host opens them: the guide page, the prepare screen, the search
 * screen and the Wi-Fi page, where a camera (the camera stand-in) joins the home network by AP or
 * BLE and the host's connect listener hears the result.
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
        // the phone set to scan, with a camera of product hcam3e4f5a6b in range
        camera = DeviceScanTest.setUpPhone(cloud);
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
        api.stopScanTask();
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
    public static void guidePageGoesOn(FCCommonActivity guide) {
        assertTrue(shown(guide) instanceof H5InfoFragment);
        bridge(guide).callNative("{\"method\":\"connectDeviceByPk\"}");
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

    /**
     * On the search screen the prepare screen opened: the camera in range found and chosen. The
     * Wi-Fi page it opens for the camera.
     */
    public static FCCommonActivity chooseFoundCamera() throws Exception {
        FCSearchDeviceActivity search = next(FCSearchDeviceActivity.class);
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("showResultView") != null
                && ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("showResultView")).getDialog() != null);
        tap(((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("showResultView")).getDialog()
                .findViewById(R.id.btn_device_scan));
        return next(FCCommonActivity.class);
    }

    /** The guided set-up of the product at the mode (none: its first): the Wi-Fi page for the camera found. */
    private FCCommonActivity wifiPage(String pk, SupportMode mode) throws Exception {
        if (mode == null) {
            api.connectDeviceByModel(host, pk);
        } else {
            api.connectDeviceByModel(host, pk, mode);
        }
        FCCommonActivity guide = next(FCCommonActivity.class);
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl().contains("pk=" + pk));
        guidePageGoesOn(guide);
        assertTrue(guide.isFinishing());
        next(FCPrepareActivity.class);
        return chooseFoundCamera();
    }

    /** On the Wi-Fi page: the password typed, Next pressed. */
    private static ODWifiFragment join(FCCommonActivity activity, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.et_pw)).setText(password);
        tap(activity.findViewById(R.id.btn_next));
        return (ODWifiFragment) shown(activity);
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
        System.setProperty("host.192.168.0.1:65360", camera.start());
        // set up without a mode: at the product's first, AP
        ODWifiFragment refused = join(wifiPage(camera.getProductKey(), null), "not-the-password");
        awaitHeard();
        assertEquals("error 1004", heard.get(0));
        assertEquals(View.VISIBLE, refused.getView().findViewById(R.id.back_action_container).getVisibility());

        heard.clear();
        ODWifiFragment page = join(wifiPage(camera.getProductKey(), SupportMode.AP), "home-net-pass");
        awaitHeard();
        assertEquals("done " + camera.getToken(), heard.get(0));
        ListView steps = (ListView) ((ViewGroup) page.getView().findViewById(R.id.wifi_step_parent)).getChildAt(0);
        assertEquals(4, steps.getAdapter().getCount());
        // the back arrow, ignored since the page began connecting, is not shown
        assertEquals(View.GONE, page.getView().findViewById(R.id.back_action_container).getVisibility());
        // the home network is suggested back with its password
        assertEquals("home-net-pass", wifi.getNetworkSuggestions().get(0).getPassphrase());

        // the network joined is kept: the next page offers its password
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.frequency = 2437;
        shadowOf(wifi).setScanResults(Arrays.asList(wifi.getScanResults().get(0), home));
        FCCommonActivity again = wifiPage(camera.getProductKey(), SupportMode.AP);
        assertEquals("HomeNet home-net-pass", ((EditText) again.findViewById(R.id.et_id)).getText() + " "
                + ((EditText) again.findViewById(R.id.et_pw)).getText());
    }

    @Test
    public void aCameraJoinsByBleOnTheWifiPage() throws Exception {
        camera = new CameraPeer(cloud, "hcam5d6e7f8");
        CameraRadio.connectGatt(CameraRadio.showCamera(camera), camera);
        // the home network in range too: the user picks it from the Wi-Fi page's list
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        shadowOf(wifi).setScanResults(Arrays.asList(home, wifi.getScanResults().get(0)));
        FCCommonActivity page = wifiPage(camera.getProductKey(), SupportMode.BLE);
        EditText ssid = page.findViewById(R.id.et_id);
        ssid.setText("");
        ssid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ssid.getRight(), 1, 0));
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wifi_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 600);
        list.getChildAt(0).performClick();
        join(page, "home-net-pass");
        awaitHeard();
        assertEquals("done " + camera.getToken(), heard.get(0));
    }
}
