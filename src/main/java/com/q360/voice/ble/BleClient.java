/*
 * Drives BLE devices through the platform Bluetooth API as one shared instance, and init must
 * supply the Application before any adapter, scan or connection is used. connect stores a
 * Connection per device address. That object is also the GATT callback and takes the link from
 * connecting, with a timeout and retries, to connected once services are discovered. write frames
 * a command into packets, and startNotify enables a characteristic. Both become Operations in the
 * connection's queue, which runs them one at a time and advances on the platform's
 * acknowledgements or a timeout. Platform callbacks are re-posted to the main-thread handler,
 * which is the only thread that touches an operation queue.
 */
package com.q360.voice.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.q360.fastconnect.scanner.BleScanCallback;
import com.q360.fastconnect.scanner.ScanResult;
import com.q360.voice.ble.callback.BleGattCallback;
import com.q360.voice.ble.callback.BleNotifyCallback;
import com.q360.voice.ble.callback.BleWriteCallback;
import com.q360.voice.ble.data.BleCommand;
import com.q360.voice.ble.data.BleDevice;
import com.q360.voice.ble.exception.BleException;
import com.q360.voice.ble.exception.BleTimeoutException;
import com.q360.voice.ble.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE client on the platform's Bluetooth API: scans, GATT connections, framed writes and
 * notifications. Every callback is delivered on the main thread.
 * <p>
 * A write is framed into packets of at most 20 bytes: byte 0 is the command's msgId, with the high
 * bit set on the last packet, byte 1 its command byte, the rest a piece of the data. The device
 * answers in the same frame.
 */
