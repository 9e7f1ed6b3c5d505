/*
 * Before each test, a FastConnectServer, a LogServer and a CameraPeer are started, their hosts are
 * mapped through system properties, and the SDK is set up until the camera product's configuration
 * is cached. The first test drives the upload dialog through the guide page, the hotspot request
 * and the pull. The second writes an encrypted log into the cache with UploadWorker and checks
 * that setConfig uploads and deletes it. The third checks that a write into a missing folder calls
 * onFailure. kept reads back what the LogServer received.
 */
package com.q360.fastconnect.model.logic;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.CameraRadio;
import com.q360.fastconnect.api.FastConnectCloudTest;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.device.DeviceInfo;
import com.q360.fastconnect.dialog.FcUploadLogDialog;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.model.upload.EncryptedFileWriter;
import com.q360.fastconnect.model.upload.UploadWorker;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CameraPeer;
import standin.FastConnectServer;
import standin.LogServer;

/**
 * The camera's log uploaded to the log stand-in: pulled through the dialog (the phone joins the
 * camera's hotspot, pulls the log, caches it encrypted and uploads it), or cached earlier and
 * uploaded at the set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLogUploadTest {
    private FastConnectServer cloud;
    private LogServer logs;
    private CameraPeer camera;
    private QFCConfig config;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Android id is fixed because the uploaded files are filed under it, as the path
        // prefix check in the first test shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        logs = startLogs();
        camera = new CameraPeer(cloud, "hcam1a2b3c4d5e6f");
        // The camera's local address is mapped to the CameraPeer, which the phone talks to once it
        // is on the camera's hotspot.
        System.setProperty("host.192.168.0.1:65360", camera.start());
        config = FastConnectCloudTest.hostConfig().setScanMatcher(name -> name.startsWith("FC0")).build();
        QHFastConnectManager.getInstance().initSDk(app, config);
        // setConfig is called again after initSDk with the same config; the cached-log test relies
        // on setConfig being the call that uploads a leftover log.
        QHFastConnectManager.getInstance().setConfig(config);
        // The configuration fetch runs in the background, so this wait makes each test start with
        // the product's configuration cached.
        waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().containsKey(camera.getProductKey()));
    }

    /** Starts the log stand-in, holding the host's app key and secret, and points the SDK's log hosts at it. */
    public static LogServer startLogs() throws Exception {
        LogServer logs = new LogServer("fcdemo-app-key", "fcdemo-app-secret");
        String logHost = logs.start();
        System.setProperty("host.eu-logdispatch-api.example", logHost);
        // The log dispatch host and the storage bucket host both resolve to the same LogServer, so
        // uploads to either end up in its files map.
        System.setProperty("host." + LogServer.BUCKET + "." + LogServer.OSS_ENDPOINT, logHost);
        return logs;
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
        CameraRadio.hotspotInRange(camera.getHotspotName());
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        // The serial number is sn- plus the camera's device name. The dialog is added
        // asynchronously, so the test waits for its fragment tag.
        QHFastConnectManager.getInstance().getScanDeviceApi().uploadDeviceLog(activity, camera.getProductKey(), "sn-" + camera.getDeviceName());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UploadLogDialog") != null);
        FcUploadLogDialog dialog = (FcUploadLogDialog) activity.getSupportFragmentManager().findFragmentByTag("UploadLogDialog");
        // the user puts the camera in its setting mode, as the guide page shows, and the page answers
        dialog.getDialog().findViewById(R.id.btn_action).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(FCCommonActivity.class, guide).setup().get();
        // The bridge's callNative is invoked by hand in place of the page's script, since the
        // WebView runs none. The connectDeviceByPk message is what lets the flow go on.
        WebView web = page.findViewById(R.id.web_view);
        ((JsBridge) shadowOf(web).getJavascriptInterface("FcJsBridge")).callNative("{\"method\":\"connectDeviceByPk\"}");

        // the phone asks for the camera's hotspot once the scan found it
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A registered network callback shows that the phone has requested the hotspot network;
        // only after that can joinRequestedNetwork answer the request.
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        CameraRadio.joinRequestedNetwork(activity, 1);
        // the model hands on its messages 500 ms apart
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so the delayed messages run
            // until the success layout is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return dialog.getDialog().findViewById(R.id.success_action_layout).getVisibility() == View.VISIBLE;
        });

        // The step row tagged 5 must be visible, and its name must contain the phone's model as
        // DeviceInfo.getDeviceM2 gives it.
        View row = dialog.getDialog().findViewById(R.id.step_layout).findViewWithTag("5");
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_step_name)).getText().toString().contains(DeviceInfo.getDeviceM2(app)));
        // the camera's log and the SDK's own, filed under the SDK's module and the phone's id
        assertTrue(logs.files().keySet().toString(), logs.files().keySet().stream().allMatch(path -> path.startsWith("log/fastconnect/a1b2c3d4e5f60718-")));
    }

    @Test
    public void aLogCachedEarlierIsUploadedAtTheSetUpAndDropped() throws Exception {
        // a log pulled before whose upload failed stays in the cache, encrypted
        File cached = new File(DeviceHelper.getCacheFile(ApplicationHolder.getApplication(), "fast_connect/device_log"), "fc_device_log_earlier.cipher");
        // The file is created first inside the SDK's device_log cache folder, unlike the third
        // test, where the parent folder does not exist.
        FileUtils.createFile(cached);
        boolean[] written = new boolean[1];
        UploadWorker cache = new UploadWorker(cached);
        cache.setListener(new EncryptedFileWriter.WriteListener() {
            @Override public void onSuccess() { written[0] = true; }
            @Override public void onFailure() { }
            @Override public void onProgress(int totalSize, int len) { }
        });
        byte[] log = "joined HomeNet\n".getBytes(StandardCharsets.UTF_8);
        // write takes the length and then the bytes. finish closes the cache, and the listener
        // reports success later, hence the wait.
        cache.write(log.length, log);
        cache.finish();
        waitFor(() -> written[0]);

        // Calling setConfig again picks up the cached file, uploads it to the LogServer and
        // deletes it; the wait on its existence shows the deletion.
        QHFastConnectManager.getInstance().setConfig(config);
        waitFor(() -> !cached.exists());
        // The original text is among the received files, so the log that was cached encrypted
        // arrives as plain text.
        assertTrue(kept().toString(), kept().contains("joined HomeNet\n"));
    }

    @Test
    public void aLogThatCannotBeCachedIsReportedFailed() throws Exception {
        // the cache folder is gone
        UploadWorker cache = new UploadWorker(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/fc_device_log.cipher"));
        boolean[] failed = new boolean[1];
        cache.setListener(new EncryptedFileWriter.WriteListener() {
            @Override public void onSuccess() { }
            @Override public void onFailure() { failed[0] = true; }
            @Override public void onProgress(int totalSize, int len) { }
        });
        byte[] log = "joined HomeNet\n".getBytes(StandardCharsets.UTF_8);
        cache.write(log.length, log);
        cache.finish();
        waitFor(() -> failed[0]);
    }

    /**
     * Decodes each file the LogServer received as UTF-8 text, for the contains check and for the
     * assertion's failure message.
     */
    private List<String> kept() {
        List<String> kept = new ArrayList<>();
        for (byte[] file : logs.files().values()) {
            kept.add(new String(file, StandardCharsets.UTF_8));
        }
        return kept;
    }
}
