/*
 * Requests upload credentials from the log server: it POSTs a form holding the request's uniqid
 * and module and a fixed ext of txt, adds every config entry as a query parameter, and enqueues
 * the call on the shared OkHttp client. The JSON reply is parsed with Gson into
 * HttpResult<UploadResponse>; the callback gets success only when parsing gives a result, the code
 * is OK and data is present, and otherwise gets failure with an ErrorBundle. Transport errors are
 * logged and forwarded unchanged.
 */
package com.qihoo.cloud.logger.api;

import com.google.gson.reflect.TypeToken;
import com.qihoo.cloud.logger.LogPrinter;
import com.qihoo.cloud.logger.SDKConfig;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.bean.UploadResponse;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.net.GsonHelper;
import com.qihoo.cloud.logger.net.HttpClient;
import com.qihoo.cloud.logger.net.HttpResponseCallback;
import com.qihoo.cloud.logger.net.HttpResult;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class SdkFetchModel implements ISdkFetchModel {
    @Override
    public void sdkUpLoadLog(Map<String, String> config, FileRequest request, final TaskCallback<UploadResponse> callback) {
        // A null request or config returns at once, and neither callback method is ever invoked.
        if (request == null || config == null) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder()
                .add("uniqid", request.getUniqid())
                .add("module", request.getModule())
                .add("ext", "txt");

        // The base URL comes from SDKConfig; the signed values from the caller go on the query
        // string, not in the form body.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(SDKConfig.Net.FETCH_UPLOAD_LOG_PATH).newBuilder();
        if (config != null) {
            for (Map.Entry<String, String> param : config.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }


        FormBody formBody = builder.build();

        Request httpRequest = new Request.Builder().post(formBody).url(urlBuilder.build()).build();

        final Call call = HttpClient.getInstance().getOkHttpClient().newCall(httpRequest);

        call.enqueue(new HttpResponseCallback() {
            @Override
            public void onResponse(String data) {
                LogPrinter.d("上传日志请求响应 data:" + data);
                if (callback != null) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // HttpResult<UploadResponse> for Gson at runtime.
                    Type type = new TypeToken<HttpResult<UploadResponse>>() {
                    }.getType();
                    // 获取HTTP返回结果
                    HttpResult<UploadResponse> httpResult = GsonHelper.getInstance().fromJson(
                            data, type);
                    if (httpResult != null && HttpResult.isOk(httpResult.code) && httpResult.data != null) {
                        LogPrinter.d("上传日志请求 SUCCESS");
                        // The top-level reqid is copied onto the payload so the success callback
                        // receives it with the data.
                        httpResult.data.setReqid(httpResult.reqid);
                        callback.success(httpResult.data);
                    } else {
                        // An unparsable reply gives code -1 with the raw body as message; a parsed
                        // one keeps the server's code and message, even when the code is OK but
                        // data is missing.
                        ErrorBundle errorReport = httpResult == null ? ErrorBundle.create(-1, data) : ErrorBundle.create(httpResult.code, httpResult.msg);
                        callback.failure(errorReport);
                        LogPrinter.d("上传日志请求 FAILED error:" + errorReport.toString());
                    }
                }
            }

            @Override
            public void onFailure(ErrorBundle err) {
                LogPrinter.d("上传日志请求 FAILED error:" + err.toString());
                if (callback != null) {
                    callback.failure(err);
                }
            }
        });
    }

    /**
     * Async outcome of a fetch: either success with the parsed data or failure with an error
     * bundle.
     */
    public interface TaskCallback<T> {
        void success(T data);

        void failure(ErrorBundle errorReport);
    }
}
