package com.melderio.cameraapp.callback;

/**
 * A camera's check box in a list changed: its position, the list's flag and whether it is checked.
 */
public interface OnCbCallBack {
    void onCbClick(int position, int flag, boolean checked);
}
