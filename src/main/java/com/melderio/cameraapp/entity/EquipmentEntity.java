/*
 * Holds a parsed device-list body: a result code and a data object whose devices list carries each
 * camera's product key, device name, title, online status, group id and logo. With no setters, the
 * private fields can only be filled by reflection, as Gson does by matching field names to keys,
 * so renaming a field breaks that match.
 */
package com.melderio.cameraapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The body of iot/device/list: the account's cameras.
 */
public class EquipmentEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DevicesBean> devices;

        public List<DevicesBean> getDevices() {
            return devices;
        }

        /**
         * Serializable, so one device can be passed on its own in an Intent or Bundle.
         */
        public static class DevicesBean implements Serializable {
            private String product_key;
            private String device_name;
            private String device_title;
            private String online_status;
            private String group_id;
            private String product_logo;

            public String getProduct_key() {
                return product_key;
            }

            public String getDevice_name() {
                return device_name;
            }

            public String getDevice_title() {
                return device_title;
            }

            public String getOnline_status() {
                return online_status;
            }

            /**
             * A String here, while GroupEntity keeps group_id as a long.
             */
            public String getGroup_id() {
                return group_id;
            }

            public String getProduct_logo() {
                return product_logo;
            }
        }
    }
}
