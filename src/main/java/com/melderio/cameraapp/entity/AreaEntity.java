package com.melderio.cameraapp.entity;

/**
 * One tapped point of the face detection area, in view pixels.
 */
public class AreaEntity {
    private float x;
    private float y;

    public AreaEntity() {
    }

    public AreaEntity(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
