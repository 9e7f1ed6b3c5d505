/*
 * Routes commands to a BLE device and matches the device's notify packets back to the command that
 * asked for them. Commands without a callback are written once and forgotten. Commands with a
 * callback become BleTask objects kept in the tasks map under their one-byte msgId, and that map
 * is the state the send path and the notify listener share. registerNotify must be active for
 * replies to arrive. A task leaves the map on its last packet, a write failure or its timeout, and
 * each outcome is posted to the command's callback through the main-looper handler.
 */
package com.q360.voice.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.q360.voice.ble.callback.BleNotifyCallback;
import com.q360.voice.ble.data.BleCommand;
import com.q360.voice.ble.data.BleDevice;
import com.q360.voice.ble.exception.BleException;
import com.q360.voice.ble.exception.TimeoutException;
import com.q360.voice.ble.utils.BleLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BleExecutor {
    /**
     * Created on the main looper; every result handed to a command callback below is posted
     * through it rather than called directly from the BLE callback.
     */
    private HandlerDispatcher handler = new HandlerDispatcher(new Handler(Looper.getMainLooper()));
    /**
     * Pending tasks keyed by msgId with the last-packet bit cleared. A second command with the
     * same msgId replaces the earlier entry, and the identity check in onTaskOver then ignores the
     * old task's timeout. Set to null by destroy.
     */
    private Map<Byte, BleTask> tasks = new HashMap<>();

    public void sendCommand(final BleDevice bleDevice,final BleCommand command) {
        if (bleDevice == null || command == null) {
            return;
        }
        // The callback decides the path: without one nothing waits for a reply, so no task, map
        // entry or timer is created.
        if (command.callback != null) {
            sendTask(bleDevice,command);
        } else {
            sendRaw(bleDevice,command);
        }
    }

    /**
     * Writes the command bytes with a null write callback; if the device exposes no write
     * characteristic, the command is dropped without any report.
     */
    private void sendRaw(BleDevice bleDevice,BleCommand command) {
        BluetoothGattCharacteristic characteristic = BleGattCharacteristics.findWriteCharacteristic(bleDevice);
        if (characteristic != null) {
            BleClient.getInstance()
                    .write(bleDevice,
                            characteristic.getService().getUuid().toString(),
                            characteristic.getUuid().toString(),
                            command,
                            command.getData(),
                            null);
        }
    }

    /**
     * Builds a task whose outcome hooks each remove its map entry and post the result to
     * command.callback.
     */
    private void sendTask(final BleDevice bleDevice,final BleCommand command) {
        final BleTask task = new BleTask(bleDevice,command) {
            @Override
            void onSuccess(final String json) {
                if (tasks != null) {
                    if(command != null) {
                      BleLog.e("BleExecutor success() id:"+command.msgId+"准备 success----json:"+json);
                        // Only an entry still in the map is completed, so a reply that arrives
                        // after a timeout or failure has removed the entry is not delivered a
                        // second time.
                        if (tasks.containsKey(command.msgId)) {
                            BleLog.e("BleExecutor success() id:"+command.msgId+"已经执行了");
                          BleTask removeTask = tasks.remove(command.msgId);
                          if(removeTask!=null){
                              BleLog.e("发送成功 removeTask 成功 删除msgid:"+command.msgId);
                          }else{
                              BleLog.e("发送成功 removeTask 失败 删除msgid:"+command.msgId);
                          }
                            handler.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (command.callback != null) {
                                        command.callback.onSuccess(json);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            void onFailure(final BleException error) {
                if (tasks != null) {
                    if(command!=null) {
                      BleLog.e("BleExecutor onWriteFailure() id:"+command.msgId+" 准备 onWriteFailure----:"+error.toString());
                        // Unlike onSuccess, the membership check and removal here run inside the
                        // posted runnable, on the handler's thread.
                        handler.postRunnableSafely(new Runnable() {
                            @Override
                            public void run() {
                                if (tasks.containsKey(command.msgId)) {
                                    BleLog.e("BleExecutor onWriteFailure() id:"+command.msgId+" 已经执行了");
                                    BleTask removeTask = tasks.remove(command.msgId);
                                    if(removeTask!=null){
                                        BleLog.e("BleExecutor onWriteFailure() removeTask 成功 删除msgid:"+command.msgId);
                                    }else{
                                        BleLog.e("BleExecutor onWriteFailure() removeTask 失败 删除msgid:"+command.msgId);
                                    }
                                    if (command.callback != null) {
                                        command.callback.onFailure(error);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            void onTaskOver(final BleCommand overCommand) {
                if (tasks != null) {
                    if(command!=null) {
                        BleLog.e("BleExecutor taskOver() msgid " + command.msgId + " taskOver准备执行----");
                        if (tasks != null) {
                            // A timer left over from a task that was replaced under the same msgId
                            // finds a different task here and does nothing, so the newer command
                            // is not failed by the old timeout.
                            if (tasks.get(overCommand.msgId) == this) {
                                BleLog.e("BleExecutor taskOver() msgid " + command.msgId + " taskOver已经执行----");
                                BleTask removeTask = tasks.remove(overCommand.msgId);
                                if(removeTask!=null){
                                    BleLog.e("BleExecutor taskOver() removeTask 成功 删除msgid:"+overCommand.msgId);
                                }else{
                                    BleLog.e("BleExecutor taskOver() removeTask 失败 删除msgid:"+overCommand.msgId);
                                }
                                handler.postRunnableSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (command.callback != null) {
                                            // A timeout reaches the caller through onFailure as a
                                            // TimeoutException, the same method used for write
                                            // failures.
                                            command.callback.onFailure(new TimeoutException("task Over"));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        };
        // Registered before run() so that a reply arriving before the write callback returns can
        // already find this task.
        tasks.put(command.msgId, task);
        task.run();
    }

    /**
     * Must be active before commands that expect a reply; otherwise no packet reaches onResponse
     * and every task ends by timeout. If the device has no notify characteristic, only a log line
     * is written.
     */
    public void registerNotify(BleDevice bleDevice,final BleNotifyCallback listener) {
        BluetoothGattCharacteristic characteristic = BleGattCharacteristics.findNotifyCharacteristic(bleDevice);
        if (characteristic != null) {
            BleClient.getInstance()
                    .startNotify(bleDevice,
                            characteristic.getService().getUuid().toString(),
                            characteristic.getUuid().toString(), new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {
                                    if (listener != null) {
                                        listener.onNotifySuccess();
                                    }
                                }

                                @Override
                                public void onNotifyFailure(BleException error) {
                                    if (listener != null) {
                                        listener.onNotifyFailure(error);
                                    }
                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    BleLog.e("------设备端 response ------:"+ Arrays.toString(data));
                                    // The first byte carries the msgId, and its high bit marks the
                                    // last packet of a reply. Example: 0x83 is the byte -125; the
                                    // bit is set, and -125 - 128 = -253, which cast to byte gives
                                    // 3.
                                    byte msgId = data[0];
                                    boolean lastPackage = (msgId & 0x80) != 0;
                                    if (lastPackage) {
                                        // 清除最后一位包标识
                                        msgId = (byte) (msgId - 128);
                                    }
                                    BleLog.e(String.format("msgId:%02x", msgId));
                                    // Packets whose msgId has no task, such as late replies after
                                    // a timeout, are dropped.
                                    if(tasks!=null && tasks.containsKey(msgId)) {
                                        BleTask task = tasks.get(msgId);
                                        // The task parses the full packet, including the flagged
                                        // first byte. On the last packet it calls onSuccess, which
                                        // already removes the entry, so the removal below then
                                        // finds nothing and takes the logging branch for a failed
                                        // removal.
                                        task.onResponse(data);
                                        if (lastPackage) {
                                            BleTask removeTask = tasks.remove(msgId);
                                            if(removeTask!=null){
                                                BleLog.e("结尾数据包 removeTask 成功 删除msgid:"+msgId);
                                            }else{
                                                BleLog.e("结尾数据包 removeTask 失败 删除msgid:"+msgId);
                                            }
                                        }
                                    }
                                }
                            });
        } else {
            BleLog.e("请检查蓝牙设备，未找到NotifyCharacteristic!!!");
        }
    }

    /**
     * Ends every pending task's timer and empties the map. After that, the tasks != null guards in
     * the task hooks and in the notify listener skip their work.
     */
    public void destroy() {
        if (tasks != null) {
            for (Map.Entry<Byte, BleTask> entry : tasks.entrySet()) {
                entry.getValue().finish();
            }
            tasks.clear();
            tasks = null;
        }
    }
}
