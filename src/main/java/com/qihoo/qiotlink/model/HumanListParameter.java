package com.qihoo.qiotlink.model;

/**
 * The options of member/human_list; -1 leaves a field out.
 */
public class HumanListParameter {
    private int border_time = -1;
    private int mark_type = -1;

    public int getBorder_time() {
        return border_time;
    }

    public int getMark_type() {
        return mark_type;
    }
}
