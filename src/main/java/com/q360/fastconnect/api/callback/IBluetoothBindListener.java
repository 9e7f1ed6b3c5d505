/*
 * Deprecated Bluetooth callbacks: show the bind UI for a found device through an IBindPage, and
 * report the page's exit code.
 */
package com.q360.fastconnect.api.callback;

import android.bluetooth.BluetoothDevice;

@Deprecated
public interface IBluetoothBindListener {

    /**
     * 蓝牙展示Bind UI回调
     */
    void onBlePageBind(BluetoothDevice device, String deviceName, IBindPage page);

    /**
     * 蓝牙配网页面退出
     */
    void onBleBindPageFinished(int errorCode);
}
