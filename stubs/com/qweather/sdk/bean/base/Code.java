package com.qweather.sdk.bean.base;

/**
 * Small working replacement of the QWeather SDK's status codes: OK, or no data for the location
 * asked (see {@link com.qweather.sdk.view.QWeather}).
 */
public enum Code {
    OK,
    NO_DATA
}
