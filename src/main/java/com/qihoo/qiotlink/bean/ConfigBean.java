/*
 * Nested holders mirror the body's nesting: ConfigBean holds the code and a DataBean, DataBean
 * holds the video app id and a FastnetBean, which holds the region and three ports. Every port is
 * kept as a string, so a caller parses it before use.
 */
package com.qihoo.qiotlink.bean;

/**
 * The body of sdk/config: {code, data:{video_appid, fastnet:{region, iot_port, iot_tls_port, fc_tls_port}}}.
 */
public class ConfigBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String video_appid;
        private FastnetBean fastnet;

        public String getVideo_appid() {
            return video_appid;
        }

        public FastnetBean getFastnet() {
            return fastnet;
        }
    }

    public static class FastnetBean {
        private String region;
        /**
         * A string, not a number, and null when not set.
         */
        private String iot_port;
        private String iot_tls_port;
        private String fc_tls_port;

        public String getRegion() {
            return region;
        }

        public String getIot_port() {
            return iot_port;
        }

        public String getIot_tls_port() {
            return iot_tls_port;
        }

        public String getFc_tls_port() {
            return fc_tls_port;
        }
    }
}
