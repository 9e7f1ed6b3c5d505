package com.qihoo.iot.qvideosurveillance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melderio.cameraapp.CloudSession;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.view.QHVCTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** Live sessions through QVSSDKManager, as the live screen drives them. */
@RunWith(RobolectricTestRunner.class)
public class QVSsdkTest {
    private CloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void signInAndBind() throws Exception {
        server = CloudSession.signInToWatch("user1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sessionOfACameraOfAnotherAccountFails() {
        QVSSDKManager.getInstance().createSession(app, "pk_cam", "cam_yard", "live2", SessionType.LIVE,
                new QHVCTextureView(app), new QVSPlayCallbackAdapter() {
                    @Override
                    public void onSuccess(String sessionId, IQHVCPlayerAdvanced p, QHVCSdkValue value) {
                        events.add("session");
                    }

                    @Override
                    public void onFail(String sessionId, int code, String msg, Throwable throwable) {
                        events.add("fail " + sessionId);
                    }
                });
        await(() -> !events.isEmpty());
        assertEquals("[fail live2]", events.toString());
    }

    /** Runs the main looper until the condition holds; callbacks come from OkHttp and SDK threads. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
