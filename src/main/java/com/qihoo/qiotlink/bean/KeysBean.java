/*
 * Mirrors the get_keys body in three levels: KeysBean holds the code and DataBean, DataBean the
 * refresh interval and the LicenseBean, and LicenseBean the camera's identity and authorization.
 * secret_interval alone is a public field, read directly by the key refresh loop, which treats it
 * as seconds.
 */
package com.qihoo.qiotlink.bean;

/**
 * The body of iot/camera/get_keys: {code, data:{license:{...}, secret_interval, secret_keys}}.
 */
public class KeysBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Zero or less stops key refreshing after the first push.
         */
        public int secret_interval;
        private LicenseBean license;

        public LicenseBean getLicense() {
            return license;
        }
    }

    public static class LicenseBean {
        private String sn;
        private String product_id;
        private long auth_time;
        private int rand_num;
        private String authorization;
        private int device_channel;

        public String getSn() {
            return sn;
        }

        public String getProduct_id() {
            return product_id;
        }

        public long getAuth_time() {
            return auth_time;
        }

        public int getRand_num() {
            return rand_num;
        }

        public String getAuthorization() {
            return authorization;
        }

        public int getDevice_channel() {
            return device_channel;
        }
    }
}
