/*
 * Holds the SDK's settings; instances come only from the nested Builder because the constructor is
 * private. The Builder starts with defaults (interval 60, empty lists, a sound format with sample
 * rate 48000 sending once, and one DeviceCodeMatcher), and its list and sound format setters keep
 * those defaults when given null, while key, secret, name, listener and provider are stored as
 * given. build hands over references, not copies, so the lists in a config are the same objects
 * the Builder and the caller hold.
 */
package com.q360.fastconnect.api;

import com.q360.fastconnect.api.callback.AutoScanConnectListener;
import com.q360.fastconnect.api.callback.IParameterProvider;
import com.q360.fastconnect.api.logic.scan.DeviceCodeMatcher;
import com.q360.fastconnect.api.logic.scan.IScanMatcher;
import com.qihoo.local.logger.Utils;

import java.util.ArrayList;
import java.util.List;

public class QFCConfig {

  /**
   * Auto-scan interval; the Builder never lets it drop below 60.
   */
  private int interval;
  private List<String> popWhiteList;
  private List<String> popBlackList;
  /**
   * Overwritten in build with the Builder's list.
   */
  private List<IScanMatcher> scanMatchers = new ArrayList<>();

  private AutoScanConnectListener autoScanConnectListener;

  private IParameterProvider userInfoProvider;

  private String appKey;

  private String appName;

  private String appSecret;

  private List<String> supportBindList;

  private SoundFormat soundFormat;

  private QFCConfig() {
  }

  /**
   * Returns the live list, so adding to it changes this config's matchers.
   */
  public List<IScanMatcher> getScanMatchers() {
    return scanMatchers;
  }

  public String getAppName() {
    return appName;
  }

  public SoundFormat getSoundFormat() {
    return soundFormat;
  }

  public List<String> getSupportBindList() {
    return supportBindList;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getAppSecret() {
    return appSecret;
  }

  //自动扫描间隔
  public int getInterval() {
    return interval;
  }

  public List<String> getPopWhiteList() {
    return popWhiteList;
  }

  public List<String> getPopBlackList() {
    return popBlackList;
  }

  public IParameterProvider getUserInfoProvider() {
    return userInfoProvider;
  }

  public AutoScanConnectListener getAutoScanConnectListener() {
    return autoScanConnectListener;
  }

  public static class Builder {
    private int interval;
    private List<String> popWhiteList;
    private List<String> popBlackList;
    private List<IScanMatcher> scanMatchers = new ArrayList<>();

    private List<String> supportBindList;

    private AutoScanConnectListener autoScanConnectListener;

    private IParameterProvider userInfoProvider;

    private String appKey;
    private String appSecret;
    private String appName;
    private SoundFormat soundFormat;

    public Builder() {
      // Same floor that setAutoScanInterval enforces.
      interval = 60;
      popWhiteList = new ArrayList<>();
      popBlackList = new ArrayList<>();
      supportBindList = new ArrayList<>();
      soundFormat = new SoundFormat.Builder().setSampleRate(48000).setSendCount(1).build();
      //添加默认的扫描仪
      scanMatchers.add(new DeviceCodeMatcher());
    }

    public QFCConfig build() {
      QFCConfig qfcConfig = new QFCConfig();
      qfcConfig.appKey = appKey;
      qfcConfig.appSecret = appSecret;
      qfcConfig.interval = interval;
      qfcConfig.popBlackList = popBlackList;
      qfcConfig.popWhiteList = popWhiteList;
      qfcConfig.supportBindList = supportBindList;

      qfcConfig.autoScanConnectListener = autoScanConnectListener;
      qfcConfig.userInfoProvider = userInfoProvider;
      qfcConfig.soundFormat = soundFormat;
      qfcConfig.appName = appName;
      // Shares the Builder's list, so setScanMatcher called on the Builder after build still adds
      // to this config.
      qfcConfig.scanMatchers = scanMatchers;

      return qfcConfig;
    }

    /**
     * Appends rather than replaces, so DeviceCodeMatcher stays first; null is passed to
     * Utils.checkNotNull, and a matcher already in the list by equals is not added twice.
     */
    public Builder setScanMatcher(IScanMatcher scanMatcher){
      Utils.checkNotNull(scanMatcher);
      if(!scanMatchers.contains(scanMatcher)){
        scanMatchers.add(scanMatcher);
      }
      return this;
    }

    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    /**
     * null keeps the current format, the 48000 / 1 default unless replaced earlier.
     */
    public Builder setSoundFormat(SoundFormat soundFormat) {
      if (soundFormat != null) {
        this.soundFormat = soundFormat;
      }
      return this;
    }

    public Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder setAppSecret(String appSecret) {
      this.appSecret = appSecret;
      return this;
    }

    public Builder setAutoScanInterval(int interval) {
      // Values under 60 are raised to 60: 30 becomes 60, 90 stays 90.
      this.interval = interval < 60 ? 60 : interval;
      return this;
    }

    /**
     * null keeps the current list; a non-null list is stored as is, so later changes by the caller
     * show up in the config.
     */
    public Builder setPopBlackList(List<String> popBlackList) {
      if (popBlackList != null) {
        this.popBlackList = popBlackList;
      }

      return this;
    }

    public Builder setPopWhiteList(List<String> popWhiteList) {
      if (popWhiteList != null) {
        this.popWhiteList = popWhiteList;
      }

      return this;
    }

    public Builder setAutoScanConnectListener(
        AutoScanConnectListener autoScanConnectListener) {
      this.autoScanConnectListener = autoScanConnectListener;
      return this;
    }

    public Builder setUserInfoProvider(IParameterProvider userInfoProvider) {
      this.userInfoProvider = userInfoProvider;
      return this;
    }

    public Builder setSupportBindList(List<String> supportBindList) {
      if (supportBindList != null) {
        this.supportBindList = supportBindList;
      }
      return this;
    }

  }
}
