package com.melderio.cameraapp.callback;

/**
 * A tap on a camera row: its position, which control of the row, and the camera's title.
 */
public interface OnTitleCallBack {
    void onClick(int position, int type, String title);
}
