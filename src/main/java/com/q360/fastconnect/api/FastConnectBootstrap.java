/*
 * Wires the SDK together from a QFCConfig: init2 stores the config in a static field, pushes its
 * lists and listener into FastConnectApiImpl and its provider, key and sound format into
 * VoiceSession, then sets up server URLs, refreshes device config, starts the cloud logger and
 * uploads cached logs. The cloud logger's parameter provider reads the region from the stored
 * config on each call. SDK log upload turns local log writing off, deletes each file once its
 * upload reports back, and turns writing on again when a shared counter reaches the file count. An
 * event listener registered under code 9 clears and re-fetches the cached device code.
 */
package com.q360.fastconnect.api;

import android.content.Context;

import com.q360.fastconnect.api.helper.DeviceConfigManager;
import com.q360.fastconnect.api.helper.DeviceHelper;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.api.logic.FastConnectUrlInitializer;
import com.q360.fastconnect.model.logic.DeviceLogModelImpl;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.event.EventDispatcher;
import com.q360.voice.base.event.EventListener;
import com.q360.voice.base.common.session.VoiceSession;
import com.q360.voice.base.common.utils.FileUtils;
import com.qihoo.cloud.logger.Config;
import com.qihoo.cloud.logger.IUploadListener;
import com.qihoo.cloud.logger.IUploadService;
import com.qihoo.cloud.logger.LogPrinter;
import com.qihoo.cloud.logger.QCloudLogger;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.region.CLParameter;
import com.qihoo.cloud.logger.region.CLRegionInfo;
import com.qihoo.cloud.logger.region.IParameterProvider;
import com.qihoo.cloud.logger.utils.AndroidUtils;

import java.io.File;

public class FastConnectBootstrap {

  /**
   * Last config passed to init2; later read by the cloud logger's parameter provider and returned
   * by QHFastConnectManager.getConfig.
   */
  public static QFCConfig config;
  /**
   * Created on the first init2 call and kept for later calls; getConnectionHandler returns null
   * before that.
   */
  private static ConnectionHandler connectionHandler;

  /**
   * Callbacks received so far in the current SDK log batch, success or failure alike; reset to
   * zero at the start of each uploadSdkLogs.
   */
  private static int uploadedCount = 0;

  /**
   * Created only on the first init2, so the code 9 listener is registered once even when init2
   * runs again.
   */
  public static EventDispatcher callbackRegistry;

  /**
   * May run more than once, since setConfig calls it too; each run replaces config, re-applies all
   * settings, calls the cloud logger init again and rescans both log folders.
   */
  public static void init2(QFCConfig config) {
    if (callbackRegistry == null) {
      callbackRegistry = new EventDispatcher();
      callbackRegistry.register(9, sdkCallbackListener);
    }
    if (connectionHandler == null) {
      connectionHandler = new ConnectionHandler();
    }
    // Must be set before initCloudLogger, whose builder reads the app key and secret from this
    // static field rather than from the parameter.
    FastConnectBootstrap.config = config;
    applyFastConnectConfig(config);
    applyCommonConfig(config);

    FastConnectUrlInitializer urlInitializer = new FastConnectUrlInitializer();
    urlInitializer.initFastConnectServerUrl();
    DeviceConfigManager.getInstance().refreshDeviceConfig();

    initCloudLogger(ApplicationHolder.getApplication());
    uploadDeviceLogs();
    uploadSdkLogs();
  }

  private static void initCloudLogger(Context context) {
    LogPrinter.setDebug(true);
    Config logConfig =
        new Config.Builder()
          .setAppKey(FastConnectBootstrap.config.getAppKey())
          .setAppSecret(FastConnectBootstrap.config.getAppSecret())
          //设置region信息提供者，主要用于获取regionInfo
          .setParameterProvider(new IParameterProvider() {
            @Override
            public CLParameter getParameter() {
              // Evaluated each time the logger asks for parameters, so it reflects the current
              // user info provider; the provider and its region info must be non-null at that
              // moment.
              RegionInfo userRegionInfo = FastConnectBootstrap.config.getUserInfoProvider().getParameter().getRegionInfo();
              String region = userRegionInfo.getRegion();
              int port = userRegionInfo.getFc_port();

              CLParameter parameter = new CLParameter();
              CLRegionInfo regionInfo = new CLRegionInfo();
              regionInfo.setRegion(region);
              regionInfo.setPort(port);
              parameter.setRegionInfo(regionInfo);
              return parameter;
            }
          })
          .build();

    QCloudLogger.getInstance().init(context, logConfig);
  }

