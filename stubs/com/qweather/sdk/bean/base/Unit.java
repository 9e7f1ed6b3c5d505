package com.qweather.sdk.bean.base;

/** Plain stand-in of the QWeather SDK's units (metric: ℃, km/h). */
public enum Unit {
    METRIC
}
