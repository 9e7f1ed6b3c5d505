package com.qihoo.qiotlink.manager;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.alibaba.fastjson.JSON;
import com.qihoo.iot.qvideosurveillance.QVSsdk;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.LogUtil;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.qiotlink.bean.ConfigBean;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.model.CheckVersionParameter;
import com.qihoo.qiotlink.model.DeviceParameter;
import com.qihoo.qiotlink.model.GroupParameter;
import com.qihoo.qiotlink.model.HumanListParameter;
import com.qihoo.qiotlink.model.MessageListParameter;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.net.OkHttpUtils;
import okhttp3.Request;
import com.qihoo.qiotlink.utils.AESUtils;
import com.qihoo.qiotlink.utils.Base64Utils;
import com.qihoo.qiotlink.utils.LogUtils;
import com.qihoo.qiotlink.utils.Utils;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no request state of its own: every network method builds a fresh parameter map per call,
 * so concurrent calls do not share data here. The only shared state is the log settings, the
 * context, the DebugUtils and the main-thread Handler, all of which are filled in by init,
 * initConfig and setCanLog.
 */
public class QilManager {

    /**
     * Passed to the video network service in startService under the option
     * qhvc_net_param_cache_size; no other code in this class reads it.
     */
    private static final int CACHE_SIZE = 200;
    /**
     * The single instance created lazily by getInstance; volatile lets a thread that sees a
     * non-null value outside the lock also see a fully constructed object.
     */
    private static volatile QilManager qilManager;
    /**
     * Remembered so that initConfig can apply it to the DebugUtils it creates later; this is what
     * lets setCanLog be called either before or after init.
     */
    private boolean canLog = false;
    /**
     * Warn level until setCanLog replaces it; initConfig and setCanLog hand it to the player,
     * transport and net log levels.
     */
    private ElogLevelType logLevel = ElogLevelType.LOG_LEVEL_WARN;
    /**
     * Shared executor created on first use by newCachedThreadPool and reused by every cloud-image
     * download afterwards; nothing in this class shuts it down.
     */
    private static ExecutorService executorService;

    /**
     * The region and the three ports keep these defaults until a config response with code 0
     * overwrites them in initConfig; no other method here writes them.
     */
    public static String gRegion = "cn";
    public static int gIotPort = 80;
    public static int gIotTlsPort = 443;
    public static int gFcTlsPort = 443;

    /**
     * Set only in init; initConfig and startService pass it to the video SDK and device-ID
     * helpers, so they depend on init having run first.
     */
    private Application context;
    /**
     * Stays null until a successful config response reaches initConfig; setCanLog checks for null
     * so that it can safely be called earlier.
     */
    private DebugUtils debugUtils;

    /**
     * Created in init on the main Looper; both image loaders post their results through it, so
     * calling them before init ends in a NullPointerException on the background thread.
     */
    private Handler mainHandler;

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private QilManager() {
    }

    /**
     * Each of the four fields is added only when it is non-null, so a missing field is left out of
     * the form rather than sent as an empty value. The parameter object itself must not be null.
     * The result or failure arrives through callBack.
     */
    public  void bindDeviceWithProductKey(BindMessageParameter parameter, final  MyCallBack callBack){
        Map<String, String> params=new HashMap<String, String>();
        if (null!=parameter.getProduct_key()){
            params.put("product_key", parameter.getProduct_key());
        }
        if (null!=parameter.getBindcode()){
            params.put("bindcode", parameter.getBindcode());
        }
        if (null!=parameter.getDevice_name()){
            params.put("device_name", parameter.getDevice_name());
        }
        if (null!=parameter.getToken()){
            params.put("token", parameter.getToken());
        }
        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/user/bind",params,callBack);
    }

    /**
     * Both values are put into the form as given, including null.
     */
    public  void unBindDeviceWithProductKey(String productkey, String deviceName, final  MyCallBack callBack){
        Map<String, String> params=new HashMap<String, String>();
        params.put("product_key", productkey);
        params.put("device_name", deviceName);
        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/user/unbind",params,callBack);
    }

    /**
     * Builds a one-element JSON array by string concatenation. For example, productkey pk1 and
     * deviceName cam give [{"product_key":"pk1","device_name":"cam"}], which is sent as the
     * devices query value.
     */
    public  void getDeviceListCompletionCallback(String productkey, String deviceName, final  MyCallBack callBack){
        Map<String, String> params=new HashMap<String, String>();
        params.put("devices", "[{\"product_key\":\""+productkey+"\",\"device_name\":\""+deviceName+"\"}]");
        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/list",params,callBack);
    }

    /**
     * The caller supplies the whole devices JSON array string, which is passed on unchanged; the
     * two-name overload builds that same shape for a single device.
     */
    public  void getDeviceListCompletionCallback(String devices, final  MyCallBack callBack){
        Map<String, String> params=new HashMap<String, String>();
        params.put("devices",devices);
        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/list",params,callBack);
    }

    /**
     * 退出登录
     * @param callBack 回调
     */
    public void logoutWithQTModeCompletionCallback(final MyCallBack callBack) {
        // Sends an empty form; the endpoint alone selects the action.
        Map<String, String> params=new HashMap<String, String>();
        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/app/logout",params,callBack);
    }

