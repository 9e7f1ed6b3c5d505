/*
 * Holds the message list filters as optional strings, each with a getter; all but product_category
 * and limit also have setters, so from outside those two keep their starting null. Even limit and
 * is_rollover are kept as text rather than numbers.
 */
package com.qihoo.qiotlink.model;

/**
 * The filters of v2/message/list; null leaves a field out.
 */
public class MessageParameter {
    /**
     * Every field starts null, so a fresh object filters on nothing.
     */
    private String nextid;
    private String date;
    private String level;
    private String product_category;
    private String product_key;
    private String device_name;
    private String event_type;
    private String limit;
    private String is_rollover;
    private String extend;

    public String getNextid() {
        return nextid;
    }

    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getProduct_category() {
        return product_category;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getLimit() {
        return limit;
    }

    public String getIs_rollover() {
        return is_rollover;
    }

    public void setIs_rollover(String is_rollover) {
        this.is_rollover = is_rollover;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