  /**
   * 自动上传设备端日志
   */
  private static void uploadDeviceLogs() {
    DeviceLogModelImpl deviceLogModel = new DeviceLogModelImpl();
    File root =
        DeviceHelper.getCacheFile(ApplicationHolder.getApplication(),
            "fast_connect/device_log");

    // A missing folder or an empty listing does nothing; otherwise every file in the device log
    // folder is passed to playWave with 1.
    if (root != null && root.exists() && root.isDirectory()) {
      File[] files = root.listFiles();
      if (files != null && files.length > 0) {
        com.q360.voice.base.common.utils.LogPrinter.d("FetchDLog", "自动上传设备端日志文件");
        for (int i = 0; i < files.length; i++) {
          deviceLogModel.playWave(files[i], 1);
        }
      }
    }
  }

  public static void uploadSdkLogs() {
    uploadedCount = 0;
    // Writing stays off for the whole batch; it is turned back on either by the last upload
    // callback or, when there is nothing to upload, at the end of this method.
    com.q360.voice.base.common.utils.LogPrinter.writeLogEnable(false);

    IUploadService uploadService = QCloudLogger.getInstance().getUploadService();
    File root =
        DeviceHelper.getCacheFile(ApplicationHolder.getApplication(),
            "fast_connect/sdk_log");

    if (root != null && root.exists() && root.isDirectory()) {
      com.q360.voice.base.common.utils.LogPrinter.d("FetchDLog", "自动上传SDK日志文件");
      File[] files = root.listFiles();
      if (files != null && files.length > 0) {
        // Each listener compares the shared counter against this batch size; with 3 files, writing
        // resumes after the third callback whether the uploads succeeded or failed.
        final int fileCount = files.length;
        for (int i = 0; i < files.length; i++) {
          final File logFile = files[i];
          IUploadListener uploadListener = new IUploadListener() {
            @Override
            public void onSuccess(int state) {
              com.q360.voice.base.common.utils.LogPrinter.d("FetchDLog SDK日志上传成功 code " + state);
              uploadedCount++;
              onSdkLogUploaded(logFile, fileCount, uploadedCount);
            }

            @Override
            public void onFailure(ErrorBundle error) {
              com.q360.voice.base.common.utils.LogPrinter.d("FetchDLog SDK日志上传失败 e " + error.getMessage());
              uploadedCount++;
              onSdkLogUploaded(logFile, fileCount, uploadedCount);
            }

            @Override
            public void onProgress(long percent) {
              com.q360.voice.base.common.utils.LogPrinter.d("FetchDLog SDK日志上传ing progress " + percent);
            }
          };

          FileRequest fileRequest = new FileRequest();
          fileRequest.setUniqid(AndroidUtils.getAndroidId(ApplicationHolder.getApplication()));
          fileRequest.setModule("fastconnect");
          fileRequest.setUploadFile(logFile);
          uploadService.upload(fileRequest, uploadListener);
        }
        // Returning here leaves writing off on purpose; the upload listeners turn it back on.
        return;
      }
    }
    // 没有需要上传的文件时恢复日志写入
    com.q360.voice.base.common.utils.LogPrinter.writeLogEnable(true);
  }

  /**
   * Deletes the file whatever the upload result, so the next scan of the folder will not find it
   * again.
   */
  private static void onSdkLogUploaded(File logFile, int fileCount, int uploadedCount) {
    if (logFile != null) {
      FileUtils.deleteFile(logFile);
    }
    // With fileCount 2, the first callback passes 1 and only deletes; the second passes 2 and
    // re-enables log writing.
    if (uploadedCount >= fileCount) {
      com.q360.voice.base.common.utils.LogPrinter.writeLogEnable(true);
    }
  }

  /**
   * Ignores the code and argument: drops the cached device code and fetches it again, passing a
   * null callback.
   */
  static EventListener sdkCallbackListener = new EventListener() {
    @Override
    public void onEvent(int code, Object arg) {
      DeviceConfigManager.getInstance().clearCachedCode();
      DeviceConfigManager.getInstance().fetchDeviceCode(null);
    }

    @Override
    public void onCleared() {

    }
  };

  public static ConnectionHandler getConnectionHandler() {
    return connectionHandler;
  }

  private static void applyCommonConfig(QFCConfig config) {
    VoiceSession.getInstance().setParameterProvider(config.getUserInfoProvider());
    VoiceSession.getInstance().setAppKey(config.getAppKey());
    VoiceSession.getInstance().setSoundFormat(config.getSoundFormat());
  }

  /**
   * The mapping is not one to one by name: the pop white list becomes the AP device names, the pop
   * black list the BLE device names, and the support bind list the scan device names.
   */
  private static void applyFastConnectConfig(QFCConfig config) {
    FastConnectApiImpl.getInstance().setApDeviceNames(config.getPopWhiteList());
    FastConnectApiImpl.getInstance().setBleDeviceNames(config.getPopBlackList());
    FastConnectApiImpl.getInstance().setScanDeviceNames(config.getSupportBindList());
    FastConnectApiImpl.getInstance().setAutoScanConnectListener(config.getAutoScanConnectListener());
  }
}