    /**
     * 系统登录
     * @param q q
     * @param t token
     * @param getSidCallBack 回调
     */
    public void loginGetSidWithQTModeCompletionCallback(final String q, final String t, final GetSidCallBack getSidCallBack) {
        // The pre-login token is the Base64 of the JSON object {"Q":q,"T":t} built with Gson. It
        // is stored through setToken before the login request is issued, and setToken chooses its
        // prefix from the current QType.
        Map<String, String> params_t=new HashMap<>();
        params_t.put("Q", q);
        params_t.put("T", t);
        String sb = new Gson().toJson(params_t);
        setToken(Base64Utils.encode(sb.getBytes()));
        // 登录系统
        Map<String, String> params=new HashMap<>();
        // The login form itself is empty; only the token stored just above carries the Q and T
        // values. Every outcome is translated into getSidCallBack.onSuccess or
        // getSidCallBack.onError.
        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/app/login",params, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                Log.v("QilLogin", "onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String result) {
                Log.v("QilLogin", "onSuccess");
                //解析json
                try {
                    // A response counts as success only when the integer code is 0. In that case
                    // data must contain both sid and push_alias, otherwise getString throws a
                    // JSONException that ends up in the catch below.
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code==0){
                        JSONObject data=jsonObject.getJSONObject("data");
                        String sid=data.getString("sid");
                        String pushAlias=data.getString("push_alias");
                        // The returned token is the Base64 of the JSON with Q, T and sid. It is
                        // handed to the caller but is not stored through setToken here, so the
                        // caller decides whether to install it.
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("Q", q);
                        hashMap.put("T", t);
                        hashMap.put("sid", sid);
                        String sb = new Gson().toJson(hashMap);
                        String token=Base64Utils.encode(sb.getBytes());
                        getSidCallBack.onSuccess(sid, token, pushAlias);
                    }else {
                        // A non-zero server code is passed as its decimal string; for example,
                        // code 401 reaches onError as "401".
                        getSidCallBack.onError(code+"");
                    }

                } catch (JSONException e) {
                    // Parse failures reach the caller as the exception's toString text.
                    getSidCallBack.onError(e+"");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.v("QilLogin", "onFailure:"+request.toString()+";"+e);
                // Transport failures are prefixed with "-1," followed by the exception text, which
                // keeps them distinct from the plain numeric codes sent for server errors.
                getSidCallBack.onError("-1,"+e);
            }

