package com.q360.fastconnect.api;

import static com.melderio.cameraapp.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.model.ISdkFetchModel;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FastConnectServer;

/**
 * The SDK's set-up (initSDk with a host's config) and its cloud calls (device configuration,
 * network code, check of the code) against the fast-connect stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConnectCloudTest {

    /** What one cloud call's callback was given (the library's example waits with it too). */
    public static class Answer<T> implements MvpModel.Callback2<T> {
        T data;
        Error error;

        @Override public void success(T t) { data = t; }
        @Override public void failure(Error e) { error = e; }

        public T await() throws Exception {
            waitFor(() -> data != null || error != null);
            assertNotNull("failed: " + error, data);
            return data;
        }
    }

    /** A host's config: its region and port (the provider the SDK asks), its app key and secret. */
    public static QFCConfig.Builder hostConfig() {
        RegionInfo region = new RegionInfo();
        region.setRegion("EU");
        region.setFc_port(8443);
        FCParameter parameter = new FCParameter();
        parameter.setRegionInfo(region);
        return new QFCConfig.Builder().setAppKey("fcdemo-app-key").setAppSecret("fcdemo-app-secret").setUserInfoProvider(() -> parameter);
    }

    /** Starts the cloud stand-in, points the SDK at it and sets the SDK up with the host's config (once a process). */
    public static void setUpSdk(FastConnectServer cloud) throws Exception {
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        QHFastConnectManager.getInstance().initSDk(RuntimeEnvironment.getApplication(), hostConfig().build());
    }

    @Test
    public void initSDkFetchesTheConfigurationAndACodeThatTurnsOnlineOnceTheCameraJoins() throws Exception {
        FastConnectServer cloud = new FastConnectServer();
        try {
            setUpSdk(cloud);
            assertEquals("https://eu-fastconn-api.global.example:8443/v3/fastconnect/configure", FcUrlConfig.ServerUrls.configureUrl);

            // the set-up itself fetches the device configuration and caches it
            waitFor(() -> DeviceConfigManager.getInstance().getDeviceConfigs().containsKey("hcam1a2b3c4d5e6f"));
            DeviceConfInfo2 camera = DeviceConfigManager.getInstance().getDeviceConfigs().get("hcam1a2b3c4d5e6f");
            assertEquals("Home Camera C1", camera.getProduct_name());
            assertEquals("[1, 3, 7]", camera.getExtra().getWifi_config().getMethod().toString());

            ISdkFetchModel api = QHFastConnectManager.getInstance().getSdkApiModel();
            Answer<FCResDeviceCodeInfo> code = new Answer<>();
            api.sdkGetFSCode(code);
            String issued = code.await().getCode();

            Answer<FCDeviceConResInfo> pending = new Answer<>();
            api.sdkGetFSCheckDeviceStatusInterval(issued, pending);
            assertEquals(0, pending.await().getOnline().getStatus());

            String token = cloud.join(issued);
            Answer<FCDeviceConResInfo> online = new Answer<>();
            api.sdkGetFSCheckDeviceStatusInterval(issued, online);
            assertEquals(1, online.await().getOnline().getStatus());
            assertEquals(token, online.data.getOnline().getToken());
            assertEquals("speaker-android-1.0", cloud.version());
        } finally {
            cloud.stop();
        }
    }
}
