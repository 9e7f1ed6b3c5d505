/*
 * Fetches a device's log over the AP socket connection, stores it encrypted in a cache file, then
 * decrypts a file and uploads it through the cloud logger. Every stage is reported as a ModelMsg
 * posted on apConnectModel's live data, which the observer methods expose. stopScan drives the
 * fetch: request 203 returns a code that is turned into deviceKey, then request 205 streams log
 * frames that are written through logTransferer (ids 1000/1001/1002). playWave decrypts a file in
 * the background and hands it to uploadLog, which retries every two seconds (ids 2000/2001/2002).
 * deviceKey, transferSize and mCount are shared across these callbacks.
 */
package com.q360.fastconnect.model.logic;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.crypto.AesDecryptor;
import com.q360.fastconnect.api.helper.AesCipher;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.logic.keys.KeyHolder;
import com.q360.fastconnect.api.scan.ApResultCallback;
import com.q360.fastconnect.api.bean.ApResult;
import com.q360.fastconnect.api.bean.FCResData;
import com.q360.fastconnect.api.bean.FCResNetLog;
import com.q360.fastconnect.api.bean.FCResPublicKeyInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.model.upload.EncryptedFileWriter;
import com.q360.fastconnect.model.upload.UploadWorker;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.common.utils.FileUtils;
import com.q360.voice.base.common.utils.IoUtils;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.base.retrofit.support.GsonHolder;
import com.qihoo.cloud.logger.IUploadListener;
import com.qihoo.cloud.logger.QCloudLogger;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.utils.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Scanning, observing and activity binding are forwarded to apConnectModel, whose live data
 * carries every message this class posts.
 */
public class DeviceLogModelImpl extends DeviceConnectModel implements DeviceScanController {
    private static final String LOG_TAG = "DeviceLogModelImpl";

    /**
     * Created once with logFile, so every fetch made by this instance writes into the same cache
     * file.
     */
    private UploadWorker logTransferer;
    private File logFile;
    /**
     * Running sum of frame lengths for the current fetch, reset when the public-key reply arrives
     * and used only for the progress percentage.
     */
    private int transferSize;//文件传输大小
    /**
     * Stays null until a public-key reply parses, and is reused as is by later close and log
     * requests.
     */
    private String deviceKey;//设备的传输日志秘钥
    /**
     * Failure count shared by all retries of one upload; only playWave resets it.
     */
    private int mCount;
    private ScanDeviceInfo scanDeviceInfo;
    private ApConnectModelImpl apConnectModel;

    /**
     * The cache file is created here, before any fetch, so it exists even if no log is ever
     * written.
     */
    public DeviceLogModelImpl() {
        logFile = createLogFile();
        logTransferer = new UploadWorker(logFile);
        apConnectModel = new ApConnectModelImpl();
    }

