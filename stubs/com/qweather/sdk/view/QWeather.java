package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Small working replacement of the QWeather SDK's current weather. The weather service is a third
 * party's; its observations come from weather-now.json in stubs/com/qweather, keyed by
 * "longitude,latitude" at two decimals (the precision the service takes), each with text, temp,
 * windSpeed and icon. A location without an observation answers code NO_DATA, as the service does
 * for a place it has no data of. The listener is told on the main thread.
 */
public class QWeather {

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherBean);
    }

    public static void getWeatherNow(Context context, final String location, Lang lang, Unit unit, final OnResultWeatherNowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject observations;
                try {
                    observations = JsonParser.parseString(new String(Files.readAllBytes(
                            new File("stubs/com/qweather/weather-now.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (IOException e) {
                    listener.onError(e);
                    return;
                }
                String[] at = location.split(",");
                String key = String.format(Locale.ROOT, "%.2f,%.2f", Double.parseDouble(at[0]), Double.parseDouble(at[1]));
                JsonObject answer = new JsonObject();
                answer.addProperty("code", observations.has(key) ? "OK" : "NO_DATA");
                answer.add("now", observations.get(key));
                listener.onSuccess(new Gson().fromJson(answer, WeatherNowBean.class));
            }
        });
    }
}
