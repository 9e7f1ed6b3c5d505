/*
 * Holds a parsed do-not-disturb body: a code, an is_open int flag, and the start and end times as
 * strings kept as the body gives them.
 */
package com.melderio.cameraapp.entity;

/**
 * The body of push_setting/get: the do-not-disturb switch and its times.
 */
public class NoDisturbSetEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_open;
        private String start_time;
        private String end_time;

        public int getIs_open() {
            return is_open;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