    @Override
    public void onDeviceScanned(ScanDeviceInfo scanResultDevice) {
        // Kept so releaseResources can reuse the product scan name; releaseResources relies on
        // this having been called first.
        this.scanDeviceInfo = scanResultDevice;
        apConnectModel.onDeviceScanned(scanResultDevice);
    }

    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer observer) {
        apConnectModel.getLiveData().observe(lifecycleOwner,observer);
    }

    @Override
    public void removeObservers(LifecycleOwner lifecycleOwner) {
        apConnectModel.getLiveData().removeObservers(lifecycleOwner);
    }

    @Override
    public void removeObserver(Observer observer) {
        apConnectModel.getLiveData().removeObserver(observer);
    }

    @Override
    public void releaseResources() {
        apConnectModel.connectToDevice(scanDeviceInfo.getProductScanName());
    }

    @Override
    public void playWave(File audioFile, int retryCount) {
        // Reset before the early returns, so each call starts a fresh retry count.
        mCount = 0;
        if (audioFile == null) return;
        // An existing empty file is deleted and nothing is uploaded; a missing file reaches
        // FileInputStream, whose FileNotFoundException is caught, leaving data null.
        if (audioFile.exists() && audioFile.length() == 0) {
            FileUtils.deleteFile(audioFile);
            return;
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                byte[] decryptData = null;
                FileInputStream encryptFileInputStream = null;
                try {
                    encryptFileInputStream = new FileInputStream(audioFile);
                    // The whole file is read into memory and decrypted with the KeyHolder key, not
                    // with deviceKey.
                    decryptData = AesCipher.decryptRaw(IoUtils.readBytes(encryptFileInputStream),
                            KeyHolder.getInstance().getKey());
                    if (decryptData == null) {
                        LogPrinter.d("FileTest", "解密后 decryptData is null");
                    } else {
                        LogPrinter.d("FileTest", "解密后:" + decryptData.length);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (encryptFileInputStream != null) {
                        try {
                            encryptFileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return decryptData;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread; with null data uploadLog returns at once and no message
                // is posted.
                uploadLog(audioFile, (byte[]) o, retryCount);
            }
        }.execute();

    }

    /**
     * Uploads the bytes and reports the outcome; on failure it schedules itself again with the
     * same arguments, so data stays in memory until success or the final failure.
     */
    public void uploadLog(final File file, final byte[] data, final int retryCount) {
        if (data == null) return;
        final long totalLength = data.length;
        IUploadListener uploadListener = new IUploadListener() {

            @Override
            public void onSuccess(int code) {
                LogPrinter.d("FetchDLog 日志上传成功 code " + code);
                ModelMsg modelMsg = ModelMsg.obtain();
                modelMsg.id = 2000;
                apConnectModel.getLiveData().postMsg(modelMsg);
                // The source file is deleted only after a successful upload; on the final failure
                // it is kept.
                deleteLogFile(file);
            }

            @Override
            public void onFailure(ErrorBundle errorBundle) {
                // With retryCount 3, failures raise mCount to 1 and 2 (each retried after 2 s),
                // and the third reaches 3 and posts 2002, so three attempts in all; retryCount 0
                // or 1 means no retry.
                mCount++;
                if (mCount < retryCount) {
                    LogPrinter.d("FetchDLog", "2s后开始重试 uploadLog");
                    FastConnectBootstrap.getConnectionHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadLog(file, data, retryCount);
                        }
                    }, 2000);
                } else {
                    //重试结束 返回上层结果
                    LogPrinter.d("FetchDLog", "重试结束 返回上层结果 cur count " + mCount + " retry " + retryCount + " error " + errorBundle.msg);
                    ModelMsg modelMsg = ModelMsg.obtain();
                    modelMsg.id = 2002;
                    modelMsg.data = errorBundle;
                    apConnectModel.getLiveData().postMsg(modelMsg);
                }

            }

            @Override
            public void onProgress(long progress) {
                LogPrinter.d("FetchDLog 日志上传中... cur progress " + progress + " total " + totalLength);
                // Percentage of the decrypted length; for example 512 of 2048 bytes gives 25.
                int progress2 = (int) ((float) progress / totalLength * 100);
                ModelMsg modelMsg = ModelMsg.obtain();
                modelMsg.id = 2001;
                modelMsg.data = progress2;
                apConnectModel.getLiveData().postMsg(modelMsg);
            }
        };
        FileRequest fileRequest = new FileRequest();
        // The Android ID of the phone identifies the upload, and module "fastconnect" groups it.
        fileRequest.setUniqid(AndroidUtils.getAndroidId(ApplicationHolder.getApplication()));
        fileRequest.setModule("fastconnect");
        fileRequest.setFileData(data);
        QCloudLogger.getInstance().getUploadService().upload(fileRequest, uploadListener);
    }

    private File createLogFile() {
        // A random UUID plus the current time gives each instance its own file name.
        String id = UUID.randomUUID().toString();
        String fileName = "fc_device_log_" + id + "_" +
                System.currentTimeMillis() + ".cipher";
        File commonCacheDir = DeviceHelper.getCacheFile(ApplicationHolder.getApplication(),
                "fast_connect/device_log");
        File file = new File(commonCacheDir, fileName);
        FileUtils.createFile(file);
        return file;
    }

    private void deleteLogFile(File file) {
        FileUtils.deleteFile(file);
    }

    @Override
    public void startScan() {
        // Builds the close request with whatever deviceKey holds now and sends it as request 206;
        // message 100 is posted whatever the reply says.
        String requestClose = GsonHolder.getInstance().toJson(buildCloseRequest(deviceKey));
        apConnectModel.getSocketClient().sendRequest(206, requestClose
                , null, new ApResultCallback() {
                    @Override
                    public void onApResult(ApResult apResult) {
                        sendModelMsg(100);
                    }
                });

    }

    @Override
    public void stopScan() {
        //发送设备公钥请求
        String requestPublic = GsonHolder.getInstance().toJson(buildPublicKeyRequest());
        // Step one of the fetch: the public-key request 203, whose reply carries the code needed
        // to derive deviceKey.
        apConnectModel.getSocketClient().sendRequest(203, requestPublic
                , null, new ApResultCallback() {
                    @Override
                    public void onApResult(ApResult apResult) {
                        Type publicKeyType = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
                        }.getType();
                        FCResData<FCResPublicKeyInfo> publicKey = GsonHolder.getInstance()
                                .fromJson((String) apResult.data, publicKeyType);
                        // If the reply does not parse, deviceKey keeps its previous value and the
                        // log request still goes out with it.
                        if (publicKey != null) {
                            //使用密钥对解密公钥请求返回的密文，得到传输日志秘钥
                            String code = publicKey.data.code;
                            deviceKey = AesDecryptor.deriveKey(keyPair, code);
                        }
                        // Reset before the listener is replaced, so the progress of a new fetch
                        // starts at zero.
                        transferSize = 0;
                        logTransferer.setListener(new EncryptedFileWriter.WriteListener() {
                            @Override
                            public void onProgress(int contentLen, int bufferLen) {
                                transferSize += bufferLen;
                                LogPrinter.d("FetchDLog Desc 日志文件传输中...contentLen " + contentLen
                                        + " mTransferSize " + transferSize);
                                // For example, a contentLen of 1048576 with 262144 bytes written
                                // gives 25.
                                int progress = (int) ((float) transferSize / contentLen * 100);
                                ModelMsg modelMsg = ModelMsg.obtain();
                                modelMsg.id = 1000;
                                modelMsg.data = progress;
                                apConnectModel.getLiveData().postMsg(modelMsg);
                            }

                            @Override
                            public void onSuccess() {
                                ModelMsg modelMsg = ModelMsg.obtain();
                                modelMsg.id = 1001;
                                // The message carries the cache file that was written, for both
                                // success and failure.
                                modelMsg.data = logFile;
                                apConnectModel.getLiveData().postMsg(modelMsg);
                            }

                            @Override
                            public void onFailure() {
                                ModelMsg modelMsg = ModelMsg.obtain();
                                modelMsg.id = 1002;
                                modelMsg.data = logFile;
                                apConnectModel.getLiveData().postMsg(modelMsg);
                            }
                        });
                        String requestLog = GsonHolder.getInstance().toJson(buildLogRequest(deviceKey));
                        apConnectModel.getSocketClient().sendRequest(205, requestLog
                                , null, new ApResultCallback() {
                                    @Override
                                    public void onApResult(ApResult apResult) {
                                        FCResNetLog resData = (FCResNetLog) apResult.data;
                                        // Each frame's encrypt field is encrypted again with
                                        // deviceKey before writing, so the file holds ciphertext
                                        // only.
                                        byte[] bytes = AesCipher.encryptString(resData.getEncrypt(), deviceKey);
                                        LogPrinter.e("fetchDeviceLog 序号：" + resData.getSeq() + " 尾包：" +
                                                resData.getLast() + " 每帧长度：" + bytes.length);

                                        int logSize = resData.getLog_size();
                                        //日志大小上限1M
                                        if (logSize > 1024 * 1024) {
                                            logSize = 1024 * 1024;
                                        }
                                        logTransferer.write(logSize, bytes);
                                        // Only a frame with last equal to 1 finishes the writer;
                                        // earlier frames only append.
                                        if (resData.getLast() == 1) {
                                            logTransferer.finish();
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public void bindActivity(Activity activity) {
        apConnectModel.bindActivity(activity);
    }

    /**
     * Posts a message that carries only an id and no data.
     */
    private void sendModelMsg(int msgId) {
        ModelMsg modelMsg = ModelMsg.obtain();
        modelMsg.id = msgId;
        apConnectModel.getLiveData().postMsg(modelMsg);
    }

    @Override
    public void requestWifiCredentials(String wifiSsid, String wifiPasswd) {
        // From API 29 the app adds a network suggestion, with the password, and lets the system
        // reconnect.
        if (SdkVersion.isAtLeastQ()) {
            LogPrinter.d("自动切换wifiChange，是api29以上版本。需系统自动回连可访问外网的网络");
            ApWifiManager.getInstance().addNetworkSuggestion(wifiSsid, wifiPasswd);
        } else {
            // Below API 29 the app connects to the given network itself with the password.
            LogPrinter.d("自动切换wifiChange，自动回连之前的可访问外网的网络");
            ApWifiManager.getInstance().connectAp(wifiSsid, wifiPasswd);
        }
    }

    @Override
    public void onScanStatus(int resultCode) {
        // Scan status is handled entirely by apConnectModel.
        apConnectModel.onScanStatus(resultCode);
    }
}
