package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

/**
 * Small working replacement of the QWeather SDK's current weather: the status code and the
 * weather now (text, temperature, wind speed, icon code).
 */
public class WeatherNowBean {
    private Code code;
    private NowBaseBean now;

    public Code getCode() {
        return code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    public static class NowBaseBean {
        private String text;
        private String temp;
        private String windSpeed;
        private String icon;

        public String getText() {
            return text;
        }

        public String getTemp() {
            return temp;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public String getIcon() {
            return icon;
        }
    }
}
