/*
 * Holds the service URLs as mutable static fields. Most ServerUrls fields start as null and are
 * filled only by setServerUrl, so that method must run before they are read. guideUrl,
 * oauthAuthorizePath and the two query formats have fixed defaults.
 */
package com.q360.fastconnect.api;

public class FcUrlConfig {
    public static String oauthAuthorizePath = "v1/login/oauth/authorize";

    public static class ServerUrls {
        public static String configureUrl;
        public static String codeUrl;
        public static String checkUrl;
        public static String FETCH_UPLOAD_LOG_PATH;
        public static String solutionsUrl;
        public static String notFoundBleUrl;
        public static String notFoundApUrl;
        public static String soundwaveUrl;
        public static String soundwaveDeviceUrl;
        public static String bindFailUrl;
        public static String qrFailUrl;

        public static String guideUrl = "https://life.vendor.example/CMSstatus/superapp/guide/index.html#/guide?";

        /**
         * Format templates for String.format: the first %s takes the pk and the second the
         * language; the second template begins with its own question mark.
         */
        public static String pkLangQuery = "pk=%s&lang=%s";

        public static String pkLanguageQuery = "?pk=%s&language=%s";

        /**
         * 根据RegionDomain设置Baseurl，ApiPort数据端口
         */
        public static void setServerUrl(String regionDomain, int apiPort) {
            // An apiPort of 0 adds no port suffix. For example, regionDomain " EU " with port 8443
            // gives the region "eu" and the suffix ":8443", and the base host becomes the global
            // domain prefixed with "eu-". "cn" in any letter case uses the fixed domestic host
            // instead. regionDomain must not be null, because trim is called on it.
            String port = apiPort == 0 ? "" : (":" + apiPort);
            String regionLower = regionDomain.trim().toLowerCase();
            String BASE_URL;
            if (regionLower.equalsIgnoreCase("cn")) {
                BASE_URL = "https://fastconn-api.iot.vendor.example" + port;
            } else {
                BASE_URL = "https://" + regionLower + "-fastconn-api.global.example" + port;
            }
            configureUrl = BASE_URL + "/v3/fastconnect/configure";
            codeUrl = BASE_URL + "/v3/fastconnect/code";
            checkUrl = BASE_URL + "/v3/fastconnect/check";
            // These log and help-page addresses are the same whatever the region or port.
            FETCH_UPLOAD_LOG_PATH = "https://logdispatch-api.iot.vendor.example/v1/log/dispatch";
            notFoundApUrl = "https://home.vendor.example/speaker/fastconnect/rd_notfound_AP.html";
            notFoundBleUrl = "https://home.vendor.example/speaker/fastconnect/rd_notfound_ble.html";
            solutionsUrl = "https://home.vendor.example/speaker/fastconnect/rd_solutions.html";
            soundwaveUrl = "https://home.vendor.example/speaker/fastconnect/rd_soundwave.html";
            soundwaveDeviceUrl = "https://home.vendor.example/speaker/fastconnect/rd_soundwave_device.html";
            qrFailUrl = "https://home.vendor.example/speaker/fastconnect/rd_QRfail.html";
            bindFailUrl = "https://home.vendor.example/speaker/fastconnect/rd_bindfail.html";
        }
    }

}
