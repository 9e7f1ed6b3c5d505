/*
 * Issues the three HTTP calls of the fast-connect flow through the shared OkHttp client: a GET for
 * the configuration list, a POST with an empty form for a device code, and a POST carrying a code
 * to check the device's online state. Each call is enqueued, and its ApiCallback parses the
 * response body and forwards either a built result or an Error to the caller's Callback2. A null
 * caller callback is accepted everywhere, and results are then dropped.
 */
package com.q360.fastconnect.api.model;

import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.api.FcUrlConfig;
import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.DeviceConfInfoWrap;
import com.q360.fastconnect.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.net.ApiCallback;
import com.q360.fastconnect.net.OkHttpManager;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.qihoo.cloud.logger.net.HttpResult;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 设备配置 设备码 查询配网状态
 *
 */
public class NetworkFetchModel extends BaseFetchModel {
    /**
     * Parses the body with Gson into an HttpResult wrapping DeviceConfInfoWrap and hands the
     * nested data.data list to success.
     */
    public void fetchConfigList(final MvpModel.Callback2<List<DeviceConfInfo2>> callback) {
        Request request = new Request.Builder()
                .get()
                .url(FcUrlConfig.ServerUrls.configureUrl)
                .build();

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onFailure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void onResponse(String body) {
                // The anonymous TypeToken subclass keeps the generic arguments at runtime, which
                // fromJson needs to fill data with a DeviceConfInfoWrap instead of a generic map.
                Type type = new TypeToken<HttpResult<DeviceConfInfoWrap>>() {
                }.getType();
                HttpResult<DeviceConfInfoWrap> res = GsonHolder.getGson().fromJson(body, type);

                // A null result, for example from an empty body, is reported as a failure.
                if (res == null) {
                    if (callback != null) {
                        // Code -1 marks a failure detected on the client side; the other two
                        // methods also use it for JSONException.
                        callback.failure(Error.create(-1, "empty response"));
                    }
                    return;
                }
                // Only codes HttpResult accepts as OK reach success; any other becomes an Error
                // carrying the server's code and msg.
                if (HttpResult.isOk(res.code)) {
                    if (callback != null) {
                        callback.success(res.data.data);
                    }
                } else {
                    if (callback != null) {
                        callback.failure(Error.create(res.code, res.msg));
                    }
                }
            }
        };
        OkHttpManager httpManager = OkHttpManager.getInstance();
        OkHttpClient httpClient = httpManager.getOkHttpClient();
        Call call = httpClient.newCall(request);
        // enqueue returns at once, so this method finishes before either callback runs.
        call.enqueue(apiCallback);
    }


    /**
     * Requests a device code with an empty-form POST; the code is read from data.code in the JSON
     * reply.
     */
    public void sdkGetFSCode(final MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        Request request = new Request.Builder().post(new FormBody.Builder().build()).url(FcUrlConfig.ServerUrls.codeUrl).build();

        ApiCallback apiCallback = new com.q360.fastconnect.net.ApiCallback() {

            @Override
            public void onResponse(String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");

                    // optInt defaults to 0, so a reply with no code field is also treated as
                    // success.
                    if (code == 0) {
                        JSONObject infoJson = json.optJSONObject("data");
                        // optString yields an empty string when data has no code field, so success
                        // may carry an empty code.
                        String code_ = infoJson.optString("code");

                        FCResDeviceCodeInfo info = new FCResDeviceCodeInfo();
                        info.setCode(code_);

                        if (callback != null) {
                            callback.success(info);
                        }
                    } else {
                        if (callback != null) {
                            callback.failure(Error.create(code, msg));
                        }
                    }

                } catch (JSONException e) {
                    // Unparseable JSON is printed and reported as a failure.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failure(Error.create(-1, e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        };

        com.q360.fastconnect.net.OkHttpManager httpManager = com.q360.fastconnect.net.OkHttpManager.getInstance();

        OkHttpClient httpClient = httpManager.getOkHttpClient();
        Call call = httpClient.newCall(request);


        call.enqueue(apiCallback);
    }



    /**
     * Sends the given code as form field code and, on success, reports the online object's status,
     * timestamp and token.
     */
    public void checkDeviceStatus(String code, final MvpModel.Callback2<FCDeviceConResInfo> callback) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("code", code);

        Request request = new Request.Builder().
                url(FcUrlConfig.ServerUrls.checkUrl)
                .post(formBodyBuilder.build())
                .build();

        ApiCallback apiCallback = new com.q360.fastconnect.net.ApiCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");

                    if (code == 0) {
                        JSONObject dataJson = json.optJSONObject("data");
                        // A success reply lacking data or data.online is still reported as
                        // failure, with error code 0 and the server's msg.
                        JSONObject onlineJson = dataJson == null ? null : dataJson.optJSONObject("online");
                        if (onlineJson == null) {
                            if (callback != null) {
                                callback.failure(Error.create(code, msg));
                            }
                            return;
                        }
                        // Missing fields fall back to 0, 0 and an empty string through optInt,
                        // optLong and optString.
                        int status = onlineJson.optInt("status");
                        long timestamp = onlineJson.optLong("timestamp");
                        String token = onlineJson.optString("token");

                        FCDeviceConResInfo.OnlineBean onlineBean = new FCDeviceConResInfo.OnlineBean();
                        onlineBean.setStatus(status);
                        onlineBean.setTimestamp(timestamp);
                        onlineBean.setToken(token);

                        FCDeviceConResInfo deviceConResInfo = new FCDeviceConResInfo();
                        deviceConResInfo.setOnline(onlineBean);

                        if (callback != null) {
                            callback.success(deviceConResInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.failure(Error.create(code, msg));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.failure(Error.create(-1, e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        };

        com.q360.fastconnect.net.OkHttpManager httpManager = com.q360.fastconnect.net.OkHttpManager.getInstance();

        OkHttpClient httpClient = httpManager.getOkHttpClient();
        Call call = httpClient.newCall(request);
        call.enqueue(apiCallback);
    }
}
