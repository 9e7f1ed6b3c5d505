package com.q360.fastconnect.api.bean;

/**
 * The cloud's answer to a check of a network code: whether the device has come online with it.
 */
public class FCDeviceConResInfo {
    private OnlineBean online;

    public OnlineBean getOnline() {
        return online;
    }

    public void setOnline(OnlineBean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "FCDeviceConResInfo{online=" + online + "}";
    }

    /**
     * status 1: the device is online, and token is its binding token.
     */
    public static class OnlineBean {
        private int status;
        private long timestamp;
        private String token;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "{status=" + status + ", timestamp=" + timestamp + ", token='" + token + "'}";
        }
    }
}
