/*
 * Adds fixed headers to every request. For URLs without the "aliyuncs" substring, it also adds
 * session auth headers and appends time, nonce, app key, client info and an MD5 signature as query
 * parameters. The signature covers the authorization string chosen per branch.
 */
package com.q360.voice.base.retrofit.support;

import android.util.Base64;

import com.q360.voice.base.common.session.VoiceSession;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor{
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Null or empty adds nothing; addHeader appends, so a header already on the request stays
     * alongside.
     */
    private Map<String,String> headers;

    public SignInterceptor(Map<String,String> headers){
        this.headers = headers;
    }

    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder =  request.newBuilder();
        if (headers!=null&&headers.size()>0){
            Set<String> keys = headers.keySet();
            for(String key : keys){
                builder.addHeader(key, headers.get(key));
            }
        }
        Request original = builder.build();
        String url = String.valueOf(original.url());
        // requests to aliyuncs hosts are sent unsigned
        if (!url.contains("aliyuncs")) {
            long time = System.currentTimeMillis() / 1000;
            // Nonce in 0 to 999999, drawn per request, paired with time in whole seconds.
            int ns = NONCE_RANDOM.nextInt(1000000);
            String appkey = VoiceSession.getInstance().getAppKey();
            String authorization;
            // This path signs with an empty authorization and sends no auth header.
            if (url.contains("/fastconnect/configure")) {
                authorization = "";
            } else if (VoiceSession.getInstance().hasUserInfo()) {
                authorization = "oacme";
                builder.addHeader("authorization", authorization);
            } else {
                // Cookie carries the plain Q/T pair, while authorization carries the same text
                // Base64 encoded without line breaks.
                String qt = String.format("Q=%1$s;T=%2$s", VoiceSession.getInstance().getUserQq(), VoiceSession.getInstance().getUserToken());
                String cookie_str = Base64.encodeToString(qt.getBytes("utf-8"), Base64.NO_WRAP);
                authorization = "acme " + cookie_str;
                builder.addHeader("Cookie",qt);
                builder.addHeader("authorization", authorization);
            }


            // With app key "k", time 1700, nonce 42 and an empty authorization, the hashed input
            // is "k170042".
            String inputSign = String.format("%s%d%d%s", appkey, time, ns, authorization);
            String sign = getMD5code(inputSign);

            // Uses "&" when the URL already has a query and "?" otherwise.
            builder.url(url + (original.url().query() != null ? "&" : "?") + "time=" + time + "&ns=" + ns + "&appkey=" + appkey + "&model=android&ver=1.1.13.10&sign=" + sign);
        }
        return chain.proceed(builder.build());

    }

    public static String getMD5code(String inputStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(inputStr.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Each signed byte becomes two lowercase hex digits: byte -12 becomes 244, written
                // "f4", and byte 5 gets a leading zero, written "05".
                int t = bytes[i];
                if (t < 0) {
                    t += 256;
                }
                if (t < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(t));
            }
            return sb.toString();
        } catch (Exception e) {
            // On failure the empty string is used as the sign value in the URL.
            return "";
        }
    }
}
