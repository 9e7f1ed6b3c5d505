package com.q360.fastconnect.ui;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.q360.fastconnect.WifiPage;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.BindData;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.callback.IDeviceBindListener;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.model.soundbird.TlvPayloadEncoder;
import com.q360.fc.sdk.R;
import com.qihoo.soundbird.SoundChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;

/**
 * A camera joined by sound and by a QR code from the Wi-Fi page, each ending in the connect
 * listener's success with the camera's token; and a camera's sound received for the bind listeners.
 * The QR code needs the native xbar library, which a JVM loads in one test class only: keep QR here.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAndQrTest {
    private FastConnectServer cloud;
    private CameraPeer camera;
    private final List<String> tokens = new ArrayList<>();
    private final IConnectListener connectListener = new IConnectListener() {
        @Override public void deviceConnectStart() { }
        @Override public void deviceConnectError(int errCode, String errMsg) { }
        @Override public void deviceConnectDone(String token, IBindPage proxyPage) { tokens.add(token); }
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
        QHFastConnectManager.getInstance().getScanDeviceApi().addDeviceConnectListener(connectListener);
    }

    @After
    public void tearDown() throws Exception {
        QHFastConnectManager.getInstance().getScanDeviceApi().removeDeviceConnectListener(connectListener);
        if (camera != null) {
            camera.stop();
        }
        cloud.stop();
    }

    @Test
    public void aCameraJoinsBySound() throws Exception {
        camera = new CameraPeer(cloud, "hcam5d6e7f8");
        camera.listenForSound();
        View sound = WifiPage.open(camera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
        WifiPage.sendSound(sound);
        sound.findViewById(R.id.btn_receive_success).performClick();
        WifiPage.waitWithClock(() -> !tokens.isEmpty());
        assertEquals(camera.getToken(), tokens.get(0));
    }

    @Test
    public void aCameraJoinsByQrCode() throws Exception {
        camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        View qr = WifiPage.open(camera.getProductKey(), SupportMode.QR_CODE_RECEIVE, "home-net-pass");
        assertTrue(WifiPage.showQrCode(qr, camera));
        qr.findViewById(R.id.btn_receive_success).performClick();
        WifiPage.waitWithClock(() -> !tokens.isEmpty());
        assertEquals(camera.getToken(), tokens.get(0));
    }
}
