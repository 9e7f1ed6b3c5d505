package com.melderio.cameraapp.entity;

/**
 * One cell of the motion detection grid: its bounds in view pixels, its row and column, and its
 * type (1 selected, 0 not).
 */
public class AreaRectEntity {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int row;
    private int column;
    private int type;

    public AreaRectEntity(int left, int top, int right, int bottom, int row, int column, int type) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.row = row;
        this.column = column;
        this.type = type;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
