package com.q360.fastconnect;

import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.FastConnectCloudTest.Answer;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.bean.RegionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.FastConnectServer;

/**
 * The README's example of the network-setup SDK, not one of the tests: with the fast-connect
 * cloud's stand-in running, a host app sets the SDK up with its config, then asks the cloud for the
 * device configuration and a network code. It prints both.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConnectExample {

    @Test
    public void fastConnect() throws Exception {
        FastConnectServer cloud = new FastConnectServer();
        System.setProperty("host.eu-fastconn-api.global.example", cloud.start());
        try {
            // the host's region and port, and its app key and secret
            RegionInfo region = new RegionInfo();
            region.setRegion("EU");
            region.setFc_port(8443);
            FCParameter parameter = new FCParameter();
            parameter.setRegionInfo(region);
            QFCConfig config = new QFCConfig.Builder()
                    .setAppName("Camera")
                    .setAppKey("fcdemo-app-key")
                    .setAppSecret("fcdemo-app-secret")
                    .setUserInfoProvider(() -> parameter)
                    .build();
            QHFastConnectManager manager = QHFastConnectManager.getInstance();
            manager.initSDk(RuntimeEnvironment.getApplication(), config);
            System.out.println("Fast connect " + manager.getVersion() + " set up for " + manager.getConfig().getAppName());

            Answer<List<DeviceConfInfo2>> configuration = new Answer<>();
            manager.getSdkApiModel().sdkGetFSConfiguration(configuration);
            System.out.println("Device configuration from the cloud:");
            for (DeviceConfInfo2 product : configuration.await()) {
                System.out.println("  " + product.getProduct_key() + " \"" + product.getProduct_name() + "\" by "
                        + product.getConnect_method() + ", modes " + product.getExtra().getWifi_config().getMethod());
            }

            Answer<FCResDeviceCodeInfo> code = new Answer<>();
            manager.getSdkApiModel().sdkGetFSCode(code);
            System.out.println("Network code: " + code.await().getCode());
        } finally {
            cloud.stop();
        }
    }
}
