/*
 * Runs a BLE scan and turns each raw result into matched device records. startScan replaces any
 * running scan, registers a new callback bound to the caller's listener and arms a 25-second
 * timeout. Each result is converted to a BleDevice and passed to ScanTask, whose outcome reaches
 * the listener through ResultForwarder. stopScan and the timeout both cancel pending handler work.
 * The Handler is created with the constructing thread's Looper, so that thread must have one and
 * the timeout runs there.
 */
package com.q360.fastconnect.discovery;

import android.os.Handler;

import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.discovery.callback.ScanListener;
import com.q360.fastconnect.discovery.task.ScanTask;
import com.q360.fastconnect.scanner.ScanCallback;
import com.q360.fastconnect.scanner.ScanResult;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.ble.BleScanner;
import com.q360.voice.ble.utils.BleLog;
import com.q360.voice.ble.data.BleDevice;

import java.util.List;

public class DeviceScanner {

    private BleScanCallback scanCallback;
    private Handler mHandler = new Handler();

    /**
     * On firing, this first stops the scan and then reports onTimeout to the listener of the
     * current callback, if one exists.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (scanCallback != null && scanCallback.listener != null) {
                scanCallback.listener.onTimeout();
            }
        }
    };
    private ScanTask scanTask = new ScanTask();

    public synchronized boolean isScanning() {
        return BleScanner.getInstance().isScanning();
    }

    private void cancelTimeout() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A running scan is stopped with the previous callback before that field is overwritten. The
     * timeout is removed before being re-posted, so repeated calls keep only one 25000 ms
     * countdown, measured from the latest call.
     */
    public synchronized void startScan(ScanListener listener) {
        if (BleScanner.getInstance().isScanning())
            BleScanner.getInstance().stopScan(scanCallback);
        scanCallback = new BleScanCallback(listener);
        BleScanner.getInstance().startScan(scanCallback);
        mHandler.removeCallbacks(timeoutTask);
        mHandler.postDelayed(timeoutTask, 25000);
    }

    public synchronized void stopScan() {
        // Before any startScan there is no callback to stop, so this returns without touching the
        // scanner or the handler.
        if (scanCallback == null) {
            return;
        }
        BleScanner.getInstance().stopScan(scanCallback);
        // removeCallbacksAndMessages(null) clears every pending task on this handler, the timeout
        // included.
        cancelTimeout();
    }

    private class BleScanCallback extends ScanCallback {

        ScanListener listener;

        BleScanCallback(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BleDevice device = BleDevice.convert(result);
            scanDevice(device, listener);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            BleLog.e("扫描设备错误码：" + errorCode);
            if(listener != null){
                listener.onScanFailed(errorCode);
            }
        }
    }

    /**
     * 设备匹配结果转发器
     * 内部使用，引用调用方的 listener，进行 onDevicesFound 及 onScanFailed 的调用。
     */
    class ResultForwarder implements MvpModel.Callback2<List<ScanDeviceInfo>> {

        private ScanListener listener;

        public ResultForwarder(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void success(List<ScanDeviceInfo> devices) {
            forwardResults(devices);
        }

        public void forwardResults(List<ScanDeviceInfo> data) {
            if (listener != null) {
                listener.onDevicesFound(data);
            }
        }

        @Override
        public void failure(com.q360.voice.base.retrofit.api.Error error) {
            if (listener != null) {
                listener.onScanFailed(error.error);
            }
        }
    }

    public void scanDevice(BleDevice device, ScanListener listener) {
        scanTask.execute(device, new ResultForwarder(listener));
    }
}
