package com.q360.voice.base.common.session;

import com.q360.fastconnect.api.SoundFormat;
import com.q360.fastconnect.api.callback.IParameterProvider;

/**
 * What the host app configured, for the parts of the SDK that sign requests and build payloads.
 * FastConnectBootstrap fills it from the QFCConfig on every init.
 */
public class VoiceSession {
    private static final VoiceSession INSTANCE = new VoiceSession();

    private String appKey;
    private IParameterProvider parameterProvider;
    private SoundFormat soundFormat;
    /**
     * The account cookies Q and T; the host hands this SDK none, so they stay null.
     */
    private String userQq;
    private String userToken;

    private VoiceSession() {
    }

    public static VoiceSession getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public IParameterProvider getParameterProvider() {
        return parameterProvider;
    }

    public void setParameterProvider(IParameterProvider parameterProvider) {
        this.parameterProvider = parameterProvider;
    }

    public SoundFormat getSoundFormat() {
        return soundFormat;
    }

    public void setSoundFormat(SoundFormat soundFormat) {
        this.soundFormat = soundFormat;
    }

    public String getUserQq() {
        return userQq;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * The host set its user info provider (QFCConfig.setUserInfoProvider).
     */
    public boolean hasUserInfo() {
        return parameterProvider != null;
    }
}
