package com.qihoo.qiotlink.model;

/**
 * The options of iot/ota/check_version; -1 and null leave a field out.
 */
public class CheckVersionParameter {
    private int check_online = -1;
    private String group_identifier;

    public int getCheck_online() {
        return check_online;
    }

    public String getGroup_identifier() {
        return group_identifier;
    }
}
