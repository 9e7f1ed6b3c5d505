/*
 * Holds a parsed event-type body: a code and a select list pairing each event_type code with its
 * display name.
 */
package com.melderio.cameraapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The body of config/select_event_type: the event types a camera can remind of.
 */
public class EventEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SelectBean> select;

        public List<SelectBean> getSelect() {
            return select;
        }

        /**
         * Serializable so a single choice can travel in an Intent or Bundle; the classes around it
         * are not.
         */
        public static class SelectBean implements Serializable {
            private String event_type;
            private String name;

            public String getEvent_type() {
                return event_type;
            }

            public String getName() {
                return name;
            }
        }
    }
}
