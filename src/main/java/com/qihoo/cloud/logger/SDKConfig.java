/*
 * Holds the SDK version and builds the log upload URL, which setServerUrl stores in the mutable
 * static FETCH_UPLOAD_LOG_PATH for other code to read.
 */
package com.qihoo.cloud.logger;

public class SDKConfig {

    public static final String SDK_VER = "1.0.0";

    public static class Net {

        //sub-path (domain included)
        public static String FETCH_UPLOAD_LOG_PATH;

        //相对路径
        private static final String UPLOAD_LOG_API = "/log/dispatch";

        /**
         * host
         */
        private static final String REGION_CN = "cn";
        private static final String HOST_CN = "logdispatch-api.cn.example";

        private static final String LOG_SERVER_VERSION = "/v2";

        private static final String HOST_OTHER = "logdispatch-api.example";

        private static final String HTTPS = "https://";


        public static void setServerUrl(String region, int port) {
            String strPort;
            if (port == 0) {
                strPort = "";
            } else {
                strPort = ":" + port;
            }
            region = region.trim().toLowerCase();
            boolean isCn = region.equalsIgnoreCase(REGION_CN);
            String serverUrl = HTTPS + (isCn ? HOST_CN + strPort : region + "-" + HOST_OTHER + strPort);
            FETCH_UPLOAD_LOG_PATH = serverUrl + LOG_SERVER_VERSION + UPLOAD_LOG_API;
        }
    }
}
