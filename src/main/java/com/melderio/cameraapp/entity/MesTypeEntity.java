package com.melderio.cameraapp.entity;

/**
 * One entry of the alarm screen's filter lists (message types, devices): its shown name, its type
 * code and whether it is the chosen one.
 */
public class MesTypeEntity {
    private String name;
    private String type;
    private boolean check;

    public MesTypeEntity(String name, String type, boolean check) {
        this.name = name;
        this.type = type;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
