/*
 * Drives a BLE provisioning handshake with one scanned device and reports each stage to observers
 * through the inherited LiveData as ModelMsg ids. A caller sets the device and starts the
 * connection. After the notify-ready message (id 3), the caller requests the version, and a
 * parseable reply chains straight into the public-key exchange. That exchange combines the
 * device's key with the inherited key pair into sharedKey, which sendActivation then uses to
 * encrypt the Wi-Fi credentials. Every outgoing request is serialized to JSON bytes and sent
 * through a Handler 50 ms later, and each failure is posted as id -1 with a numeric code in data.
 */
package com.q360.fastconnect.model.logic;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.api.crypto.AesDecryptor;
import com.q360.fastconnect.api.annotation.SuperObserver;
import com.q360.fastconnect.api.bean.FCResData;
import com.q360.fastconnect.api.bean.FCResNetInfo;
import com.q360.fastconnect.api.bean.FCResPublicKeyInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.retrofit.support.GsonHolder;
import com.q360.voice.ble.BleClient;
import com.q360.voice.ble.BleExecutor;
import com.q360.voice.ble.BleGattCharacteristics;
import com.q360.voice.ble.callback.BleGattCallback;
import com.q360.voice.ble.callback.BleNotifyCallback;
import com.q360.voice.ble.data.BleCommand;
import com.q360.voice.ble.data.BleDevice;
import com.q360.voice.ble.exception.BleException;
import com.q360.voice.ble.exception.BleTimeoutException;
import com.q360.voice.ble.utils.BleLog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现蓝牙连接的设备
 */
public class BleConnectModelImpl extends DeviceConnectModel {

    private static final String logTag = "BleConnectModelImpl";
    private BleExecutor bleManager;
    private BleDevice bleDevice;
    private ScanDeviceInfo scanDeviceInfo;
    private String sharedKey;
    /**
     * Created when the object is built, so the delayed writes run on the Looper of the thread that
     * constructed this model; constructing it on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();
    private ConnectCallback connectCallback = new ConnectCallback();
    private NotifyCallback notifyCallback = new NotifyCallback();
    private Observer observer;

    private Map<Integer, Method> map = new HashMap<>();

    public void observe(LifecycleOwner owner, Observer observer) {
        getLiveData().observe(owner, observer);
        this.observer = observer;
        // getMethods returns only public methods, inherited ones included, so annotated non-public
        // methods are not collected.
        Method[] methods = observer.getClass().getMethods();
        for (Method method : methods) {
            SuperObserver annotation = method.getAnnotation(SuperObserver.class);
            if (annotation != null) {
                int id = annotation.id();
                map.put(id, method);
            }
        }
    }

    public void removeObservers(LifecycleOwner owner) {
        getLiveData().removeObservers(owner);
        // Removing observers also runs destroy, which tears down the executor and the shared
        // BleClient connection.
        destroy();
    }

    /**
     * Must run before startConnect and any write, because connect and every command read bleDevice
     * and bleManager; a null device throws here.
     */
    public void setDeviceInfo(ScanDeviceInfo device) {
        scanDeviceInfo = device;
        bleDevice = scanDeviceInfo.getBleDevice();
        bleManager = new BleExecutor();
    }

    /**
     * 开始连接
     */
    public void startConnect() {
        LogPrinter.d("BleConnectTag", "开始蓝牙连接----------");
        // Progress arrives through ConnectCallback: id 1 when the attempt starts, then notify
        // registration once the link is up.
        connect(bleDevice);
    }

    /**
     * 请求设备版本
     */
    public void requestVersion() {
        LogPrinter.d("BleConnectTag", "准备获取设备版本号----------");
        // Waits up to 150000 ms (150 s) for a reply; a parseable reply starts the key exchange
        // automatically through VersionCallback.
        writeWithTimeout((byte) 1, buildDeviceInfoRequest(), 150000L, new VersionCallback());

    }

    /**
     * 请求交互密钥(获取设备 版本号后调用)
     *
     * @param devInfo
     */
    public void requestKeyExchange(String devInfo) {
        // Sent through write, which passes -1 so the command keeps BleCommand's own default
        // timeout; the reply goes to PublicKeyCallback, which sets sharedKey.
        LogPrinter.d("BleConnectTag", "准备交换密钥----------");
        // 发送交换公钥指令
        write((byte) 4, buildPublicKeyRequest(), new PublicKeyCallback());
    }

