package com.qihoo.cloud.logger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import standin.LogServer;

/**
 * The README's example of the log upload library, not one of the tests: a host app's part. It
 * starts the stand-in of the log dispatch server and its store, inits QCloudLogger with the app's
 * key and secret, uploads a log file and prints the progress and the result. Then it uploads
 * again to a stand-in that holds another secret for the app key, which refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LoggerExample {
    private static final String APP_KEY = "demo_app_key";
    private static final String APP_SECRET = "demo_app_secret";

    @Test
    public void upload() throws Exception {
        LogServer server = new LogServer(APP_KEY, APP_SECRET);
        LogServer other = new LogServer(APP_KEY, "another_secret");
        try {
            point(server.start());
            Application app = RuntimeEnvironment.getApplication();
            QCloudLogger.getInstance().init(app, new Config.Builder().setAppKey(APP_KEY).setAppSecret(APP_SECRET).build());

            File log = new File(app.getCacheDir(), "app.log");
            try (Writer writer = new FileWriter(log)) {
                for (int i = 1; i <= 200; i++) {
                    writer.write("line " + i + ": camera log example\n");
                }
            }
            System.out.println("Upload " + log.getName() + " (" + log.length() + " bytes)");
            upload(log);
            for (String path : server.files().keySet()) {
                System.out.println("The stand-in keeps " + path + " (" + server.files().get(path).length + " bytes)");
            }

            point(other.start());
            System.out.println("Upload again, to a stand-in that holds another secret for " + APP_KEY);
            upload(log);
        } finally {
            server.stop();
            other.stop();
        }
    }

    /** The dispatch host and the store's host go to the stand-in. */
    private static void point(String base) {
        System.setProperty("host.logdispatch-api.cn.example", base);
        System.setProperty("host." + LogServer.BUCKET + "." + LogServer.OSS_ENDPOINT, base);
    }

    private static void upload(File log) throws InterruptedException {
        FileRequest request = new FileRequest();
        request.setUniqid("demo-device");
        request.setModule("demo");
        request.setUploadFile(log);
        boolean[] done = new boolean[1];
        QCloudLogger.getInstance().getUploadService().upload(request, new IUploadListener() {
            @Override
            public void onProgress(long len) {
                System.out.println("  progress: " + len + " bytes");
            }

            @Override
            public void onSuccess(int code) {
                System.out.println("  success: code " + code);
                done[0] = true;
            }

            @Override
            public void onFailure(ErrorBundle error) {
                System.out.println("  failure: " + error);
                done[0] = true;
            }
        });
        for (int i = 0; i < 1500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
