/*
 * Holds a parsed group-list body: a code and a list whose entries carry a group's id, name,
 * description and one product key and device name.
 */
package com.melderio.cameraapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The body of iot/group/get_group_list: the account's groups.
 */
public class GroupEntity {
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

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            /**
             * A long, unlike the String group_id of EquipmentEntity, so matching a device to its
             * group needs a conversion; it is 0 when the parser never set it.
             */
            private long group_id;
            private String group_name;
            private String description;
            private String product_key;
            private String device_name;

            public long getGroup_id() {
                return group_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public String getDescription() {
                return description;
            }

            public String getProduct_key() {
                return product_key;
            }

            public String getDevice_name() {
                return device_name;
            }
        }
    }
}