    /**
     * 发送激活配网指令
     *
     * @param ssid
     * @param pwd
     * @param token
     */
    public void sendActivation(String ssid, String pwd, String token) {
        // Must follow a successful key exchange because buildActiveData encrypts with sharedKey;
        // with an empty token the payload is null, writeWithTimeout returns without sending, and
        // no callback fires.
        LogPrinter.d("BleConnectTag", "准备发送激活ssid和pwd----------");
        // 发送激活配网指令
        writeWithTimeout((byte) 2, buildActiveData(ssid, pwd, sharedKey, token), 150000L, new SsidPwdCallback());
    }

    /**
     * 发送激活设备命令的回调监听
     */
    class SsidPwdCallback implements BleCommand.Callback {

        @Override
        public void onSuccess(String result) {
            LogPrinter.d("BleConnectTag", "准备发送激活ssid和pwd 成功---------");
            // 配网成功
            handleConfigResult(result);
        }

        @Override
        public void onFailure(BleException e) {
            LogPrinter.d("BleConnectTag", "准备发送激活ssid和pwd  失败----------" + e.toString());
            onWriteFailure(e);
        }
    }

    /**
     * Parses the activation reply as FCResData<FCResNetInfo>: errcode 0 posts id 5, any other
     * errcode posts id -1 carrying that errcode, and a null result or JSON that Gson maps to null
     * posts nothing.
     */
    public void handleConfigResult(String result) {
        if (result == null) {
            return;
        }
        LogPrinter.d("BleConnectTag", "配网成功，设备端通知客户端可以拉取token信息了----------");
        Type type = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();
        FCResData<FCResNetInfo> status = GsonHolder.getGson().fromJson(result, type);
        if (status != null) {
            if (status.errcode == 0) {
                ModelMsg message = ModelMsg.obtain();
                message.id = 5;
                getLiveData().setValue(message);
            } else {
                ModelMsg message = ModelMsg.obtain();
                message.id = -1;
                message.data = status.errcode;
                getLiveData().setValue(message);
            }
        }
    }

    /**
     * 获取设备版本的回调
     */
    class VersionCallback implements BleCommand.Callback {

        @Override
        public void onSuccess(String result) {
            LogPrinter.d("BleConnectTag", "获取设备版本号 成功----------");
            // Only checks that the reply parses to a non-null object; the version contents are not
            // inspected before the key exchange begins.
            if (isValidConfigJson(result)) {
                requestKeyExchange(result);
            } else {
                // An unparseable reply is only logged, so observers receive no message and the
                // handshake stops here.
                LogPrinter.d("ble 配网，获取版本信息json异常 json:" + result);
            }
        }

        @Override
        public void onFailure(BleException e) {
            LogPrinter.d("BleConnectTag", "获取设备版本号 失败----------" + e.toString());
            BleLog.e("Action Version callback exception:" + e.toString());
            ModelMsg message = ModelMsg.obtain();
            message.id = -1;
            // Version failures always post 1003, even on timeout, unlike onWriteFailure, which
            // posts 1008 for timeouts.
            message.data = 1003;
            getLiveData().postValue(message);
        }
    }

    /**
     * 请求获取公钥的回调
     */
    class PublicKeyCallback implements BleCommand.Callback {

        @Override
        public void onSuccess(String result) {
            LogPrinter.d("BleConnectTag", "准备交换密钥  成功----------");
            Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
            }.getType();
            FCResData<FCResPublicKeyInfo> status = GsonHolder.getGson().fromJson(result, type);
            if (status != null && status.data != null) {
                String sharedKey = status.data.code;
                // Derives the session key from the local key pair and the device's returned code,
                // and stores it in the outer field that sendActivation later reads.
                BleConnectModelImpl.this.sharedKey = AesDecryptor.deriveKey(keyPair, sharedKey);
                ModelMsg message = ModelMsg.obtain();
                message.id = 4;
                getLiveData().postValue(message);
            } else if (status != null) {
                ModelMsg message = ModelMsg.obtain();
                message.id = -1;
                message.data = status.errcode;
                getLiveData().postValue(message);
            }
        }

