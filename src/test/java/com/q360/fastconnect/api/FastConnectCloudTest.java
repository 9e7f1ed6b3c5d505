package com.q360.fastconnect.api;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.logic.FastConnectUrlInitializer;
import com.q360.fastconnect.api.model.SdkFetchDelegate;
import com.q360.voice.base.ComponentInitializer;
import com.q360.voice.base.common.session.VoiceSession;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.FastConnectServer;

/**
 * The cloud calls of the SDK's set-up (device configuration, network code, check of the code)
 * against the fast-connect stand-in, signed by the OkHttpManager that ComponentInitializer sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConnectCloudTest {

    /** What one cloud call's callback was given. */
    static class Answer<T> implements MvpModel.Callback2<T> {
        T data;
        Error error;

        @Override public void success(T t) { data = t; }
        @Override public void failure(Error e) { error = e; }

        T await() throws Exception {
            waitFor(() -> data != null || error != null);
            assertNotNull("failed: " + error, data);
            return data;
        }
    }

    @Test
    public void fetchesTheConfigurationAndACodeThatTurnsOnlineOnceTheCameraJoins() throws Exception {
        FastConnectServer cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        try {
            ComponentInitializer.init(RuntimeEnvironment.getApplication());
            // the host's settings, as FastConnectBootstrap.init2 hands them on
            RegionInfo region = new RegionInfo();
            region.setRegion("EU");
            region.setFc_port(8443);
            FCParameter parameter = new FCParameter();
            parameter.setRegionInfo(region);
            VoiceSession.getInstance().setParameterProvider(() -> parameter);
            VoiceSession.getInstance().setAppKey("an-unknown-key");
            new FastConnectUrlInitializer().initFastConnectServerUrl();
            assertEquals("https://eu-fastconn-api.global.example:8443/v3/fastconnect/configure", FcUrlConfig.ServerUrls.configureUrl);

            Answer<HashMap<String, DeviceConfInfo2>> refused = new Answer<>();
            DeviceConfigManager.getInstance().fetchDeviceConfig(refused);
            waitFor(() -> refused.error != null);
            assertEquals(403, refused.error.error);

            VoiceSession.getInstance().setAppKey("fcdemo-app-key");
            Answer<HashMap<String, DeviceConfInfo2>> configs = new Answer<>();
            DeviceConfigManager.getInstance().fetchDeviceConfig(configs);
            DeviceConfInfo2 camera = configs.await().get("hcam1a2b3c4d5e6f");
            assertEquals("Home Camera C1", camera.getProduct_name());
            assertEquals("[1, 3, 7]", camera.getExtra().getWifi_config().getMethod().toString());

            Answer<FCResDeviceCodeInfo> code = new Answer<>();
            DeviceConfigManager.getInstance().fetchDeviceCode(code);
            String issued = code.await().getCode();
            assertEquals(16, issued.length());

            Answer<FCDeviceConResInfo> pending = new Answer<>();
            SdkFetchDelegate.create().sdkGetFSCheckDeviceStatusInterval(issued, pending);
            assertEquals(0, pending.await().getOnline().getStatus());

            String token = cloud.join(issued);
            Answer<FCDeviceConResInfo> online = new Answer<>();
            SdkFetchDelegate.create().sdkGetFSCheckDeviceStatusInterval(issued, online);
            assertEquals(1, online.await().getOnline().getStatus());
            assertEquals(token, online.data.getOnline().getToken());
            assertTrue(DeviceConfigManager.getInstance().getDeviceConfigs().containsKey("hcam5d6e7f8"));
        } finally {
            cloud.stop();
        }
    }
}
