/*
 * Sends asynchronous GET, form POST and JSON POST requests through one shared OkHttpClient and
 * delivers the results on the Android main thread. The public methods build the URL by appending
 * the caller's parameters and then the common parameters from QilManagerConfig as a query string.
 * They build a Request and hand it to requestNetWork or requestNetWorks. Those two call
 * onLoadingBefore on the caller's thread, enqueue the call, read the body on OkHttp's thread and
 * post the callbacks through a main-looper Handler. requestNetWorks also turns a key response into
 * a KeysBean plus parallel arrays of integer keys and names.
 */
package com.qihoo.qiotlink.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.bean.KsBean;
import com.qihoo.qiotlink.config.QilManagerConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {
    /**
     * Created on the first getInstance call and then reused, so all callers share one client, one
     * interceptor chain and one handler.
     */
    private static OkHttpUtils instance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpUtils() {
        OkHttpClient mClient = new OkHttpClient();
        // A fresh client is copied through newBuilder with 10 second connect and read timeouts and
        // a 30 second write timeout. QilInterceptord is added with addInterceptor, so it runs on
        // every request sent through this class.
        mOkHttpClient = mClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间 10
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间 10
                .writeTimeout(30, TimeUnit.SECONDS).addInterceptor(new QilInterceptord())//设置写入超时时间 30
                .build();//构建OkHttpClient对象
        // This Handler is bound to the main looper, so every callback except onLoadingBefore runs
        // on the UI thread, whichever thread started the request.
        mHandler = new Handler(Looper.getMainLooper());//获取主线程的handler
    }

    public static OkHttpUtils getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * get请求
     * @param baseUrl
     * @param params
     * @param myCallBack
     */
    public void Get(String baseUrl, Map<String, String> params, final MyCallBack myCallBack){
        // The caller's parameters are appended first, so the common ones follow with '&'. For
        // example, {a=1} plus common {sid=x} gives baseUrl + "?a=1&sid=x".
        String url = getAppendUrl(baseUrl,params);
        Map<String, String> urlParams = QilManagerConfig.getCommonParameters();
        url = getAppendCommonUrl(url,urlParams);

        Request request = bulidRequestForGet(url);
        requestNetWork(request,myCallBack);
    }

    /**
     * get请求
     * @param baseUrl
     * @param params
     * @param myCallBack
     */
    public void Gets(String baseUrl, Map<String, String> params, final KeyCallBack myCallBack) {
        String url = getAppendUrl(baseUrl, params);
        Map<String, String> urlParams = QilManagerConfig.getCommonParameters();
        url = getAppendCommonUrl(url, urlParams);

        Request request = bulidRequestForGet(url);
        requestNetWorks(request, myCallBack);
    }

    /**
     * get请求带公共参数
     * @param baseUrl
     * @param params
     * @param myCallBack
     */
    public void GetV2(String baseUrl,Map<String, String> params, final MyCallBack myCallBack){
        // Builds the same URL as Get, in the same order, in a single expression.
        String url = getAppendCommonUrl(getAppendUrl(baseUrl, params), QilManagerConfig.getCommonParameters());
        Request request = bulidRequestForGet(url);
        requestNetWork(request,myCallBack);
    }

    /**
     * Takes the same steps as Get: caller parameters first, then common parameters, then a GET.
     */
    public void GetV3(String baseUrl,Map<String, String> params, final MyCallBack myCallBack){
        String url = getAppendUrl(baseUrl,params);
        Map<String, String> urlParams = QilManagerConfig.getCommonParameters();
        url = getAppendCommonUrl(url,urlParams);
        Request request = bulidRequestForGet(url);
        requestNetWork(request,myCallBack);
    }

    /**
     * post请求带公共参数
     * @param baseUrl
     * @param params
     * @param myCallBack
     */
    public void PostWithFormData(String baseUrl, Map<String, String> params, final MyCallBack myCallBack){
        // Here the common parameters go in the query string and the caller's parameters go in the
        // form body. Because getAppendUrl always starts with '?', baseUrl must not already carry a
        // query.
        String url = getAppendUrl(baseUrl, QilManagerConfig.getCommonParameters());
        Request request = bulidRequestForPostByForm(url, params);
        requestNetWork(request,myCallBack);
    }

    public static String getAppendUrl(String url, Map<String, String> params) {
        // A null or empty map returns url unchanged. Otherwise keys and values are appended as
        // given, in the map's iteration order, with '?' before the first entry and '&' before each
        // later one; {a=1,b=2} on "u" gives "u?a=1&b=2".
        if (params != null && !params.isEmpty()) {
            StringBuffer urlSb = new StringBuffer();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // toString never returns null here; an empty buffer is what marks the first entry.
                if (urlSb.toString() == null || urlSb.toString().length() == 0) {
                    urlSb.append("?");
                } else {
                    urlSb.append("&");
                }
                urlSb.append((String) entry.getKey());
                urlSb.append("=");
                urlSb.append((String) entry.getValue());
            }
            url += urlSb.toString();
        }
        return url;
    }

    /**
     * Every entry is prefixed with '&', but the first one with '?' when url has no query yet.
     */
    public static String getAppendCommonUrl(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuffer urlSb = new StringBuffer();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (urlSb.toString() == null || urlSb.toString().length() == 0) {
                    // The check looks at the whole url. "u?a=1" with {sid=x} becomes
                    // "u?a=1&sid=x", while "u" becomes "u?sid=x".
                    urlSb.append(url.contains("?") ? "&" : "?");
                } else {
                    urlSb.append("&");
                }
                urlSb.append((String) entry.getKey());
                urlSb.append("=");
                urlSb.append((String) entry.getValue());
            }
            url += urlSb.toString();
        }
        return url;
    }

    /**
     * post请求以json的形式提交数据
     * @param baseUrl
     * @param json
     * @param myCallBack
     */
    public void PostWithJson(String baseUrl, String json , final MyCallBack myCallBack){
        // Unlike the other senders, this one appends no common parameters; the JSON string is sent
        // as the body exactly as given.
        Request request = bulidRequestForPostByJson(baseUrl, json);
        requestNetWork(request,myCallBack);
    }

    private Request bulidRequestForPostByJson (String url, String json){
        // The body is encoded with the charset named in the JSON media type, UTF-8.
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        return builder.build();
    }

    /**
     * 根据参数发送post请求
     * @param url
     * @param params
     * @return
     */
    private Request bulidRequestForPostByForm(String url, Map<String, String> params) {
        FormBody.Builder mBuilder = new FormBody.Builder();
        // With null params the form body is empty, but the request is still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBody = mBuilder.build();
        return new Request.Builder().url(url).post(formBody).build();
    }

    /**
     * 发送get请求
     * @param url
     * @return
     */
    private Request bulidRequestForGet(String url) {
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(url).get();
        return mBuilder.build();
    }

    /**
     * 请求网络结果回调
     * @param request
     * @param callBack
     */
    private void requestNetWork(final Request request, final MyCallBack callBack) {
        // This runs synchronously on the calling thread before the call is queued, not through
        // mHandler.
        callBack.onLoadingBefore(request);
        // OkHttp runs both Callback methods on its own dispatcher thread, which is why each branch
        // posts back through mHandler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 请求失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // 请求成功
                if (response.isSuccessful()) {
                    // The body is read here on the background thread, before posting, because
                    // string() does I/O and can consume the body only once. A null result is
                    // turned into onError with the fixed message.
                    final String body = bodyOf(response);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (body == null) {
                                callBack.onError("获取参数异常");
                            } else {
                                callBack.onSuccess(body);
                            }
                        }
                    });
                } else {
                    // isSuccessful is false for codes outside 200 to 299; the server's body text
                    // goes to onError, or the fixed message if the body could not be read.
                    final String error = bodyOf(response);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(error != null ? error : "获取参数异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求网络结果回调
     * @param request
     * @param callBack
     */
    private void requestNetWorks(final Request request, final KeyCallBack callBack) {
        callBack.onLoadingBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 请求失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // 请求成功
                if (response.isSuccessful()) {
                    // 响应体只能读取一次
                    final String result = bodyOf(response);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                callBack.onError("获取参数异常");
                            } else {
                                Gson gson = new Gson();
                                int status = -1;
                                try {
                                    // status stays -1 when the body is not JSON or has no integer
                                    // "code", so only an explicit code of 0 reaches the key
                                    // parsing.
                                    status = new JSONObject(result).getInt("code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (status == 0) {
                                    JSONArray jsonArray = null;
                                    List<JSONObject> list = new ArrayList<JSONObject>();
                                    try {
                                        // Each element of data.secret_keys is turned back into a
                                        // string and parsed again as a JSONObject. A missing
                                        // "data" or "secret_keys" stops the loop, leaving the list
                                        // empty or partial, and onSuccess is still called with
                                        // whatever was collected.
                                        jsonArray = new JSONObject(result).getJSONObject("data").getJSONArray("secret_keys");
                                        for (int i=0; i<jsonArray.length(); i++ ){
                                            JSONObject  jo  =  new JSONObject (""+jsonArray.get(i));
                                            list.add(jo);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Gson maps the whole response into KeysBean separately from
                                    // the manual parsing around it.
                                    KeysBean kd = gson.fromJson(result, KeysBean.class);
                                    ArrayList<KsBean> ks = new ArrayList<>();
                                    for (int i=0; i< list.size(); i++) {
                                        JSONObject tempJson = list.get(i);
                                        Iterator it = null;
                                        try {
                                            // Every key of every object becomes one KsBean, so the
                                            // objects are flattened. [{"1":"a"},{"2":"b","3":"c"}]
                                            // yields three entries, and the order within one
                                            // object follows JSONObject's key iteration.
                                            it = tempJson.keys();
                                            while (it.hasNext()) {
                                                String key = (String) it.next();
                                                String value = tempJson.getString(key);
                                                ks.add( new KsBean(key, value));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The two arrays are parallel: index j of each comes from the
                                    // same KsBean, so the example above gives keys {1,2,3} and
                                    // names {a,b,c}, up to order within an object.
                                    int [] k_List = new int [ks.size()];
                                    String [] name_list = new String [ks.size()];
                                    for (int j =0; j < ks.size();j++){
                                        // Keys must be decimal integers. parseInt throws
                                        // NumberFormatException otherwise, which nothing here
                                        // catches.
                                        k_List[j] = Integer.parseInt(ks.get(j).getKey());
                                        name_list[j] = ks.get(j).getVal();
                                    }
                                    // Success is reported even when no keys were found, with both
                                    // arrays of length zero.
                                    callBack.onSuccess(kd,k_List,name_list);
                                } else {
                                    callBack.onError("获取参数异常");
                                }
                            }
                        }
                    });
                } else {
                    // The non-2xx handling is the same as in requestNetWork: the body text, or the
                    // fixed message when it is unreadable.
                    final String error = bodyOf(response);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(error != null ? error : "获取参数异常");
                        }
                    });
                }
            }
        });
    }

    /** The response's body, or null (the failure printed) when it cannot be read. */
    private static String bodyOf(Response response) {
        try {
            // string() reads the whole body into memory and closes it, so each response must pass
            // through here only once.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
