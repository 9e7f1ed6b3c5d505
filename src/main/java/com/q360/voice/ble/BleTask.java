/*
 * Carries one command through a write and its reply. run starts a timeout timer and writes the
 * command bytes. onResponse collects the payload of each notify packet until the packet flagged as
 * last, then decodes the collected bytes to a string. The outcome goes to the abstract hooks
 * onSuccess, onFailure or onTaskOver (timeout), which the subclass built in BleExecutor
 * implements; finish ends the timer.
 */
package com.q360.voice.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.q360.voice.base.common.delay.DelayedRunner;
import com.q360.voice.ble.callback.BleWriteCallback;
import com.q360.voice.ble.data.BleCommand;
import com.q360.voice.ble.data.BleDevice;
import com.q360.voice.ble.exception.BleException;
import com.q360.voice.ble.exception.InvalidResponseException;
import com.q360.voice.ble.utils.BleLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class BleTask implements BleTask2 {
    public BleDevice bleDevice;
    private DelayedRunner timer;
    public BleCommand command;
    public StringBuilder responseBuffer;
    /**
     * Raw payload bytes of every packet so far; decoding once, on the last packet, keeps a
     * multi-byte character that is split across packets intact.
     */
    private final ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
    private long timeout;

    public BleTask(BleDevice pBleDevice,BleCommand pCommand) {
        this.command = pCommand;
        this.bleDevice = pBleDevice;
        responseBuffer = new StringBuilder();
        // A command timeout of 0 selects the default, 150 * 1000 = 150000, which is passed to
        // runDelayed.
        timeout = pCommand.timeout == 0 ? 150 * 1000 : pCommand.timeout;
        timer = new DelayedRunner();
    }

    @Override
    public void run() {
        // The timer is armed before the write, so a write that never calls back still ends in
        // onTaskOver.
        timer.runDelayed(new Runnable() {
            @Override
            public void run() {
                onTaskOver(BleTask.this.command);
            }
        }, timeout);
        send(bleDevice, command, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                BleLog.e("------发送设备端 封装后数据："+ Arrays.toString(justWrite));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // A write failure ends the task at once instead of waiting for the timeout.
                finish();
                onFailure(exception);
            }
        });
    }

    abstract void onSuccess(String pResult);

    abstract void onFailure(BleException exception);

    abstract void onTaskOver(BleCommand command);

    public void finish() {
        timer.finish();
    }

    public void send(BleDevice bleDevice,BleCommand command,final BleWriteCallback callback) {
      BleLog.e("---------发送设备端原始数据 ---------："+new String(command.getData()));
      //获取可写的ble数据接口
        BluetoothGattCharacteristic c = BleGattCharacteristics.findWriteCharacteristic(bleDevice);
        // With no write characteristic, nothing is sent and no write callback runs, so the timer
        // is the only way the task ends.
        if (c != null) {
            BleClient.getInstance()
                    .write(bleDevice,
                            c.getService().getUuid().toString(),
                            c.getUuid().toString(),
                            command,
                            command.getData(),
                            new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    if (callback != null)
                                        callback.onWriteSuccess(current, total, justWrite);
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    if (callback != null)
                                        callback.onWriteFailure(exception);
                                }
                            });
        }
    }

    public void onResponse(byte[] data) {
        ByteBuffer request = ByteBuffer.wrap(data);
        // Packet layout: byte 0 is the msgId plus the last-packet bit, byte 1 is read and ignored,
        // and the rest is payload.
        byte msgId = request.get();
        request.get();
        boolean lastPackage = (msgId & 0x80) != 0;
        if (lastPackage) {
            // 清除最后一位包标识
            msgId = (byte) (msgId - 128);
        }
        // A packet for another msgId fails the whole task. Through BleExecutor this branch is not
        // reached, because packets are looked up by the same cleared msgId.
        if (msgId != command.msgId) {
            onFailure(new InvalidResponseException("Device result msgId is invalid!!"));
            finish();
        } else {
            // Chunk bytes are collected in arrival order and decoded with the default charset on the
            // last packet. Example: [0x05, x,
            // '{"a"'] followed by [0x85, x, ':1}'] yields {"a":1}.
            byte[] d = new byte[data.length - 2];
            request.get(d);
            responseBytes.write(d, 0, d.length);
            if (lastPackage) {
                responseBuffer.append(new String(responseBytes.toByteArray()));
                String result = responseBuffer.toString();

                BleLog.e("------解析后JSON Data------:" + result);
                onSuccess(result);
                finish();
            }
        }
    }
}
