/*
 * Checks QCloudLogger's upload service against LogServer instances. An upload should reach the
 * store the dispatch names, for both the oss and aws providers, and a dispatch refused over a
 * wrong secret should end in onFailure with nothing stored. start launches a server and points the
 * dispatch host and both store hosts at it through host. system properties. upload sends fixed
 * bytes and records each outcome, tagged by whether it arrived on the main looper.
 */
package com.qihoo.cloud.logger;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import standin.LogServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class UploadServiceTest {
    /**
     * Every server a test starts is kept here, so that stop shuts them all down after the test.
     */
    private final List<LogServer> servers = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    /**
     * The last length onProgress reported; after a full upload it equals the number of bytes sent.
     */
    private long progress;

    @Before
    public void init() {
        // The first init of the process holds; the stand-ins take whatever key and secret it had.
        QCloudLogger.getInstance().init(RuntimeEnvironment.getApplication(),
                new Config.Builder().setAppKey("test_key").setAppSecret("test_secret").build());
    }

    @After
    public void stop() {
        for (LogServer server : servers) {
            server.stop();
        }
    }

    @Test
    public void uploadGoesToTheStoreTheDispatchNamesWithItsSignature() throws Exception {
        // The server takes the secret the SDK was actually initialised with, read back from
        // GlobalOptions.
        LogServer server = start(GlobalOptions.gConfig.getAppSecret());
        byte[] data = "a log line\nanother line\n".getBytes(StandardCharsets.UTF_8);
        for (String provider : new String[]{"oss", "aws"}) {
            server.setProvider(provider);
            // heard is cleared so that each provider's pass waits for its own result.
            heard.clear();
            upload(data);
            waitFor(() -> !heard.isEmpty());
            // "success 0" also shows that onSuccess ran on the main looper.
            assertEquals(provider, "success 0", heard.get(0));
            assertEquals(data.length, progress);
        }
        // One file is kept per provider, two in all, each holding the bytes sent.
        assertEquals(2, server.files().size());
        for (byte[] kept : server.files().values()) {
            assertArrayEquals(data, kept);
        }
    }

    @Test
    public void refusedDispatchReachesOnFailure() throws Exception {
        // A secret that differs from the SDK's, so the dispatch refuses; the error field reaches
        // onFailure.
        LogServer server = start(GlobalOptions.gConfig.getAppSecret() + "-other");
        upload("log".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> !heard.isEmpty());
        assertEquals("failure 40002", heard.get(0));
        assertTrue(server.files().isEmpty());
    }

    private LogServer start(String secret) throws Exception {
        LogServer server = new LogServer(GlobalOptions.gConfig.getAppKey(), secret);
        servers.add(server);
        String base = server.start();
        // The dispatch URL's host is read from SDKConfig, so the property key follows that URL.
        System.setProperty("host." + HttpUrl.get(SDKConfig.Net.FETCH_UPLOAD_LOG_PATH).host(), base);
        System.setProperty("host." + LogServer.BUCKET + "." + LogServer.OSS_ENDPOINT, base);
        System.setProperty("host." + LogServer.BUCKET + "." + LogServer.AWS_ENDPOINT, base);
        return server;
    }

    private void upload(byte[] data) {
        FileRequest request = new FileRequest();
        request.setUniqid("device-1");
        request.setModule("test");
        request.setFileData(data);
        QCloudLogger.getInstance().getUploadService().upload(request, new IUploadListener() {
            @Override
            public void onProgress(long len) {
                progress = len;
            }

            @Override
            public void onSuccess(int code) {
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "success " : "off the main thread ") + code);
            }

            @Override
            public void onFailure(ErrorBundle error) {
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "failure " : "off the main thread ") + error.error);
            }
        });
    }
}
