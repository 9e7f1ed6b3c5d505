/*
 * Holds a parsed group-device body: a code and a list of product key and device name pairs, each
 * entry Serializable so it can be put in an Intent or Bundle.
 */
package com.melderio.cameraapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The body of iot/group/get_devices: the cameras of one group.
 */
public class GroupEquipmentEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Null unless the parser set it.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String product_key;
            private String device_name;

            public String getProduct_key() {
                return product_key;
            }

            public String getDevice_name() {
                return device_name;
            }
        }
    }
}
