/*
 * Holds the options of one message list query; only date and nextid have setters, while limit,
 * cloud_event_type and previd have getters only, so from outside they keep their starting values,
 * -1 and null.
 */
package com.qihoo.qiotlink.model;

/**
 * The options of message/cloud_list; -1 and null leave a field out.
 */
public class MessageListParameter {
    private String date;
    private String nextid;
    private int limit = -1;
    private String cloud_event_type;
    private String previd;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNextid() {
        return nextid;
    }

    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public int getLimit() {
        return limit;
    }

    public String getCloud_event_type() {
        return cloud_event_type;
    }

    public String getPrevid() {
        return previd;
    }
}