            @Override
            public void onError(String error) {
                Log.v("QilLogin", "onError:"+error);
                getSidCallBack.onError(error);
            }
        });
    }

    /**
     * 获取设备列表
     * @param callBack 回调
     */
    public  void getDeviceListCompletionCallback(final  MyCallBack callBack){
        // Requests the device list with an empty devices value instead of leaving the key out.
        Map<String, String> params=new HashMap<String, String>();
        params.put("devices", "");
        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/list",params,callBack);
    }

    /**
     * 获取指定设备在线状态
     * @param productKey key
     * @param deviceName name
     * @param callBack callback
     */
    public void getDeviceOnlineStatusWithProductkey(String productKey, String deviceName, MyCallBack callBack){
        // Both values are sent as query parameters as given.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/get_status",params,callBack);
    }

    /**
     * 同步设置物模型中的属性值
     * @param productKey productKey
     * @param deviceName deviceName
     * @param key key
     * @param value value
     * @param callBack callback
     */
    public void syncSetDevicePropertyWithProductkey(String productKey, String deviceName, String key, Object value, MyCallBack callBack){
        // Wraps a single key and value into a JSON object with fastjson. Because value is an
        // Object, it keeps its JSON type: key switch with value Boolean true gives
        // {"switch":true}, while the String "1" gives {"switch":"1"}.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        String temp = JSON.toJSONString(map);
        params.put("items", temp);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/set_property",params,callBack);
    }

    /**
     * 同步设置物模型中的属性值
     * @param productKey productKey
     * @param deviceName deviceName
     * @param items items
     * @param callBack callback
     */
    public void syncSetDevicePropertyWithProductkey(String productKey, String deviceName, String items, MyCallBack callBack){
        // items must already be a JSON string; it is sent unchanged.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("items", items);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/set_property",params,callBack);
    }

    /**
     * 同步获取物模型中的属性值
     * @param productKey productKey
     * @param deviceName deviceName
     * @param items items
     * @param type type
     * @param callBack callback
     */
    public void syncGetDevicePropertyWithProductkey(String productKey, String deviceName, String items, int type, MyCallBack callBack){
        // An empty items string delegates to the all-properties overload, which drops type, so the
        // type parameter matters only when items is non-empty. A null items value throws a
        // NullPointerException here.
        if (items.equals("")){
            syncGetDevicePropertyWithProductkey(productKey, deviceName, callBack);
        }else {
            Map<String, String> params=new HashMap<>();
            params.put("product_key", productKey);
            params.put("device_name", deviceName);
            params.put("items", items);
            // The int is sent as its decimal string, so 1 becomes "1".
            params.put("type", type + "");

            OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/get_property",params,callBack);
        }
    }

    /**
     * 同步获取物模型中的属性值(获取全部)
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void syncGetDevicePropertyWithProductkey(String productKey, String deviceName, MyCallBack callBack){

        // Asks for all properties by sending items as an empty string rather than leaving the key
        // out.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("items", "");

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/get_property",params,callBack);
    }

    /**
     * 设置期望物模型中的属性值
     * @param productKey productKey
     * @param deviceName deviceName
     * @param key key
     * @param value value
     * @param callBack callback
     */
    public void setDeviceDesiredPropertyWithProductkey(String productKey, String deviceName, String key, String value, MyCallBack callBack){
        // Unlike the set-property variant, value is a String here, so it is always serialized as a
        // JSON string: key level with value 3 gives {"level":"3"}.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        String temp = JSON.toJSONString(map);
        params.put("items", temp);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/set_desired_property",params,callBack);
    }

    /**
     * 设置期望物模型中的属性值
     * @param productKey productKey
     * @param deviceName deviceName
     * @param items items
     * @param callBack callback
     */
    public void setDeviceDesiredPropertyWithProductkey(String productKey, String deviceName, String items, MyCallBack callBack){
        // items must already be a JSON string; it is sent unchanged.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("items", items);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/set_desired_property",params,callBack);
    }

    /**
     * 获取期望物模型中的属性值
     * @param productKey productKey
     * @param deviceName deviceName
     * @param items items
     * @param callBack callback
     */
    public void getDeviceDesiredPropertyWithProductkey(String productKey, String deviceName, String items, MyCallBack callBack){
        // An empty items string delegates to the all-properties overload, and a null items value
        // throws a NullPointerException. This endpoint takes no type parameter.
        if (items.equals("")){
            getDeviceDesiredPropertyWithProductkey(productKey, deviceName, callBack);
        }else {
            Map<String, String> params=new HashMap<>();
            params.put("product_key", productKey);
            params.put("device_name", deviceName);
            params.put("items", items);

            OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/get_desired_property",params,callBack);
        }
    }

    /**
     * 获取期望物模型中的属性值(获取全部)
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void getDeviceDesiredPropertyWithProductkey(String productKey, String deviceName, MyCallBack callBack){

        // As with get_property, an empty items value stands for all properties.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("items", "");

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/iot/device/get_desired_property",params,callBack);
    }

    /**
     *  同步调用物模型中的服务
     * @param productKey productKey
     * @param deviceName deviceName
     * @param identifier identifier
     * @param input input
     * @param callBack callback
     */
    public void invokeServiceWithProductkey(String productKey, String deviceName, String identifier, String input, MyCallBack callBack){
        // input must be a JSON string; it is sent as given.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("identifier", identifier);
        params.put("input", input);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/invoke_service",params,callBack);
    }

    /**
     *  同步调用物模型中的服务
     * @param productKey productKey
     * @param deviceName deviceName
     * @param identifier identifier
     * @param callBack callback
     */
    public void invokeServiceWithProductkey(String productKey, String deviceName, String identifier, MyCallBack callBack){
        // Supplies an empty JSON object as input for services that need no arguments.
        Map<String, String> params=new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("identifier", identifier);
        params.put("input", "{}");

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/invoke_service",params,callBack);
    }

    /**
     * 获取设备消息列表
     * @param parameter 参数
     * @param callBack 回调
     */
    public void getDeviceMessageListWithProductkey(MessageParameter parameter,final MyCallBack callBack){
        // Each of the ten optional fields is added only when it is non-null. Here limit and
        // is_rollover are Strings, whereas the cloud-list and member-list parameters use -1 to
        // mean unset.
        Map<String, String> params = new HashMap<>();

        if (null!=parameter.getNextid()){
            params.put("nextid",parameter.getNextid());
        }
        if (null!=parameter.getDate()){
            params.put("date",parameter.getDate());
        }
        if (null!=parameter.getLevel()){
            params.put("level",parameter.getLevel());
        }
        if (null!=parameter.getProduct_category()){
            params.put("product_category",parameter.getProduct_category());
        }
        if (null!=parameter.getProduct_key()){
            params.put("product_key",parameter.getProduct_key());
        }
        if (null!=parameter.getDevice_name()){
            params.put("device_name",parameter.getDevice_name());
        }
        if (null!=parameter.getEvent_type()){
            params.put("event_type",parameter.getEvent_type());
        }
        if (null!=parameter.getLimit()){
            params.put("limit",parameter.getLimit());
        }
        if (null!=parameter.getIs_rollover()){
            params.put("is_rollover",parameter.getIs_rollover());
        }
        if (null!=parameter.getExtend()){
            params.put("extend",parameter.getExtend());
        }

        OkHttpUtils.getInstance().Get("https://api.iot.example/v2/message/list",params,callBack);
    }

    /**
     * 获取成员列表
     * @param productKey productKey
     * @param deviceName deviceName
     * @param parameter 参数
     * @param callBack callback
     */
    public void getMemberListWithProductkey(String productKey, String deviceName, HumanListParameter parameter, final MyCallBack callBack){
        // -1 is the unset marker for both numeric filters: a border_time of 0 is sent as "0",
        // while -1 omits the key entirely.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        if (parameter.getBorder_time() != -1) {
            params.put("border_time", parameter.getBorder_time() + "");
        }
        if (parameter.getMark_type() != -1) {
            params.put("mark_type", parameter.getMark_type() + "");
        }

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/member/human_list", params, callBack);
    }

    /**
     * 获取成员列表
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void getMemberListWithProductkey(String productKey, String deviceName, final MyCallBack callBack){
        // Same endpoint as the filtered overload, with neither border_time nor mark_type set.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/member/human_list", params, callBack);
    }

    /**
     * 获取设备消息列表
     * @param callBack 回调
     */
    public  void getDeviceMessageListWithProductkey(final MyCallBack callBack){
        // Sends no filters and goes through GetV2, whereas the filtered overload uses Get.
        Map<String, String> params = new HashMap<>();

        OkHttpUtils.getInstance().GetV2("https://api.iot.example/v2/message/list",params,callBack);
    }

    /**
     * 获取视频URL
     * @param messageURLString messageURLString
     * @param callBack callback
     */
    public void getVideoURLWithMessageURLString(String messageURLString, final MyCallBack callBack){
        // Percent-encodes the whole message URL so that its slashes, question mark and ampersands
        // travel as one parameter value.
        Map<String, String> params = new HashMap<>();
        params.put("url", Uri.encode(messageURLString));

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/oss/get_play_url", params, callBack);
    }

    /**
     * 获取多个OSS签名链接
     * @param productKey productKey
     * @param deviceName deviceName
     * @param urls urls
     * @param callBack callback
     */
    public void getSignUrl(String productKey, String deviceName, String urls, final MyCallBack callBack){
        // The urls string is percent-encoded as a single value before it is placed in the map;
        // product_key and device_name are added as given.
        Map<String, String> params = new HashMap<>();
        String temp = Uri.encode(urls);
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("urls", temp);

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/oss/get_sign_url", params, callBack);
    }

    /**
     * 读取本地文件
     * @param srcFile 本地文件
     * @return 文件
     */
    public static byte[] readFile(File srcFile) {
        // Allocates an array the size of the file and fills it with readFully. The result is null
        // if opening or allocation fails; for example, a length above Integer.MAX_VALUE casts to a
        // negative size, throws, and is caught. If reading fails after allocation, the array that
        // is returned is only partly filled.
        RandomAccessFile file = null;
        byte[] buff = null;
        try {
            file = new RandomAccessFile(srcFile, "r");
            buff = new byte[(int) file.length()];
            file.readFully(buff);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; closeQuietly accepts the null left behind when the
            // RandomAccessFile constructor throws.
            QilManager.closeQuietly(file);
        }
        return buff;
    }

    /**
     * 关闭流
     *
     * @param closeable closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Exceptions from close are printed and swallowed, so cleanup never replaces the caller's
        // result or exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取本地照片
     * @param messageURLString messageURLString
     * @param callBack callback
     */
    public void getCloudImageWithMessageURLString(final String messageURLString, final Encrypt encrypt, final OnGetCloudImageCallback callBack){
        // Works on a new thread and posts the result to the main thread through mainHandler.
        // Exceptions are only printed, so callBack receives no failure call from this overload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readFile(new File(Environment.getExternalStorageDirectory() +"/360/" +"123.jpg"));
                    final Bitmap bitmap = getPicFromBytes(new byte[0], null);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 获取云端照片
     * @param encrypt 数据方式
     * @param callBack 回调
     */
    public void getCloudImageWithMessageURLString(final String url, final String secretkey, final Encrypt encrypt, final OnGetCloudImageCallback callBack){
        // newCachedThreadPool returns the shared static pool, so this local variable refers to the
        // same executor on every call rather than creating a new one.
        ExecutorService executorService = newCachedThreadPool();
        try {
            // execute can throw, for example when the pool rejects the task; the outer catch
            // reports that through onFailed on the main thread.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The download, decryption and decoding all run on a pool thread, so the
                        // caller's thread is never blocked.
                        byte[] data = Utils.getUrlFileData(url);
                        Base64.encodeToString(data, 2);
                        // encrypt selects the decryption step: AES128 and AES256 call different
                        // AESUtils routines using secretkey, and any other value keeps the bytes
                        // as downloaded. A null encrypt throws a NullPointerException in the
                        // switch, which the catch below turns into onFailed.
                        switch (encrypt) {
                            case AES128:
                                data = AESUtils.AESDecode(secretkey, data);
                                break;
                            case AES256:
                                data = AESUtils.AESDecode256(secretkey, data, secretkey);
                                break;
                            default:
                                break;
                        }
                        // decodeByteArray returns null for bytes it cannot decode, so onSuccess
                        // may receive a null Bitmap rather than a failure.
                        final Bitmap bitmap = getPicFromBytes(data, null);
                        // Posting through mainHandler means that both success and failure reach
                        // the callback on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(bitmap);
                            }
                        });
                    } catch (final Exception e) {
                        // The exception is declared final so that the posted Runnable can capture
                        // it; the stack trace is printed after the post has been queued.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed(e);
                            }
                        });

                        e.printStackTrace();
                    }
                }
            });
        } catch (final Exception e) {
            // Covers failures to submit the task, for example a rejected execution; it is
            // delivered on the main thread just like failures inside the task.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(e);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null bytes. A non-null opts selects the decode overload that applies those
     * options; otherwise the default decoding is used. An undecodable array also yields null, as
     * BitmapFactory does.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            }
            Base64.encodeToString(bytes,2);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * 批量删除消息
     * @param message_ids message_ids
     * @param callBack callback
     */
    public void deleteCloudStorageMessageByMessageIds(String[] message_ids, final MyCallBack callBack){
        // fastjson serializes the array to a JSON array string, so {"a","b"} becomes ["a","b"],
        // which is sent as one form field.
        Map<String, String> params = new HashMap<>();
        String temp = JSON.toJSONString(message_ids);
        params.put("message_ids", temp);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/message/delete_by_msg_id", params, callBack);
    }

    /**
     * 查看指定云存视频消息
     * @param cloud_id cloud_id
     * @param callBack callback
     */
    public void watchCloudStorageMessageWithCloudId(String cloud_id, final MyCallBack callBack){
        // Sends only cloud_id as a query parameter.
        Map<String, String> params = new HashMap<>();
        params.put("cloud_id", cloud_id);

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/message/list_by_cloud", params, callBack);
    }

    /**
     * 获取云存视频消息列表
     * @param productKey productKey
     * @param deviceName deviceName
     * @param parameter 参数
     * @param callBack callback
     */
    public void getCloudStorageVideoListWithProductkey(String productKey, String deviceName, MessageListParameter parameter, final MyCallBack callBack){
        // The String filters are sent only when non-null, and limit only when it is not -1; a
        // limit of 0 is therefore still sent as "0".
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        if (parameter.getDate() != null) {
            params.put("date", parameter.getDate());
        }
        if (parameter.getNextid() != null) {
            params.put("nextid", parameter.getNextid());
        }
        if (parameter.getLimit() != -1) {
            params.put("limit", parameter.getLimit() + "");
        }
        if (parameter.getCloud_event_type() != null) {
            params.put("cloud_event_type", parameter.getCloud_event_type());
        }
        if (parameter.getPrevid() != null) {
            params.put("previd", parameter.getPrevid());
        }

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/message/cloud_list", params, callBack);
    }

    /**
     * 获取云存视频消息列表
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void getCloudStorageVideoListWithProductkey(String productKey, String deviceName, final MyCallBack callBack){
        // Same endpoint as the filtered overload, with only the device identified.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/message/cloud_list", params, callBack);
    }

    /**
     * 获取云存服务有效时间
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void getCloudStorageValidTimeWithProductkey(String productKey, String deviceName, final MyCallBack callBack){
        // Sends only the device's product_key and device_name.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        OkHttpUtils.getInstance().Get("https://api.iot.example/v1/cloud_storage_order/get_device_valid_time", params, callBack);
    }

    /**
     * 获取指定设备授权、密钥
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void getLicenseCodebookWithProductkey(String productKey, String deviceName,final KeyCallBack callBack){
        // Unlike the other requests, this one goes through Gets and reports to a KeyCallBack
        // rather than a MyCallBack.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        OkHttpUtils.getInstance().Gets("https://api.iot.example/v1/iot/camera/get_keys", params, callBack);
    }

    /**
     * 检测设备OAT新版本
     * @param productKey productKey
     * @param deviceName deviceName
     * @param parameter 参数
     * @param callBack callback
     */
    public void checkOTAVersionWithProductkey(String productKey, String deviceName, CheckVersionParameter parameter, final MyCallBack callBack){
        // check_online uses -1 to mean unset and group_identifier uses null; each is added only
        // when set.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        if (parameter.getCheck_online() != -1) {
            params.put("check_online", parameter.getCheck_online() + "");
        }
        if (parameter.getGroup_identifier() != null) {
            params.put("group_identifier", parameter.getGroup_identifier());
        }

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/ota/check_version", params, callBack);
    }

    /**
     * Same endpoint as the overload above, with neither check_online nor group_identifier sent.
     */
    public void checkOTAVersionWithProductkey(String productKey, String deviceName, final MyCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/ota/check_version", params, callBack);
    }

    /**
     * 指定设备OTA版本升级
     * @param productKey productKey
     * @param deviceName deviceName
     * @param group_identifier group_identifier
     * @param callBack callback
     */
    public void otaUpgradeVersionWithProductkey(String productKey, String deviceName, String group_identifier, final MyCallBack callBack){
        // group_identifier is sent as given, with no null check.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("group_identifier", group_identifier);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/ota/begin_upgrade", params, callBack);
    }

    /**
     * 获取加密bindcode
     * @param sn sn
     * @param product_key product_key
     * @param secret_key secret_key
     * @return  bindcode
     */
    public String getBindCode(String sn, String product_key, String secret_key) {
        // Uses whole seconds. For example, sn S1, product_key P, secret_key K and timestamp 12345
        // give the string S1PK12345 to Utils.encode, and the result is "12345" followed by that
        // encoding.
        long timestamp = System.currentTimeMillis() / 1000;
        String temp = sn + product_key + secret_key + timestamp;
        return timestamp + Utils.encode(temp);
    }

    /**
     * 获取设备OTA升级进度
     * @param productKey productKey
     * @param deviceName deviceName
     * @param callBack callback
     */
    public void otaUpgradeProgressWithProductkey(String productKey, String deviceName, final MyCallBack callBack){
        // Sends only the device's product_key and device_name.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/ota/get_progress", params, callBack);
    }

    /**
     * 获取QVS配置信息
     * @param callBack callback
     */
    public void getConfigInfoCompletionCallback(final MyCallBack callBack){
        // Called by init; the response, parsed into a ConfigBean, drives initConfig.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance().GetV2("https://api.iot.example/v1/sdk/config", params, callBack);
    }

    /**
     * 修改设备名称
     * @param productKey productKey
     * @param deviceName deviceName
     * @param device_title device_title
     * @param callBack callback
     */
    public void modifyDeviceTitleWithProductkey(String productKey, String deviceName, String device_title, final MyCallBack callBack){
        // All three values are sent as given.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("device_name", deviceName);
        params.put("device_title", device_title);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/device/set_info", params, callBack);
    }

    /**
     * 创建设备分组
     * @param group_name group_name
     * @param callBack callback
     */
    public void createGroup(String group_name,final MyCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("group_name", group_name);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/group/create_group", params, callBack);
    }

    /**
     * 创建设备分组
     * @param group_name group_name
     * @param callBack callback
     */
    public void createGroup(String group_name, GroupParameter parameter, final MyCallBack callBack){
        // description is sent only when non-null and parent_id only when it is not -1, so a
        // parent_id of 0 is still sent.
        Map<String, String> params = new HashMap<>();
        params.put("group_name", group_name);
        if (parameter.getDescription() != null) {
            params.put("description", parameter.getDescription());
        }
        if (parameter.getParent_id() != -1) {
            params.put("parent_id", parameter.getParent_id() + "");
        }

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/group/create_group", params, callBack);
    }

    /**
     * 更新设备分组信息
     * @param group_name group_name
     * @param description description
     * @param group_id group_id
     * @param callBack callback
     */
    public void updateGroup(String group_name, String description, String group_id, final MyCallBack callBack){
        // All three fields are sent unconditionally, including null values.
        Map<String, String> params = new HashMap<>();
        params.put("group_name", group_name);
        params.put("description", description);
        params.put("group_id", group_id);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/group/update_group", params, callBack);
    }

    /**
     * 删除设备分组
     * @param group_id group_id
     * @param callBack callback
     */
    public void deleteGroup(String group_id,final MyCallBack callBack){
        // Sends only group_id.
        Map<String, String> params = new HashMap<>();
        params.put("group_id", group_id);
        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/group/delete_group", params, callBack);
    }

    /**
     * 获取设备分组列表
     * @param callBack callback
     */
    public void getGroupList(final MyCallBack callBack){
        // Requests the group list with no group filter.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance().GetV2("https://api.iot.example/v1/iot/group/get_group_list", params, callBack);
    }

    /**
     * 获取设备分组列表
     * @param group_id group_id
     * @param callBack callback
     */
    public void getGroupList(int group_id, final MyCallBack callBack){
        // The int group ID is sent as its decimal string, so 7 becomes "7".
        Map<String, String> params = new HashMap<>();
        params.put("group_id", group_id + "");
        OkHttpUtils.getInstance().GetV2("https://api.iot.example/v1/iot/group/get_group_list", params, callBack);
    }

    /**
     * 获取分组中的设备
     * @param group_id group_id
     * @param callBack callback
     */
    public void getDeviceForGroup(String group_id,final MyCallBack callBack){
        // Sends only group_id, through GetV3.
        Map<String, String> params = new HashMap<>();
        params.put("group_id", group_id);

        OkHttpUtils.getInstance().GetV3("https://api.iot.example/v1/iot/group/get_devices", params, callBack);
    }

    /**
     * 将设备分配到指定组
     * @param group_id group_id
     * @param devices devices
     * @param callBack callback
     */
    public void addDeviceForGroup(String group_id, String devices,final MyCallBack callBack){
        // devices is passed through as the caller built it.
        Map<String, String> params = new HashMap<>();
        params.put("group_id", group_id);
        params.put("devices", devices);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/group/add_device", params, callBack);
    }

    /**
     * 从指定分组中移除设备
     * @param group_id group_id
     * @param devices devices
     * @param callBack callback
     */
    public void deleteDeviceForGroup(String group_id, String devices,final MyCallBack callBack){
        // Same form shape as addDeviceForGroup, sent to the endpoint that removes devices.
        Map<String, String> params = new HashMap<>();
        params.put("group_id", group_id);
        params.put("devices", devices);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/iot/group/del_device", params, callBack);
    }

    /**
     * 查询账户的免打扰开关设置
     * @param callBack callback
     */
    public void getDevicesNoDisturbSetWithCompletionCallback(final MyCallBack callBack){
        // Sends no parameters, through GetV2.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance().GetV2("https://api.iot.example/v1/push_setting/get", params, callBack);
    }

    /**
     * 设置某个账户的免打扰开关设置
     * @param is_open  is_open
     * @param start_time start_time
     * @param end_time end_time
     * @param callBack callback
     */
    public void setNoDisturbWithIsOpen(int is_open, String start_time, String end_time, final MyCallBack callBack){
        // is_open is sent as its decimal string; start_time and end_time are sent exactly as
        // given.
        Map<String, String> params = new HashMap<>();
        params.put("is_open", is_open + "");
        params.put("start_time", start_time);
        params.put("end_time", end_time);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/push_setting/set", params, callBack);
    }

    /**
     * 获取账户下的设备消息设置列表
     * @param callBack callback
     */
    public void getDevicesSetListWithDeviceList(final MyCallBack callBack){
        Map<String, String> params = new HashMap<>();
        // Sends no filters, through GetV3.
        OkHttpUtils.getInstance().GetV3("https://api.iot.example/v1/push_setting/get_devices", params, callBack);
    }

    /**
     * 获取账户下的设备消息设置列表
     * @param parameter 参数
     * @param callBack callback
     */
    public void getDevicesSetListWithDeviceList(DeviceParameter parameter, final MyCallBack callBack){
        // Each filter is sent only when it is non-null; with both null this behaves like the
        // no-argument overload.
        Map<String, String> params = new HashMap<>();
        if (parameter.getDevice_name() != null) {
            params.put("device_name", parameter.getDevice_name());
        }
        if (parameter.getProduct_key() != null) {
            params.put("product_key", parameter.getProduct_key());
        }

        OkHttpUtils.getInstance().GetV3("https://api.iot.example/v1/push_setting/get_devices", params, callBack);
    }

    /**
     * 查询指定设备支持的事件类型
     * @param product_key product_key
     * @param callBack callback
     */
    public void getDeviceSupportEventTypesWithPK(String product_key, final MyCallBack callBack){
        // Sends only product_key, through GetV3.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", product_key);
        OkHttpUtils.getInstance().GetV3("https://api.iot.example/v1/config/select_event_type", params, callBack);
    }

    /**
     * 设置指定设备支持的事件类型
     * @param event_type    []
     * @param product_key product_key
     * @param device_name  device_name
     * @param callBack callback
     */
    public void setDeviceSupportEventTypesWithPK(String event_type, String product_key, String device_name, final MyCallBack callBack){
        // This overload leaves is_open out; the overload below adds it as a decimal string.
        Map<String, String> params = new HashMap<>();
        params.put("event_type", event_type);
        params.put("product_key", product_key);
        params.put("device_name", device_name);

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/push_setting/set_device_event",params,callBack);
    }

    /**
     * 设置指定设备支持的事件类型
     * @param event_type event_type
     * @param product_key product_key
     * @param device_name device_name
     * @param is_open is_open
     * @param callBack callback
     */
    public void setDeviceSupportEventTypesWithPK(String event_type, String product_key, String device_name, int is_open, final MyCallBack callBack){
        // Same endpoint as above, with is_open added; for example, 1 is sent as "1".
        Map<String, String> params = new HashMap<>();
        params.put("event_type", event_type);
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("is_open", is_open + "");

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/push_setting/set_device_event",params,callBack);
    }

    /**
     * 设置用户指定设备消息推送时间段
     * @param second second
     * @param product_key product_key
     * @param device_name device_name
     * @param is_open is_open
     * @param callBack callback
     */
    public void setDeviceStopPushTimeWithPK(int second, String product_key, String device_name, int is_open, final MyCallBack callBack){
        // second and is_open are both sent as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("second", second + "");
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("is_open", is_open + "");

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/push_setting/set_device_time_point",params,callBack);
    }

    /**
     * 设置用户指定设备消息推送时间段
     * @param product_key product_key
     * @param device_name device_name
     * @param is_open is_open
     * @param callBack callback
     */
    public void setDeviceStopPushTimeWithPK(String product_key, String device_name, int is_open, final MyCallBack callBack){
        // Same endpoint as above, without the second field.
        Map<String, String> params = new HashMap<>();
        params.put("product_key", product_key);
        params.put("device_name", device_name);
        params.put("is_open", is_open + "");

        OkHttpUtils.getInstance().PostWithFormData("https://api.iot.example/v1/push_setting/set_device_time_point",params,callBack);
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronization once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static QilManager getInstance() {
        if (qilManager == null) {
            synchronized (QilManager.class) {
                if (qilManager == null) {
                    qilManager = new QilManager();
                }
            }
        }
        return qilManager;
    }

    /**
     * Must be called before the image loaders, which need mainHandler, and before the config
     * callback, which needs context. The app key and secret are stored before the config request
     * is issued.
     */
    public void init(Application context, String appkey, String appsecret) {
        this.context = context;
        QVLManager.getInstance().context = context;
        QVSsdk.init(context.getApplicationContext(), "", "");
        QilManagerConfig.setContext(context.getApplicationContext());
        QilManagerConfig.setAppKey(appkey);
        QilManagerConfig.setAppSecret(appsecret);
        mainHandler = new Handler(Looper.getMainLooper());
        // Only onSuccess acts on the response. Failures and errors are ignored and nothing is
        // retried, so the static ports keep their defaults and the video SDK is not set up.
        getConfigInfoCompletionCallback(new MyCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The whole response body is parsed with Gson into ConfigBean, whose code field
                // decides the branch taken in initConfig.
                ConfigBean configBean = gson.fromJson(result, ConfigBean.class);
                LogUtils.e("QiotLink", "获取的配置信息:" + result);
                initConfig(configBean);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onLoadingBefore(Request request) {

            }
        });

    }

    /**
     * Acts only when the code is 0. The port fields arrive as strings and are parsed with
     * Integer.parseInt, which throws a NumberFormatException for non-numeric text.
     */
    private void initConfig(ConfigBean configBean) {
        if(configBean.getCode() == 0){
            gRegion = configBean.getData().getFastnet().getRegion();
            gIotTlsPort = Integer.parseInt(configBean.getData().getFastnet().getIot_tls_port());
            gIotPort = Integer.parseInt(configBean.getData().getFastnet().getIot_port());
            gFcTlsPort = Integer.parseInt(configBean.getData().getFastnet().getFc_tls_port());
            // 设置ELog
            debugUtils = new DebugUtils();
            setPlayerDebug(canLog, logLevel);
            QHVCSdkConfig.Builder build = new QHVCSdkConfig.Builder(context)
                    .setAppId(configBean.getData().getVideo_appid())
                    .setAppVersion("1.0")
                    .setUserId(DeviceIDUtils.getIMEI2(context))
                    .setMachineId(DeviceIDUtils.getIMEI2(context))
                    .setDebugUtils(debugUtils);
            // The app ID is stored in QHVCConfig before startService runs, because startService
            // reads it back from there.
            QHVCConfig.setAppId(configBean.getData().getVideo_appid());
            QHVCConfig.setIsInit(true);

            QHVCSdk.getInstance().init(build.build());
            // startService runs on its own thread after a 500 ms pause, so the caller of this
            // callback is never blocked. An interrupt only cuts the pause short, and startService
            // still runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startService();
                }
            }).start();
        }else {
            LogUtils.e("QiotLink", "获取的配置信息失败code:" + configBean.getCode());
        }
    }

    /**
     * The prefix depends on the current QType: with QT, token abc is stored as "jws abc", and with
     * TOKEN as "tokens abc". Any QType outside these two cases leaves the stored token unchanged.
     */
    public void setToken(String token) {
        switch (QilManagerConfig.getQType()) {
            case QT:
                QilManagerConfig.setTOKEN("jws "+token);
                break;
            case TOKEN:
                QilManagerConfig.setTOKEN("tokens "+token);
                break;
        }
    }

    /**
     * Applies the flag to four separate loggers right away. The player log settings are applied
     * only once initConfig has created debugUtils; until then the values are kept in fields.
     */
    public void setCanLog(boolean canLog, ElogLevelType logLevel) {
        this.canLog = canLog;
        this.logLevel = logLevel;
        LogUtils.setLogcatLog(canLog);
        LogUtil.setAndroidLog(canLog);
        com.qihoo.mqtt.util.LogUtils.setLogable(canLog);
        if (canLog) {
            Logger.enable();
        } else {
            Logger.disable();
        }
        if (debugUtils != null) {
            setPlayerDebug(canLog, logLevel);
        }
    }

    /**
     * Applies one level to the player, transport and net logs. debugUtils must be non-null, which
     * both callers ensure.
     */
    private void setPlayerDebug(boolean canLog, ElogLevelType logLevel) {
        debugUtils.setWriteLogs(canLog)
                .setPlayerLogLevel(logLevel.getLevel())
                .setTransportLogLevel(logLevel.getLevel())
                .setNetLogLevel(logLevel.getLevel());
    }

    /**
     * Has to be set before loginGetSidWithQTModeCompletionCallback, because setToken reads it to
     * choose the token prefix.
     */
    public void setQType(QType qType) {
        QilManagerConfig.setQType(qType);
    }

    /**
     * Needs init to have set context and initConfig to have stored the app ID. The option values
     * are passed through as they stand, and the result is only logged.
     */
    public void startService() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("qhvc_net_param_cache_size", CACHE_SIZE);
        options.put("qhvc_net_param_use_internal_signaling", 3);

        QHVCNetGodSees.startService(context, Utils.getTestKeyLogPath(context),
                DeviceIDUtils.getIMEI2(context),
                QHVCConfig.getAppId(), options,
                new QHVCNetGodSees.OnGodSeesCompletionListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e("QiotLink", "启动视频云服务成功");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtils.e("QiotLink", "启动视频云服务失败errCode:" + code + ";errMsg:" + msg);
                    }
                });
    }

    /**
     * 懒加载的共享缓存线程池
     */
    public static synchronized ExecutorService newCachedThreadPool() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0,
                    Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }
        return executorService;
    }

}
