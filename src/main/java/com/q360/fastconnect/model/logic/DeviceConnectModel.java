/*
 * Holds the state shared by device-connection view models, namely a key pair generated per
 * instance and a HandlerLiveData that subclasses post progress to, and builds the request
 * payloads. Each builder returns an FCSendData envelope whose directive names the operation. The
 * activation, log and close payloads are JSON-serialized, AES-encrypted and Base64-encoded into a
 * single encrypt field, while the version and public-key requests carry plain data. Activation
 * depends on the public-key exchange having run first, because it encrypts with the key derived
 * from the device's reply.
 */
package com.q360.fastconnect.model.logic;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.q360.fastconnect.api.crypto.AesDecryptor;
import com.q360.fastconnect.api.bean.FCCommand;
import com.q360.fastconnect.api.bean.FCGetDeviceInfo;
import com.q360.fastconnect.api.bean.FCSendData;
import com.q360.fastconnect.api.bean.FCSendNetEncrytInfo;
import com.q360.fastconnect.api.bean.FCSendNetLog;
import com.q360.fastconnect.api.bean.FCSendPublicKey;
import com.q360.fastconnect.api.helper.AesCipher;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.fastconnect.model.HandlerLiveData;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.security.KeyPair;

public abstract class DeviceConnectModel extends ViewModel {

    protected KeyPair keyPair;
    private HandlerLiveData liveData = new HandlerLiveData();

    public HandlerLiveData getLiveData() {
        return liveData;
    }

    public DeviceConnectModel() {
        // A new key pair per model instance, so each session offers a fresh public key.
        keyPair = AesDecryptor.generateKeyPair();
    }

    /**
     * 激活指令，获取token後进行发送
     */
    protected FCSendData<FCSendNetEncrytInfo> buildActiveData(String ssid, String pwd, String sharedKey, String token) {
        // With no token nothing is built, and the null makes writeWithTimeout skip the send.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        FCSendData info = DeviceMatcher.buildSendData(ssid, pwd, token);
        if (info != null && info.data != null) {
            FCSendData<FCSendNetEncrytInfo> sendData = new FCSendData<>();
            sendData.directive = "active";
            // Only the inner data is serialized and encrypted with sharedKey, so the envelope's
            // directive stays readable.
            String activeInfo = GsonHolder.getGson().toJson(info.data);
            String encrypt = AesCipher.encryptBase64(activeInfo, sharedKey);
            FCSendNetEncrytInfo encryptInfo = new FCSendNetEncrytInfo();
            encryptInfo.encrypt = encrypt;
            sendData.data = encryptInfo;
            LogPrinter.d("发送配网数据到设备端");
            return sendData;
        }
        return null;
    }

    /**
     * 校验版本
     */
    protected FCSendData<FCGetDeviceInfo> buildDeviceInfoRequest() {
        FCSendData<FCGetDeviceInfo> data = new FCSendData<>();
        data.directive = "get_dev_info";
        FCGetDeviceInfo info = new FCGetDeviceInfo();
        // Every version request reports this same fixed fc_ver string.
        info.fc_ver = "1.1.13.10";
        data.data = info;
        return data;
    }

    /**
     * 构造获取设备Log日志的请求
     *
     * @param token
     */
    protected FCSendData<FCSendNetEncrytInfo> buildLogRequest(String token) {
        LogPrinter.e("开始构造获取Log日志的结构体");
        FCSendData<FCSendNetEncrytInfo> baseInfo = new FCSendData<>();
        // If keyPair is null, the envelope comes back with neither directive nor data set.
        if (keyPair != null) {
            FCSendNetLog info = new FCSendNetLog();
            info.package_length = 1024 * 10;
            String oriJson = GsonHolder.getGson().toJson(info);
            LogPrinter.e("Log日志的结构体 FcSendNetLog oriJson:" + oriJson);
            // Encrypted with the token itself as the key, not with the exchanged sharedKey.
            String encryptMsg = AesCipher.encryptBase64(oriJson, token);
            LogPrinter.e("Log日志的结构体 FcSendNetLog encryptMsg:" + encryptMsg);
            FCSendNetEncrytInfo e = new FCSendNetEncrytInfo();
            e.encrypt = encryptMsg;
            baseInfo.directive = "log";
            baseInfo.data = e;
        }
        return baseInfo;
    }

    /**
     * 构造交换公钥的结构体
     *
     * @return
     */
    public FCSendData<FCSendPublicKey> buildPublicKeyRequest() {
        FCSendData<FCSendPublicKey> baseInfo = new FCSendData<>();
        if (keyPair != null) {
            baseInfo.directive = "QSVR";
            FCSendPublicKey info = new FCSendPublicKey();
            // Only the public half is encoded and sent; the private key stays in keyPair for
            // deriving sharedKey.
            info.code = AesDecryptor.encodePublicKey(keyPair.getPublic());
            baseInfo.data = info;
        }
        return baseInfo;
    }

    /**
     * 构造关闭AP热点的指令
     *
     * @param token
     * @return
     */
    public FCSendData<FCSendNetEncrytInfo> buildCloseRequest(String token) {
        FCSendData<FCSendNetEncrytInfo> baseInfo = new FCSendData<>();
        // directive is set even when keyPair is null, so unlike buildLogRequest the result always
        // names its operation.
        baseInfo.directive = "ap";
        if (keyPair != null) {
            FCCommand command = new FCCommand();
            command.cmd = "close";
            // The close command is encrypted with token as the key, like the log request.
            String encryptMsg = AesCipher.encryptBase64(GsonHolder.getGson().toJson(command), token);
            FCSendNetEncrytInfo e = new FCSendNetEncrytInfo();
            e.encrypt = encryptMsg;
            baseInfo.data = e;
        }
        return baseInfo;
    }

}
