/*
 * Receives JSON messages from WebView JavaScript and parses them into FCJSData. It forwards only
 * connectDeviceByPk requests to the bootstrap's callback registry under code 8; other methods and
 * null parses are logged and ignored.
 */
package com.q360.fastconnect.jsbridge;

import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.bean.FCJSData;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.lang.reflect.Type;

public class JsBridge {

    @JavascriptInterface
    public void callNative(String json) {
        LogPrinter.d("FcJsBridge Call Native json:"+ json);
        Type type = new TypeToken<FCJSData>() {
        }.getType();
        FCJSData jsData = GsonHolder.getGson().fromJson(json, type);
        if (jsData != null && jsData.method.equals("connectDeviceByPk")){
            FastConnectBootstrap.callbackRegistry.dispatch(8, jsData);
        }
    }

}
