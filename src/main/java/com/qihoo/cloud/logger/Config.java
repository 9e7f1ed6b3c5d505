/*
 * Settings object holding the app key, secret and parameter provider. Instances come only from
 * Builder. newBuild copies an existing config into a fresh builder, so a changed copy can be made
 * without touching the original. Values left unset stay null.
 */
package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.region.IParameterProvider;

public class Config {
    private String appKey;
    private String appSecret;
    private IParameterProvider parameterProvider;

    private Config() {
    }

    public Builder newBuild() {
        return new Builder(this);
    }

    public IParameterProvider getParameterProvider() {
        return parameterProvider;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private IParameterProvider parameterProvider;

        public Builder() {

        }

        /**
         * Copies all three fields. build then makes a new Config, so edits to this builder never
         * reach the source config.
         */
        public Builder(Config config) {
            appKey = config.appKey;
            appSecret = config.appSecret;
            parameterProvider = config.parameterProvider;
        }

        /**
         * Each call returns a separate Config holding the builder's current values.
         */
        public Config build() {
            Config config = new Config();
            config.appKey = appKey;
            config.appSecret = appSecret;
            config.parameterProvider = parameterProvider;
            return config;
        }

        public Builder setParameterProvider(IParameterProvider parameterProvider) {
            this.parameterProvider = parameterProvider;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
    }

}
