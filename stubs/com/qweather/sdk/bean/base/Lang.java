package com.qweather.sdk.bean.base;

/** Small working replacement of the QWeather SDK's answer languages. */
public enum Lang {
    ZH_HANS
}
