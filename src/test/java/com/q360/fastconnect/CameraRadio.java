package com.q360.fastconnect;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.q360.voice.base.ApplicationHolder;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowNetwork;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import standin.CameraPeer;

/**
 * Test helper: the phone's radio between fast connect and the camera stand-in, on Robolectric's
 * Wi-Fi and Bluetooth shadows.
 */
public final class CameraRadio {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private CameraRadio() {
    }

    /** The camera's hotspot is in range of the phone's Wi-Fi (the one the SDK holds since its first set-up). */
    public static void hotspotInRange(String ssid) {
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = ssid;
        hotspot.capabilities = "[ESS]";
        shadowOf(ApplicationHolder.getApplication().getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(hotspot));
    }

    /**
     * The phone's scans see the camera and nothing else: its hotspot is the one Wi-Fi scan result
     * and its advert (its BLE name) reaches the Bluetooth LE scans started from now on. Returns the
     * advertising device.
     */
    public static BluetoothDevice showCamera(CameraPeer camera) {
        hotspotInRange(camera.getHotspotName());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("02:00:00:00:00:01");
        byte[] name = camera.getBleName().getBytes(StandardCharsets.UTF_8);
        byte[] advert = new byte[name.length + 2];
        advert[0] = (byte) (name.length + 1);
        advert[1] = 0x09; // complete local name
        System.arraycopy(name, 0, advert, 2, name.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new android.bluetooth.le.ScanResult(device, ScanRecord.parseFromBytes(advert), -50, 0));
        return device;
    }

    /** The network the phone asked for (the camera's hotspot) becomes available. */
    public static void joinRequestedNetwork(Context context, int netId) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(netId));
        }
    }

    /**
     * A GATT connection to the device reaches the camera: it offers the camera's service, each
     * packet written is handed to the camera, and the camera's answers come back as notifications.
     */
    public static void connectGatt(BluetoothDevice device, final CameraPeer camera) {
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(CameraPeer.SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(CameraPeer.WRITE),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(CameraPeer.NOTIFY),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            final BluetoothGattCallback phone = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    phone.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    phone.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                    phone.onDescriptorWrite(g, descriptor, status);
                }

                @Override
                @SuppressWarnings("deprecation")
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                    phone.onCharacteristicWrite(g, characteristic, status);
                    for (byte[] answer : camera.onBleWrite(characteristic.getValue())) {
                        phone.onCharacteristicChanged(g, notify, answer);
                    }
                }
            });
            new Handler(Looper.getMainLooper()).post(gatt::connect);
        });
    }
}
