package com.melderio.cameraapp.callback;

/**
 * A camera's check box in a list changed: its position, the list's flag and whether it is checked.
 * The same lists report taps on a row as {@link OnTitleCallBack}.
 */
public interface OnCbCallBack extends OnTitleCallBack {
    void onCbClick(int position, int flag, boolean checked);
}
