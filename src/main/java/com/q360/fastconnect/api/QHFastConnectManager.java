/*
 * Public entry point: a lazily created singleton whose initSDk runs component setup and
 * FastConnectBootstrap.init2 only on its first call, while setConfig re-runs init2 every time and
 * the getters hand out FastConnectApiImpl or a new SdkFetchDelegate.
 */
package com.q360.fastconnect.api;

import android.content.Context;

import com.q360.fastconnect.api.callback.IScanDeviceApi;
import com.q360.fastconnect.api.model.ISdkFetchModel;
import com.q360.fastconnect.api.model.SdkFetchDelegate;
import com.q360.voice.base.ComponentInitializer;

public class QHFastConnectManager {
  private static QHFastConnectManager mInstance = null;
  /**
   * Set before the setup work runs, so a second initSDk returns at once even if the first one
   * threw partway.
   */
  private static volatile boolean hasInit = false;

  private QHFastConnectManager() {

  }

  public static QHFastConnectManager getInstance() {
    if (null == mInstance) {
      synchronized (QHFastConnectManager.class) {
        if (null == mInstance) {
          mInstance = new QHFastConnectManager();
        }
      }
    }

    return mInstance;
  }

  public void initSDk(Context context, QFCConfig config) {
    if (!hasInit) {
      hasInit = true;
      ComponentInitializer.init(context);
      FastConnectBootstrap.init2(config);
    }
  }

  public void clearCache() {
    FastConnectApiImpl.getInstance().clearIgnoreDevices();
  }

  /**
   * Skips the hasInit check and ComponentInitializer.init, re-running only init2 with the new
   * config.
   */
  public void setConfig(QFCConfig config) {
    FastConnectBootstrap.init2(config);
  }

  public QFCConfig getConfig() {
    return FastConnectBootstrap.config;
  }

  public IScanDeviceApi getScanDeviceApi() {
    return FastConnectApiImpl.getInstance();
  }

  public ISdkFetchModel getSdkApiModel() {
    // A new delegate on every call.
    return new SdkFetchDelegate();
  }

  public String getVersion() {
    return "1.1.13.10";
  }
}