public class BleClient {
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902); writing it tells the
     * peer to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 20 bytes is the payload of one write under the default ATT MTU of 23; the frame header takes
     * 2 of them, leaving 18 for data.
     */
    private static final int PACKET_SIZE = 20;

    /**
     * Main-looper handler on which every caller callback, timeout and queue step runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the caller's callback so that cancelScan can find the platform callback wrapped
     * around it.
     */
    private final Map<BleScanCallback, android.bluetooth.le.ScanCallback> scans = new HashMap<>();
    /**
     * Keyed by device MAC address; an entry lives from connect until the attempt fails or times
     * out, disconnect removes it, or destroy runs.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private ScanConfig scanConfig = new ScanConfig.ScanConfigBuilder().build();
    /**
     * Counts distinct addresses in connections, including devices that are still connecting.
     */
    private int maxConnectCount = 7;
    /**
     * 0 by default, so a failed attempt is reported at once unless setReconnectCount is called.
     */
    private int reconnectCount;
    private long reconnectInterval;
    /**
     * Milliseconds for each attempt to get as far as discovered services; open re-arms it on every
     * retry.
     */
    private long connectOverTime = 10000L;
    private long operateTimeout = 5000L;

    private BleClient() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance, and class initialisation
     * ensures it is built only once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final BleClient instance = new BleClient();
    }

    public static BleClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Until this runs, getBluetoothAdapter returns null, so scan reports failure.
     */
    public void init(Application application) {
        context = application;
    }

    /**
     * Checked only when connect adds a new address; existing connections stay open if the limit is
     * lowered.
     */
    public BleClient setMaxConnectCount(int count) {
        maxConnectCount = count;
        return this;
    }

    /**
     * A connection that fails (not one that times out) is tried again up to count times, interval
     * ms apart.
     */
    public BleClient setReconnectCount(int count, long interval) {
        reconnectCount = count;
        reconnectInterval = interval;
        return this;
    }

    public BleClient setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    /**
     * How long one write or notify set-up waits for the device's acknowledgement.
     */
    public BleClient setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public void setScanConfig(ScanConfig scanConfig) {
        this.scanConfig = scanConfig;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Reports each advertisement; the scan stops after the configured scan timeout. Without an
     * enabled adapter the callback gets onScanFailed(-1).
     */
    public void scan(final BleScanCallback callback) {
        // getBluetoothLeScanner is asked for only while Bluetooth is on, because it gives null
        // when Bluetooth is off.
        final BluetoothLeScanner scanner = isBluetoothEnabled() ? getBluetoothAdapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            // Posted even on failure, so the caller always hears back on the main thread and never
            // from inside its own scan call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFailed(-1);
                }
            });
            return;
        }
        android.bluetooth.le.ScanCallback platformCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(final int callbackType, android.bluetooth.le.ScanResult result) {
                // Converted on the scanner's thread; only the finished result crosses to the main
                // thread.
                final ScanResult scanResult = toScanResult(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanResult(callbackType, scanResult);
                    }
                });
            }

            @Override
            public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                // The whole batch is converted first, then handed over in a single post.
                final List<ScanResult> list = new ArrayList<>();
                for (android.bluetooth.le.ScanResult r : results) {
                    list.add(toScanResult(r));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBatchScanResults(list);
                    }
                });
            }

            @Override
            public void onScanFailed(final int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFailed(errorCode);
                    }
                });
            }
        };
        // Registered before the scan starts, so cancelScan and destroy can always reach it through
        // the map.
        synchronized (scans) {
            scans.put(callback, platformCallback);
        }
        scanner.startScan(platformCallback);
        // A scan timeout of 0 or less leaves the scan running until cancelScan or destroy.
        if (scanConfig.getScanTimeout() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the caller has already cancelled, the map entry is gone and this call
                    // stops nothing.
                    cancelScan(callback);
                }
            }, scanConfig.getScanTimeout());
        }
    }

    public void cancelScan(BleScanCallback callback) {
        android.bluetooth.le.ScanCallback platformCallback;
        synchronized (scans) {
            // Removed under the lock, so a second cancel, such as the scheduled timeout, finds
            // nothing and stops nothing twice.
            platformCallback = scans.remove(callback);
        }
        BluetoothAdapter adapter = getBluetoothAdapter();
        // The scanner is null while Bluetooth is off; stopScan is then skipped, but the entry has
        // still been dropped.
        if (platformCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(platformCallback);
        }
    }

    private static ScanResult toScanResult(android.bluetooth.le.ScanResult result) {
        // The name advertised in the scan record wins; the device's own name is the fallback.
        ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        if (name == null) {
            try {
                name = result.getDevice().getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        return new ScanResult(result.getDevice(), name);
    }

    /**
     * Connects and discovers the device's services; the callback hears onStartConnect first, then
     * onConnectSuccess once the services are known.
     */
    public void connect(final BleDevice device, final BleGattCallback callback) {
        // Connections are keyed by MAC address, so a second connect to the same device replaces
        // the first.
        final String address = device.getDevice().getAddress();
        synchronized (connections) {
            // The cap counts other addresses only, so reconnecting a device already in the map is
            // allowed even at the limit.
            if (!connections.containsKey(address) && connections.size() >= maxConnectCount) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectFail(device, new BleException(-1, "too many connections"));
                    }
                });
                return;
            }
        }
        // Posted before open runs, so on the main thread onStartConnect comes before any outcome,
        // since outcomes are posted later.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        // The retry budget is copied now, so setReconnectCount affects only later connects.
        Connection connection = new Connection(device, callback, reconnectCount);
        synchronized (connections) {
            Connection old = connections.put(address, connection);
            // The replaced connection's timeout is cancelled and its GATT closed. close marks it
            // user-closed, so a later disconnect callback of the old connection neither retries
            // nor reports, and its guarded map removals skip the new entry.
            if (old != null) {
                handler.removeCallbacks(old.connectTimeout);
                old.close();
            }
        }
        connection.open();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = find(device);
        // A Connection counts as connected only after service discovery succeeds, so this returns
        // null while connecting.
        return connection == null || !connection.connected ? null : connection.gatt;
    }

    /**
     * Sends data framed for command, packet by packet, each after the previous one is acknowledged.
     */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, BleCommand command,
                      byte[] data, BleWriteCallback callback) {
        Connection connection = find(device);
        // Null when the device has no connection, its GATT is not open, or the service or
        // characteristic is missing; every one of these cases ends in onWriteFailure.
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            connectionFailure(callback, "no such characteristic: " + characteristicUuid);
            return;
        }
        // Null data still sends one packet: the two-byte header, marked last.
        connection.write(characteristic, frame(command, data == null ? new byte[0] : data), callback);
    }

    private void connectionFailure(final BleWriteCallback callback, final String message) {
        // Without a callback the failure is not reported anywhere.
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(new BleException(-1, message));
                }
            });
        }
    }

    /**
     * Example: 40 bytes give packets carrying 18, 18 and 4 data bytes (20, 20 and 6 bytes in all),
     * and only the third has the 0x80 bit set in byte 0.
     */
    static List<byte[]> frame(BleCommand command, byte[] data) {
        List<byte[]> packets = new ArrayList<>();
        int chunk = PACKET_SIZE - 2;
        int offset = 0;
        // The do-while makes empty data still yield one header-only packet, which also counts as
        // the last one.
        do {
            int length = Math.min(chunk, data.length - offset);
            // True once this chunk reaches the end; with 36 bytes the second 18-byte chunk is
            // last, and no empty third packet follows.
            boolean last = offset + length >= data.length;
            byte[] packet = new byte[length + 2];
            packet[0] = (byte) (last ? command.msgId | 0x80 : command.msgId);
            packet[1] = command.cmd;
            System.arraycopy(data, offset, packet, 2, length);
            packets.add(packet);
            offset += length;
        } while (offset < data.length);
        return packets;
    }

    /**
     * Turns on notifications of the characteristic (its client configuration descriptor).
     */
    public void startNotify(BleDevice device, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        Connection connection = find(device);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        // Uses the same lookup as write: no connection, no GATT or no characteristic all fail
        // here, reported on the main thread.
        if (characteristic == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(new BleException(-1, "no such characteristic"));
                }
            });
            return;
        }
        connection.startNotify(characteristic, callback);
    }

    public void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        Connection connection;
        synchronized (connections) {
            // Removed from the map before disconnecting, so the disconnect callback's guarded
            // removal finds nothing to do and connect can reuse the address at once.
            connection = connections.remove(device.getDevice().getAddress());
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Cancels the scans and closes every connection.
     */
    public void destroy() {
        List<BleScanCallback> running;
        synchronized (scans) {
            // A snapshot of the keys, because cancelScan removes entries from scans and takes the
            // lock itself.
            running = new ArrayList<>(scans.keySet());
        }
        for (BleScanCallback callback : running) {
            cancelScan(callback);
        }
        List<Connection> open;
        synchronized (connections) {
            // Cleared under the lock, then each connection is disconnected outside it. Connected
            // ones go through gatt.disconnect and later report onDisConnected with closedByUser
            // set to true.
            open = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection connection : open) {
            connection.disconnect();
        }
    }

    private Connection find(BleDevice device) {
        if (device == null) {
            return null;
        }
        synchronized (connections) {
            return connections.get(device.getDevice().getAddress());
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * One device's GATT connection. GATT takes one operation at a time, so writes and descriptor
     * writes wait in a queue for the previous acknowledgement.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        /**
         * Failed attempts still allowed; a reconnect count of 2 means up to three attempts in all.
         */
        int retriesLeft;
        BluetoothGatt gatt;
        /**
         * Written on the main thread but read inside platform callbacks, hence volatile.
         */
        volatile boolean connected;
        /**
         * Set by disconnect and close. It suppresses retries and the connect-failed report, and
         * tells onDisConnected who ended the link.
         */
        boolean closedByUser;
        /**
         * Keyed by characteristic UUID, so a second startNotify on the same characteristic
         * replaces its callback.
         */
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        /**
         * Pending operations in FIFO order; current holds the one the device has not yet
         * acknowledged. Both are only touched on the main thread.
         */
        final List<Operation> queue = new ArrayList<>();
        Operation current;

        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                // A timed-out attempt is never retried; it closes the GATT and reports at once.
                if (!connected) {
                    close();
                    synchronized (connections) {
                        connections.remove(device.getDevice().getAddress());
                    }
                    callback.onConnectFail(device, new BleTimeoutException("connect timeout"));
                }
            }
        };

        Connection(BleDevice device, BleGattCallback callback, int retries) {
            this.device = device;
            this.callback = callback;
            this.retriesLeft = retries;
        }

        void open() {
            // The timeout is armed before connectGatt, and open runs again on each retry, so every
            // attempt gets its own full window.
            handler.postDelayed(connectTimeout, connectOverTime);
            gatt = device.getDevice().connectGatt(context, false, this);
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            // Before service discovery, getService finds nothing, so this returns null.
            BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            // The link is up but not yet usable; connected stays false until onServicesDiscovered
            // succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
                return;
            }
            // Intermediate states such as connecting are ignored.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            // Read before the reset, because it decides between a lost link, which reports a
            // disconnect, and a failed attempt, which retries or reports failure.
            final boolean wasConnected = connected;
            connected = false;
            // The GATT is closed on every disconnect; a retry gets a fresh one from open.
            g.close();
            post(new Runnable() {
                @Override
                public void run() {
                    // Every queued or in-flight write and notify set-up fails with the disconnect
                    // status.
                    failPending(new BleException(status, "disconnected"));
                    // If closedByUser is set while still connecting, none of the branches run, so
                    // an attempt the user ended reports nothing.
                    if (wasConnected) {
                        synchronized (connections) {
                            // The map entry is removed only if it still holds this connection, so
                            // a newer connect to the same address keeps its entry.
                            if (connections.get(device.getDevice().getAddress()) == Connection.this) {
                                connections.remove(device.getDevice().getAddress());
                            }
                        }
                        callback.onDisConnected(closedByUser, device, g, status);
                    } else if (!closedByUser && retriesLeft > 0) {
                        // Example: with a count of 2, each of the first two failures waits
                        // reconnectInterval and calls open again, and the third reports
                        // onConnectFail.
                        retriesLeft--;
                        // Drops this attempt's timeout; open arms a new one.
                        handler.removeCallbacks(connectTimeout);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because disconnect may have run during the wait.
                                if (!closedByUser) {
                                    open();
                                }
                            }
                        }, reconnectInterval);
                    } else if (!closedByUser) {
                        // Retries are used up: the entry is cleaned up and the last status is
                        // reported.
                        handler.removeCallbacks(connectTimeout);
                        synchronized (connections) {
                            connections.remove(device.getDevice().getAddress());
                        }
                        callback.onConnectFail(device, new BleException(status, "connect failed"));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Discovery ends the connect phase either way, so the timeout is cancelled
                    // first.
                    handler.removeCallbacks(connectTimeout);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Set before the caller hears of success, so getBluetoothGatt called from
                        // onConnectSuccess already returns the GATT.
                        connected = true;
                        callback.onConnectSuccess(device, g, status);
                    } else {
                        // A discovery failure is not retried; close also marks the connection
                        // user-closed, so a disconnect that follows reports nothing.
                        close();
                        synchronized (connections) {
                            if (connections.get(device.getDevice().getAddress()) == Connection.this) {
                                connections.remove(device.getDevice().getAddress());
                            }
                        }
                        callback.onConnectFail(device, new BleException(status, "service discovery failed"));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            // Acknowledgements move to the main thread, where the queue lives.
            post(new Runnable() {
                @Override
                public void run() {
                    acknowledge(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A descriptor write is the acknowledgement of a notify set-up and advances
                    // the same queue.
                    acknowledge(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // One override per platform callback signature; both feed deliver.
            deliver(characteristic.getUuid(), value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            deliver(characteristic.getUuid(), characteristic.getValue());
        }

        private void deliver(final UUID uuid, byte[] value) {
            // Copied before the hop to the main thread, so the callback gets the bytes as they
            // were when the notification arrived; a null value becomes an empty array.
            final byte[] data = value == null ? new byte[0] : value.clone();
            post(new Runnable() {
                @Override
                public void run() {
                    // Looked up at delivery time, so notifications for characteristics never
                    // passed to startNotify are dropped.
                    BleNotifyCallback notifyCallback = notifyCallbacks.get(uuid);
                    if (notifyCallback != null) {
                        notifyCallback.onCharacteristicChanged(data);
                    }
                }
            });
        }

        void write(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback writeCallback) {
            for (int i = 0; i < packets.size(); i++) {
                // The index is 1-based: three packets are queued as 1/3, 2/3 and 3/3, and each
                // reports onWriteSuccess with its own index.
                enqueue(Operation.write(characteristic, packets.get(i), i + 1, packets.size(), writeCallback));
            }
        }

        void startNotify(BluetoothGattCharacteristic characteristic, final BleNotifyCallback notifyCallback) {
            // Registered before notifications are enabled, so a notification arriving right after
            // the descriptor write already finds its callback.
            notifyCallbacks.put(characteristic.getUuid(), notifyCallback);
            // This enables notifications locally only; the peer starts sending once its
            // configuration descriptor is written.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            // With no configuration descriptor there is nothing more to write, so success is
            // reported at once.
            if (descriptor == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallback.onNotifySuccess();
                    }
                });
                return;
            }
            enqueue(Operation.notify(descriptor, notifyCallback));
        }

        private void enqueue(final Operation operation) {
            // Posted so that only the main thread changes the queue, while callers may be on any
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    queue.add(operation);
                    next();
                }
            });
        }

        private final Runnable operationTimeout = new Runnable() {
            @Override
            public void run() {
                // A null current means an acknowledgement already arrived and cleared it.
                if (current != null) {
                    Operation timedOut = current;
                    current = null;
                    // The timed-out packet fails, and its command's remaining packets are dropped
                    // before the next command starts.
                    fail(timedOut, new BleTimeoutException("no acknowledgement"));
                    next();
                }
            }
        };

        @SuppressWarnings("deprecation")
        private void next() {
            // Returns while an acknowledgement is awaited; acknowledge, the timeout and failures
            // call it again.
            if (current != null || queue.isEmpty()) {
                return;
            }
            current = queue.remove(0);
            boolean started;
            if (current.descriptor != null) {
                // Writing the standard enable value to the configuration descriptor turns
                // notifications on at the peer.
                current.descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                started = gatt.writeDescriptor(current.descriptor);
            } else {
                // The packet is set on the shared characteristic object right before its write.
                current.characteristic.setValue(current.packet);
                started = gatt.writeCharacteristic(current.characteristic);
            }
            // false means the platform did not start the write, so no acknowledgement will come;
            // the operation fails now and the next one is tried, without arming the timeout.
            if (!started) {
                Operation failed = current;
                current = null;
                fail(failed, new BleException(-1, "the write was not started"));
                next();
                return;
            }
            // Armed only once the write is under way; acknowledge cancels it.
            handler.postDelayed(operationTimeout, operateTimeout);
        }

        private void acknowledge(int status) {
            handler.removeCallbacks(operationTimeout);
            Operation done = current;
            current = null;
            if (done != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    done.succeed();
                } else {
                    fail(done, new BleException(status, "write failed"));
                }
            }
            next();
        }

        /**
         * Reports the failure once and drops the rest of that command's packets.
         */
        private void fail(Operation operation, BleException e) {
            // Notify operations have a null writeCallback, so their failure drops nothing else
            // from the queue.
            operation.fail(e);
            if (operation.writeCallback != null) {
                for (int i = queue.size() - 1; i >= 0; i--) {
                    // Matched by callback identity, so another queued write that shares the same
                    // callback object loses its packets too.
                    if (queue.get(i).writeCallback == operation.writeCallback) {
                        queue.remove(i);
                    }
                }
            }
        }

        private void failPending(BleException e) {
            handler.removeCallbacks(operationTimeout);
            if (current != null) {
                // The in-flight operation goes back to the front so that it fails first, along
                // with the rest.
                queue.add(0, current);
                current = null;
            }
            // Each fail also drops that command's later packets, so each write command reports a
            // single failure.
            while (!queue.isEmpty()) {
                fail(queue.remove(0), e);
            }
        }

        void disconnect() {
            // Set first, so the disconnect callback that follows reports closedByUser as true and
            // schedules no retry.
            closedByUser = true;
            handler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                // Only a connected link is taken down with gatt.disconnect; a GATT that is still
                // connecting is closed outright.
                if (connected) {
                    gatt.disconnect();
                } else {
                    gatt.close();
                }
            }
        }

        void close() {
            // Marked user-closed so a later state callback neither retries nor reports.
            closedByUser = true;
            connected = false;
            if (gatt != null) {
                gatt.close();
            }
        }
    }

    /**
     * A queued GATT write: a framed packet of a command, or the descriptor write that turns on
     * notifications. Its outcome goes to its callback; the later packets of a failed command are
     * dropped.
     */
    private static class Operation {
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        byte[] packet;
        /**
         * The packet's 1-based position within its command and the command's packet count; both
         * stay 0 for notify operations.
         */
        int index;
        int total;
        BleWriteCallback writeCallback;
        BleNotifyCallback notifyCallback;

        static Operation write(BluetoothGattCharacteristic characteristic, byte[] packet, int index, int total,
                               BleWriteCallback callback) {
            Operation operation = new Operation();
            operation.characteristic = characteristic;
            operation.packet = packet;
            operation.index = index;
            operation.total = total;
            operation.writeCallback = callback;
            return operation;
        }

        static Operation notify(BluetoothGattDescriptor descriptor, BleNotifyCallback callback) {
            Operation operation = new Operation();
            operation.descriptor = descriptor;
            operation.notifyCallback = callback;
            return operation;
        }

        void succeed() {
            // Only one of the two callbacks is ever set on an operation, so this picks the kind of
            // operation.
            if (notifyCallback != null) {
                notifyCallback.onNotifySuccess();
            } else if (writeCallback != null) {
                writeCallback.onWriteSuccess(index, total, packet);
            }
        }

        void fail(BleException e) {
            BleLog.e("GATT operation failed: " + e);
            if (notifyCallback != null) {
                notifyCallback.onNotifyFailure(e);
            } else if (writeCallback != null) {
                writeCallback.onWriteFailure(e);
            }
        }
    }
}
