package com.melderio.cameraapp.entity;

import java.io.Serializable;

/**
 * The body of iot/device/get_property: the properties and their times, each as JSON text.
 */
public class AttributeEntity implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String result;
        private String timestamp;

        public String getResult() {
            return result;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
