package com.qihoo.qiotlink.model;

/**
 * The options of iot/group/create_group; -1 and null leave a field out.
 */
public class GroupParameter {
    private String description;
    private int parent_id = -1;

    public String getDescription() {
        return description;
    }

    public int getParent_id() {
        return parent_id;
    }
}
