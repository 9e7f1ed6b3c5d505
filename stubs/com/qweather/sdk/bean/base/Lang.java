package com.qweather.sdk.bean.base;

/** Plain stand-in of the QWeather SDK's answer languages. */
public enum Lang {
    ZH_HANS
}
