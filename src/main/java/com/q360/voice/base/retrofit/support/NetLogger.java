package com.q360.voice.base.retrofit.support;

import com.q360.voice.base.common.utils.LogUtils2;

import okhttp3.logging.HttpLoggingInterceptor;

public class NetLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String s) {
        LogUtils2.d("NET", s);
    }
}
