package com.melderio.cameraapp.entity;

/**
 * The body of oss/get_play_url: the address to play a cloud recording from.
 */
public class RealVideoEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
