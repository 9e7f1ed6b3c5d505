package com.qweather.sdk.bean.base;

/**
 * Plain stand-in of the QWeather SDK's status codes: OK, or the weather service cannot be had
 * (the stand-in's only answer, see {@link com.qweather.sdk.view.QWeather}).
 */
public enum Code {
    OK,
    SERVICE_UNAVAILABLE
}
