/*
 * Runs the Wi-Fi page's sound and QR join paths and the sound-receive page against a
 * FastConnectServer, a CameraPeer and SoundChannel, plus two checks of encoders alone. setUp
 * readies the SDK and registers one IConnectListener on the shared manager; its token and error
 * lists serve every test. tearDown removes that listener and closes the page, camera and server
 * that a test left open. Each join test opens a WifiPage, gets the network data to the camera,
 * marks it received, and waits for a token.
 */
package com.q360.fastconnect.ui;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.q360.fastconnect.WifiPage;
import com.q360.fastconnect.api.FastConnectCloudTest;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.BindData;
import com.q360.fastconnect.api.bean.FCSendNetInfo;
import com.q360.fastconnect.api.callback.IBindPage;
import com.q360.fastconnect.api.callback.IConnectListener;
import com.q360.fastconnect.api.callback.IDeviceBindListener;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.model.logic.DeviceLogUploadTest;
import com.q360.fastconnect.model.soundbird.TlvPayloadEncoder;
import com.q360.fc.sdk.R;
import com.qihoo.soundbird.SoundChannel;
import com.qihoo.xbar.encoder.EncoderHandler;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;
import standin.LogServer;

/**
 * A camera joined by sound and by a QR code from the Wi-Fi page (the QR one opened by the host's
 * connectDeviceByQR), each ending in the connect listener's success with the camera's token, or, when
 * the camera cannot read the sound, in the page's time-out; the QR encoder's text beyond ASCII; and a
 * camera's sound received for the bind listeners.
 * The QR code needs the native xbar library, which a JVM loads in one Robolectric sandbox only: keep
 * the QR tests in this class.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAndQrTest {
    private FastConnectServer cloud;
    private CameraPeer camera;
    private WifiPage page;
    /**
     * Tokens from deviceConnectDone, in arrival order; the join tests compare the first one with
     * the camera's own token.
     */
    private final List<String> tokens = new ArrayList<>();
    /**
     * Error codes from deviceConnectError; the time-out test expects exactly one.
     */
    private final List<Integer> errors = new ArrayList<>();
    /**
     * Only the done and error callbacks record anything; start and page-finished are ignored.
     */
    private final IConnectListener connectListener = new IConnectListener() {
        @Override public void deviceConnectStart() { }
        @Override public void deviceConnectError(int errCode, String errMsg) { errors.add(errCode); }
        @Override public void deviceConnectDone(String token, IBindPage proxyPage) { tokens.add(token); }
        @Override public void bindPageFinished(int errCode) { }
    };

    @Before
    public void setUp() throws Exception {
        cloud = new FastConnectServer();
        FastConnectCloudTest.setUpSdk(cloud);
        // The manager is a singleton, so the listener added here is removed again in tearDown.
        QHFastConnectManager.getInstance().getScanDeviceApi().addDeviceConnectListener(connectListener);
    }

    @After
    public void tearDown() throws Exception {
        QHFastConnectManager.getInstance().getScanDeviceApi().removeDeviceConnectListener(connectListener);
        // page and camera stay null in tests that never open them, so each is closed only if set.
        if (page != null) {
            page.close();
        }
        if (camera != null) {
            camera.stop();
        }
        cloud.stop();
    }

    @Test
    public void aCameraJoinsBySound() throws Exception {
        camera = new CameraPeer(cloud, "hcam5d6e7f8");
        // The camera starts listening before the page plays, so it hears the whole sound.
        camera.listenForSound();
        page = WifiPage.open(camera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
        page.sendSound();
        // received() follows the sound, and the test then waits until the connect listener reports
        // a token.
        page.received();
        WifiPage.waitWithClock(() -> !tokens.isEmpty());
        assertEquals(camera.getToken(), tokens.get(0));
    }

    @Test
    public void aSoundHeardCutShortTimesOutWith2001AndUploadsTheSdksLog() throws Exception {
        LogServer logs = DeviceLogUploadTest.startLogs();
        // the phone's id, which names the log uploaded
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        try {
            camera = new CameraPeer(cloud, "hcam5d6e7f8");
            // the camera does not hear the phone: the sound reaches it cut short
            List<byte[]> air = new ArrayList<>();
            // The test's own ear collects what the page plays, so the bytes can be altered before
            // the camera gets them.
            SoundChannel.Ear room = air::add;
            SoundChannel.listen(room);
            page = WifiPage.open(camera.getProductKey(), SupportMode.SOUND_RECEIVE, "home-net-pass");
            page.sendSound();
            // Listening stops before the bytes go to the camera, so nothing played later is added
            // to air.
            SoundChannel.stopListening(room);
            // Only the first chunk played is passed on, minus its last 8 bytes; for example, a
            // 40-byte chunk reaches the camera as its first 32 bytes.
            camera.hear(Arrays.copyOf(air.get(0), air.get(0).length - 8));
            page.received();
            // the page asks the cloud every 5 s, for up to 150 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
            // After the full 150 s the listener has reported exactly one error, 2001, and the page
            // shows the same code in its error text.
            assertEquals(Arrays.asList(2001), errors);
            assertEquals("Error 2001: Setting up the device timed out",
                    ((TextView) page.activity().findViewById(R.id.tv_bind_error_log)).getText().toString());
            // The log upload ends on its own time, so the test polls until the LogServer holds a
            // file; finally stops the log server even when an assertion fails.
            waitFor(() -> !logs.files().isEmpty());
        } finally {
            logs.stop();
        }
    }

    @Test
    public void aCameraJoinsByQrCode() throws Exception {
        camera = new CameraPeer(cloud, "hcam9a8b7c6d5e4f");
        page = WifiPage.openByQr(camera.getProductKey(), "home-net-pass");
        // On the QR path opened by openByQr, the page's back action is visible.
        assertEquals(View.VISIBLE, page.activity().findViewById(R.id.back_action_container).getVisibility());
        // The test needs showQrCode to report true for this camera before the data is marked
        // received.
        assertTrue(page.showQrCode(camera));
        page.received();
        WifiPage.waitWithClock(() -> !tokens.isEmpty());
        assertEquals(camera.getToken(), tokens.get(0));
    }

    @Test
    public void theQrEncoderKeepsTextBeyondAscii() throws Exception {
        // An accented Latin letter and an emoji; the emoji is a surrogate pair, so the text goes
        // beyond both ASCII and the Basic Multilingual Plane.
        String text = "Caf\u00e9 \uD83D\uDE00 net";
        Bitmap picture = new EncoderHandler().encodeBitmap(RuntimeEnvironment.getApplication(), text, 300);
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        // The bitmap's ARGB pixels feed ZXing's RGBLuminanceSource. PURE_BARCODE tells the reader
        // the image holds only the code, so it need not search for it.
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertEquals(text, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                picture.getWidth(), picture.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
    }

    @Test
    public void aCamerasSoundReachesTheBindListenersHeardOnARetry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Collects both callbacks in order: the BindData first, then the page state.
        final List<Object> results = new ArrayList<>();
        IDeviceBindListener bindListener = new IDeviceBindListener() {
            @Override public void onResult(BindData bindData, IBindPage bindPage) { results.add(bindData); }
            @Override public void onBindPageFinished(int pageState) { results.add(pageState); }
        };
        QHFastConnectManager.getInstance().getScanDeviceApi().addBindDeviceListener(bindListener);
        try {
            // The page gets its product key from the extra, and setup() takes it to the resumed
            // state.
            ActivityController<ReceiveSoundActivity> receive = Robolectric.buildActivity(ReceiveSoundActivity.class,
                    new Intent().putExtra("extra_prepare_bind_pk", "hcam5d6e7f8")).setup();
            // nothing heard for 30 s: the page says so and offers a retry
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(View.VISIBLE, receive.get().findViewById(R.id.container_fail).getVisibility());
            // After the retry, the page listens again, so the sound played next is heard.
            receive.get().findViewById(R.id.btn_search).performClick();

            // a camera near the phone plays its sound
            byte[] sound = "b2a0001".getBytes();
            SoundChannel.play(sound);
            // The results are read only after the page finishes and is destroyed.
            waitFor(() -> receive.get().isFinishing());
            receive.destroy();
            // The first result is a SOUND_SEND BindData carrying exactly the bytes played; the
            // second is the page state passed to onBindPageFinished.
            assertEquals(SupportMode.SOUND_SEND, ((BindData) results.get(0)).getSupportMode());
            assertArrayEquals(sound, ((BindData) results.get(0)).getSoundRecvInfo().value);
            assertEquals(10, results.get(1));
        } finally {
            QHFastConnectManager.getInstance().getScanDeviceApi().removeBindDeviceListener(bindListener);
        }
    }

    @Test
    public void theSoundPayloadIsTagLengthValueWithPortsLowByteFirst() throws Exception {
        // Each field is written as tag, length, value. fc_port 8443 is 0x20FB, written as 3, 2,
        // 0xfb, 0x20, low byte first. iot_port 1883 is 0x075B, written as 5, 2, 0x5b, 0x07. A
        // string is its length followed by its bytes, as in 6, 7, HomeNet. Tags 1 and 4 carry
        // one-byte values that no setter here sets.
        FCSendNetInfo info = new FCSendNetInfo();
        info.setRegion("EU");
        info.setFc_port(8443);
        info.setIot_port(1883);
        info.setWifi_ssid("HomeNet");
        info.setWifi_psk("pw");
        info.setCode("c0de");
        assertArrayEquals(new byte[]{1, 1, 1, 2, 2, 'E', 'U', 3, 2, (byte) 0xfb, 0x20, 4, 1, 0, 5, 2, 0x5b, 0x07,
                6, 7, 'H', 'o', 'm', 'e', 'N', 'e', 't', 7, 2, 'p', 'w', 8, 4, 'c', '0', 'd', 'e'}, new TlvPayloadEncoder().encode(info));
    }
}
