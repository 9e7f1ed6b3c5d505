package com.q360.fastconnect.model.logic;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.CameraRadio;
import com.q360.fastconnect.api.FastConnectCloudTest;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.ScanApInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.model.ISdkFetchModel;
import com.q360.voice.ble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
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
 * A camera (the camera stand-in) joined to the home network through the SDK's AP and BLE models:
 * the network code the cloud issued turns online with the camera's token once it has joined.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJoinTest {
    private FastConnectServer cloud;
    private CameraPeer camera;
    private ISdkFetchModel api;
    private FragmentActivity activity;
    private final List<Integer> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        cloud = new FastConnectServer();
        FastConnectCloudTest.setUpSdk(cloud);
        api = QHFastConnectManager.getInstance().getSdkApiModel();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.stop();
        }
        cloud.stop();
    }

    private String networkCode() throws Exception {
        Answer<FCResDeviceCodeInfo> code = new Answer<>();
        api.sdkGetFSCode(code);
        return code.await().getCode();
    }

    private void assertOnline(String code) throws Exception {
        Answer<FCDeviceConResInfo> check = new Answer<>();
        api.sdkGetFSCheckDeviceStatusInterval(code, check);
        FCDeviceConResInfo.OnlineBean online = check.await().getOnline();
        assertEquals(1, online.getStatus());
        assertEquals(camera.getToken(), online.getToken());
    }

    /** As the Wi-Fi page drives the AP model: on the hotspot it starts, with the key it activates. */
    private void joinByAp(final String password, final String code) throws Exception {
        messages.clear();
        final ApConnectModelImpl model = new ApConnectModelImpl();
        ScanDeviceInfo device = new ScanDeviceInfo();
        device.setProductScanName(camera.getHotspotName());
        ScanApInfo hotspot = new ScanApInfo();
        hotspot.SSID = camera.getHotspotName();
        device.setScanApInfo(hotspot);
        model.onDeviceScanned(device);
        model.observe(activity, o -> {
            ModelMsg msg = (ModelMsg) o;
            messages.add(msg.id == -1 ? (Integer) msg.data : msg.id);
            if (msg.id == 2100) {
                model.stopScan();
            } else if (msg.id == 5) {
                model.startApConnect((String) msg.data, "HomeNet", password, code);
            }
        });
        model.bindActivity(activity);
        CameraRadio.joinRequestedNetwork(activity, 1);
        waitFor(() -> messages.contains(6) || messages.contains(1004));
    }

    @Test
    public void aCameraJoinsByApAndRefusesAWrongPassword() throws Exception {
        camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        System.setProperty("host.192.168.0.1:65360", camera.start());
        String code = networkCode();

        joinByAp("not-the-password", code);
        assertEquals(1004, (int) messages.get(messages.size() - 1));

        joinByAp("home-net-pass", code);
        assertEquals(6, (int) messages.get(messages.size() - 1));
        assertOnline(code);
    }

    @Test
    public void aCameraJoinsByBle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        camera = new CameraPeer(cloud, "hcam5d6e7f8");
        String code = networkCode();
        BluetoothDevice radio = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("02:00:00:00:00:01");
        CameraRadio.connectGatt(radio, camera);
        final BleConnectModelImpl model = new BleConnectModelImpl();
        ScanDeviceInfo device = new ScanDeviceInfo();
        device.setProductScanName(camera.getBleName());
        device.setBleDevice(new BleDevice(radio, camera.getBleName()));
        model.setDeviceInfo(device);
        model.observe(activity, o -> {
            ModelMsg msg = (ModelMsg) o;
            messages.add(msg.id);
            if (msg.id == 3) {
                model.requestVersion();
            } else if (msg.id == 4) {
                model.sendActivation("HomeNet", "home-net-pass", code);
            }
        });
        model.startConnect();
        // each command is written 50 ms after it is queued
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return messages.contains(5) || messages.contains(-1);
        });
        assertEquals(5, (int) messages.get(messages.size() - 1));
        assertOnline(code);
    }
}
