package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.IOException;

/**
 * Plain stand-in of the QWeather SDK. The real SDK asks a third-party weather service, which is
 * not rebuilt here, and a fixed table of weather would be a canned answer: so every request
 * fails, as the SDK does when the service cannot be reached, and the listener's onError is told
 * so (code {@link Code#SERVICE_UNAVAILABLE}) on the main thread.
 */
public class QWeather {

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherBean);
    }

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit, final OnResultWeatherNowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new IOException("weather service unavailable: " + Code.SERVICE_UNAVAILABLE));
            }
        });
    }
}
