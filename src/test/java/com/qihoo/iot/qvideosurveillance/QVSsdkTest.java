package com.qihoo.iot.qvideosurveillance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import standin.CloudServer;

/** Live video, talk and closing through QVSSDKManager, as the live screen drives them. */
@RunWith(RobolectricTestRunner.class)
public class QVSsdkTest {
    private CloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void signInAndBind() throws Exception {
        // Every device has an Android id; Robolectric's has none until it is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = new CloudServer();
        System.setProperty("host.api.iot.example", server.start());
        QilManager qil = QilManager.getInstance();
        qil.init(app, "appkey", "appsecret");
        await(QHVCConfig::getIsInit);
        qil.loginGetSidWithQTModeCompletionCallback("user1", "t1", new GetSidCallBack() {
            public void onSuccess(String sid, String token, String pushAlias) {
                qil.setToken(token);
                events.add("signed in");
            }

            public void onError(String error) {
                events.add("sign-in error " + error);
            }
        });
        await(() -> !events.isEmpty());
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("pk_cam");
        bind.setDevice_name("cam_door");
        bind.setBindcode(qil.getBindCode("pk_cam", "cam_door", "ds_door_8a1f"));
        qil.bindDeviceWithProductKey(bind, new MyCallBack() {
            public void onLoadingBefore(Request request) {
            }

            public void onSuccess(String result) {
                events.add("bound " + result.contains("\"code\":0"));
            }

            public void onFailure(Request request, Exception e) {
                events.add("bind failure");
            }

            public void onError(String error) {
                events.add("bind error");
            }
        });
        await(() -> events.size() == 2);
        assertEquals("[signed in, bound true]", events.toString());
        events.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void liveSessionPlaysTalksAndCloses() {
        final AtomicReference<IQHVCPlayerAdvanced> player = new AtomicReference<>();
        QVSSDKManager.getInstance().createSession(app, "pk_cam", "cam_door", "live1", SessionType.LIVE,
                new QHVCTextureView(app), new QVSPlayCallbackAdapter() {
                    @Override
                    public void onSuccess(String sessionId, IQHVCPlayerAdvanced p, QHVCSdkValue value) {
                        player.set(p);
                        events.add("session " + sessionId + " " + value.getSn());
                    }

                    @Override
                    public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced p) {
                        events.add("prepared");
                        p.start();
                    }

                    @Override
                    public void onFail(String sessionId, int code, String msg, Throwable throwable) {
                        events.add("fail " + code + " " + msg);
                    }
                });
        await(() -> player.get() != null && player.get().isPlaying());
        assertEquals("[session live1 SN1000001, prepared]", events.toString());

        events.clear();
        QVSSDKManager.getInstance().startRTC("live1", new QVSRTCCallbackAdapter() {
            @Override
            public void onStartSuccess(String sessionId) {
                events.add("talking " + sessionId);
                QVSSDKManager.getInstance().stopRTC(sessionId, new QVSRTCCallbackAdapter() {
                    @Override
                    public void onStopSuccess(String sessionId) {
                        events.add("talk stopped");
                    }
                });
            }
        });
        await(() -> events.size() == 2);
        assertEquals("[talking live1, talk stopped]", events.toString());

        events.clear();
        QVSSDKManager.getInstance().destorySession("live1", sessionId -> events.add("closed " + sessionId));
        await(() -> !events.isEmpty());
        assertEquals("[closed live1]", events.toString());
        assertTrue(!player.get().isPlaying());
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
