package com.melderio.cameraapp.callback;

/**
 * A tap on a list row: its position and which control of the row.
 */
public interface OnCliListener {
    void onClick(int position, int type);
}
