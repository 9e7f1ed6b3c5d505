package com.qweather.sdk.bean.base;

/** Small working replacement of the QWeather SDK's units (metric: ℃, km/h). */
public enum Unit {
    METRIC
}