        @Override
        public void onFailure(BleException e) {
            LogPrinter.d("BleConnectTag", "准备交换密钥  失败----------" + e.toString());
            onWriteFailure(e);
        }
    }

    class NotifyCallback extends BleNotifyCallback {

        @Override
        public void onCharacteristicChanged(byte[] bytes) {

        }

        @Override
        public void onNotifySuccess() {
            LogPrinter.d("BleConnectTag", "openNotify 成功----------");
            ModelMsg message = ModelMsg.obtain();
            // Nothing here sends the version request; it starts only when a caller calls
            // requestVersion.
            message.id = 3;
            getLiveData().postValue(message);
        }

        @Override
        public void onNotifyFailure(BleException e) {
            LogPrinter.d("BleConnectTag", "openNotify 失败----------");
            ModelMsg message = ModelMsg.obtain();
            message.id = -1;
            message.data = 1006;
            getLiveData().postValue(message);
        }

    }

    class ConnectCallback extends BleGattCallback {

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogPrinter.d("BleConnectTag", "链接成功，status " + status + " 准备openNotify----------");
            // Notifications are registered before any command is written, and the result comes
            // back through NotifyCallback.
            bleManager.registerNotify(bleDevice, notifyCallback);
        }

        @Override
        public void onStartConnect() {
            ModelMsg message = ModelMsg.obtain();
            message.id = 1;
            getLiveData().postValue(message);
        }

        @Override
        public void onConnectFail(final BleDevice bleDevice, BleException exception) {
            // Timeouts are reported as 1007, every other connect failure as 1001.
            int type = 1001;
            if (exception instanceof BleTimeoutException) {
                type = 1007;
            }
            LogPrinter.d("BleConnectTag", "链接失败， err code " + type);
            ModelMsg message = ModelMsg.obtain();
            message.id = -1;
            message.data = type;
            getLiveData().postValue(message);

        }

        @Override
        public void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
            LogPrinter.d("BleConnectTag", "链接已断开， status " + status);
            ModelMsg message = ModelMsg.obtain();
            message.id = 2;
            // data carries the GATT status reported with the disconnect.
            message.data = status;
            getLiveData().postValue(message);

        }
    }

    public void destroy() {
        // Skipped when setDeviceInfo was never called, since bleManager is created only there;
        // otherwise it also disconnects the device and destroys the shared BleClient instance.
        if (bleManager != null) {
            bleManager.destroy();
            BleClient.getInstance().disconnect(bleDevice);
            BleClient.getInstance().destroy();
        }
    }

    private void write(final byte cmd, Object object, BleCommand.Callback callback) {
        // -1 fails the timeoutMills > 0 check, so the command keeps its default timeout.
        writeWithTimeout(cmd, object, -1L, callback);
    }

    private void writeWithTimeout(byte cmd, Object object, long timeoutMills, BleCommand.Callback callback) {
        // A null payload, such as buildActiveData's result for an empty token, returns silently
        // and the callback never runs.
        if (object == null) {
            return;
        }
        byte[] bytes = toJsonBytes(object);
        LogPrinter.d(logTag + "-----------write--bytes-length-->", String.valueOf(bytes.length));
        // If the device exposes no write characteristic, the command is dropped with only a log
        // entry and its callback is never invoked.
        if (BleGattCharacteristics.findWriteCharacteristic(bleDevice) != null) {
            final BleCommand command = new BleCommand();
            if (timeoutMills > 0) {
                command.timeout = timeoutMills;
            }
            command.cmd = cmd;
            command.data = bytes;
            command.waitResponse = true;
            command.callback = callback;
            enqueueWrite(command);
        } else {
            BleLog.e("not found ble gatt write characteristic!!!");
        }
    }

    private void enqueueWrite(final BleCommand command) {
        // Each send is deferred by 50 ms on mHandler's thread instead of running on the caller's
        // thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.sendCommand(bleDevice, command);
            }
        }, 50);
    }

    private byte[] toJsonBytes(Object object) {
        String jsonStr = new Gson().toJson(object);
        LogPrinter.e(logTag + "----------object2bytes--->", jsonStr);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return jsonStr.getBytes();
    }

    public void connect(BleDevice device) {
        BleClient.getInstance().connect(device, connectCallback);
    }

    /**
     * Null input returns false without parsing; otherwise the result is true whenever Gson yields
     * a non-null object.
     */
    private boolean isValidConfigJson(String json) {
        if (json == null) {
            return false;
        }
        Type type = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();
        FCResData<FCResNetInfo> info = GsonHolder.getGson().fromJson(json, type);
        return info != null;
    }

    private void onWriteFailure(BleException e) {
        BleLog.e("onWriteFailure--------exception:" + e.toString());
        int type;
        // Timeouts map to 1008 and other write failures to 1003; shared by the key-exchange and
        // activation callbacks.
        if (e instanceof BleTimeoutException) {
            type = 1008;
        } else {
            type = 1003;
        }
        ModelMsg message = ModelMsg.obtain();
        message.id = -1;
        message.data = type;
        getLiveData().postValue(message);
    }

}
