/*
 * Uploads a log file or byte array in two stages: it signs a query with the app key and secret and
 * asks the log server, through the fetch model, for a bucket, endpoint, path and temporary
 * credentials, then PUTs the data straight to that storage endpoint. When the reply names the
 * provider "aws" the PUT carries an AWS Signature Version 4 header over an unsigned payload; any
 * other provider gets an OSS-style HMAC header built from method, content type, date, x-oss
 * headers and resource. GlobalOptions must be initialised first. Both paths stream the body
 * through ProgressRequestBody and report the outcome to the request's IUploadListener.
 */
package com.qihoo.cloud.logger;

import android.text.TextUtils;

import com.qihoo.cloud.logger.api.ISdkFetchModel;
import com.qihoo.cloud.logger.api.SdkFetchModel;
import com.qihoo.cloud.logger.api.SdkFetchModelProxy;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.bean.UploadResponse;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.net.HttpClient;
import com.qihoo.cloud.logger.net.HttpResponseCallback;
import com.qihoo.cloud.logger.utils.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class UploadService implements IUploadService {
    /**
     * Performs the credential request; one proxy is shared by every upload made through this
     * instance.
     */
    private ISdkFetchModel sdkFetchModel = SdkFetchModelProxy.newInstance();

    @Override
    public void upload(FileRequest requestnew, IUploadListener listener) {
        // Configuration, key pair and application context must all be set before any upload; a
        // missing one throws instead of reaching the listener.
        if (GlobalOptions.gConfig == null) {
            throw new IllegalArgumentException("SDK未初始化，请设置！！");
        }
        String appkey = GlobalOptions.gConfig.getAppKey();
        String appsecret = GlobalOptions.gConfig.getAppSecret();
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appsecret)) {
            throw new IllegalArgumentException("未设置APP业务线KEY，请设置！！");
        }
        if (GlobalOptions.gApplication == null) {
            throw new IllegalArgumentException("SDK未初始化，请设置！！");
        }
        if (requestnew == null || !requestnew.isValid()) {
            throw new IllegalArgumentException("请设置上传文件的参数！！");
        }
        final IRequest request;
        File uploadFile = requestnew.getUploadFile();
        byte[] uploadData = requestnew.getFileData();
        // A file takes precedence over byte data even when both are set; a missing or zero-length
        // file returns silently without calling the listener and does not fall back to the bytes.
        if (uploadFile != null) {
            if (uploadFile.exists() && uploadFile.length() > 0) {
                request = new FileRequestImpl(uploadFile, listener);
            } else {
                return;
            }
        } else if (uploadData != null && uploadData.length > 0) {
            request = new FileRequestImpl(uploadData, listener);
        } else {
            return;
        }
        // Seconds since the epoch, not milliseconds.
        long time = System.currentTimeMillis() / 1000;
        // Random nonce in the range 0 to 999999.
        int ns = (int) (Math.random() * 1E06);
        // MD5 of key, time, nonce and secret joined with no separator; with key k, time 100, nonce
        // 7 and secret s the hashed text is k1007s.
        String sign = MD5Util.getMD5code(String.format("%s%d%d%s", appkey, time, ns, appsecret));
        Map<String, String> upConfig = new HashMap<>();
        upConfig.put("appkey", appkey);
        upConfig.put("time", time + "");
        upConfig.put("ns", ns + "");
        upConfig.put("sign", sign);
        upConfig.put("model", "android");
        upConfig.put("package", GlobalOptions.gApplication.getPackageName());
        upConfig.put("ver", QCloudLogger.getInstance().getVersion());
        // The request object built above is captured here and used in the second stage once the
        // server replies.
        sdkFetchModel.sdkUpLoadLog(upConfig, requestnew, new SdkFetchModel.TaskCallback<UploadResponse>() {
            @Override
            public void success(UploadResponse data) {
                String provider = data.getProvider();
                // Only the exact string aws selects the SigV4 path; every other value goes to the
                // OSS-style path.
                if (provider.equals("aws")) {
                    awsUploadFile(data, request);
                } else {
                    aliOSUploadFile(data, request);
                }
            }

            @Override
            public void failure(ErrorBundle data) {
                // A failed credential request ends the upload; its error goes straight to the
                // listener.
                if (request.getUploadListener() != null) {
                    request.getUploadListener().onFailure(data);
                }
            }
        });
    }


    private void awsUploadFile(UploadResponse resData, final IRequest request) {
        String bucket = resData.getBucket();
        String endpoint = resData.getEndpoint();
        String path = resData.getPath();
        // The leading slash is stripped because the URL and canonical path add their own, so
        // /logs/a.txt becomes logs/a.txt.
        String objectkey = path.startsWith("/") ? path.substring(1) : path;
        String tz = getTZ();
        String date = getYMD();
        String accesskey_id = resData.getSts().getAccesskey_id();
        String accesskey_secret = resData.getSts().getAccesskey_secret();
        String security_token = resData.getSts().getSecurity_token();
        // Takes the second dot-separated label of the endpoint as the region, so
        // s3.<region>.<domain> yields <region>; an endpoint with no dot throws
        // ArrayIndexOutOfBoundsException here.
        String aws_region = endpoint.split("\\.")[1];
        // Credential scope: key id, day, region, service and terminator, the same date and region
        // that feed the key derivation below.
        String scope = accesskey_id + "/" + date + "/" + aws_region + "/s3/aws4_request";

        //cononical request
        String cononical_reuqest = "PUT\n/" + awsEncodePath(objectkey);
        // After the method and encoded path comes an empty query-string line, then the lowercase
        // headers in alphabetical order, each ending in a newline.
        cononical_reuqest += "\n";
        cononical_reuqest += "\n";
        // The host must equal the host of the upload URL built below, bucket followed by endpoint.
        cononical_reuqest += "host:";
        cononical_reuqest += bucket;
        cononical_reuqest += ".";
        cononical_reuqest += endpoint;
        cononical_reuqest += "\n";
        cononical_reuqest += "x-amz-content-sha256:";
        cononical_reuqest += "UNSIGNED-PAYLOAD";
        cononical_reuqest += "\n";
        cononical_reuqest += "x-amz-date:";
        cononical_reuqest += tz;
        cononical_reuqest += "\n";
        cononical_reuqest += "x-amz-security-token:";
        cononical_reuqest += security_token;
        cononical_reuqest += "\n";
        // The blank line closes the header block before the signed-header list.
        cononical_reuqest += "\n";
        // This list must match the SignedHeaders value sent in the Authorization header.
        cononical_reuqest += "host;x-amz-content-sha256;x-amz-date;x-amz-security-token";
        cononical_reuqest += "\n";
        // The body is not hashed, so its bytes take no part in the signature.
        cononical_reuqest += "UNSIGNED-PAYLOAD";
        LogPrinter.d("原始cononical_reuqest:" + cononical_reuqest);

        LogPrinter.d(String.format("date:%s,region:%s,service:%s", date, aws_region, "s3"));


        // String to sign: algorithm, timestamp, scope, then the hex SHA-256 of the canonical
        // request.
        String string_to_sign = "AWS4-HMAC-SHA256" + "\n";
        string_to_sign += tz;
        string_to_sign += "\n";
        string_to_sign += date;
        string_to_sign += "/";
        string_to_sign += aws_region;
        string_to_sign += "/s3/aws4_request\n";
        String cononical_reuqest_convert = HmacSHA1Signature.getSHA256StrJava(cononical_reuqest);
        LogPrinter.d("cononical_reuqest convert stringToSign:" + cononical_reuqest_convert);
        string_to_sign += cononical_reuqest_convert;


        String signature = "";
        try {
            // The key is derived from the secret, day, region and service; the signature is the
            // hex HMAC-SHA256 of the string to sign under that key.
            byte[] key = HmacSHA1Signature.getSignatureKey(accesskey_secret, date, aws_region, "s3");
            signature = HmacSHA1Signature.byte2Hex(HmacSHA1Signature.HmacSHA256(key, string_to_sign));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the signature is left empty and the request is still sent.
            signature = "";
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "AWS4-HMAC-SHA256 Credential=" + scope + ",SignedHeaders=host;x-amz-content-sha256;x-amz-date;x-amz-security-token,Signature=" + signature);
        headers.put("x-amz-content-sha256", "UNSIGNED-PAYLOAD");
        headers.put("x-amz-date", tz);
        headers.put("x-amz-security-token", security_token);
        headers.put("Content-Type", "application/octet-stream");

        // Uses the same encoded path as the canonical request; a different encoding would no
        // longer match what was signed.
        String uploadUrl = "https://" + bucket + "." + endpoint + "/" + awsEncodePath(objectkey);

        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // The body pulls its bytes from the request object, so file and byte-array uploads share
        // this code.
        ProgressRequestBody requestBody = new ProgressRequestBody(request, "application/octet-stream");
        Request requestAWS = builder.url(uploadUrl).put(requestBody).build();

        final Call call = HttpClient.getInstance().getOkHttpClient().newCall(requestAWS);
        call.enqueue(new HttpResponseCallback() {
            @Override
            public void onResponse(String data) {
                if (request.getUploadListener() != null) {
                    // Any response delivered to onResponse is reported as success with the value
                    // 0.
                    request.getUploadListener().onSuccess(0);
                }
            }

            @Override
            public void onFailure(ErrorBundle err) {
                if (request.getUploadListener() != null) {
                    request.getUploadListener().onFailure(err);
                }
            }
        });
    }

    private void aliOSUploadFile(UploadResponse resData, final IRequest request) {
        String bucket = resData.getBucket();
        String endpoint = resData.getEndpoint();
        String path = resData.getPath();
        String objectkey = path.startsWith("/") ? path.substring(1) : path;

        String accesskey_id = resData.getSts().getAccesskey_id();
        String accesskey_secret = resData.getSts().getAccesskey_secret();
        String security_token = resData.getSts().getSecurity_token();


        // One timestamp is used both in the signed string and in the Date header, so the two
        // cannot differ.
        String gmt = getGMT();
        String resource = "/" + bucket + "/" + objectkey;
        // TreeMap keeps keys sorted, so any x-oss headers enter the signed string in sorted order;
        // of these three only X-Oss-Security-Token passes the x-oss filter.
        Map<String, String> oss_heaeders = new TreeMap<>();
        oss_heaeders.put("Date", gmt);
        oss_heaeders.put("X-Oss-Security-Token", security_token);
        // The content type, trailing semicolon included, must be byte-identical here, in the
        // signed string and in the header and body below.
        oss_heaeders.put("Content-Type", "application/octet-stream;");
        try {
            // The content-MD5 argument is empty, so its line in the signed string is blank.
            String stsToSign = getAuthorization("PUT", "", "application/octet-stream;", gmt, oss_heaeders, resource);
            Map<String, String> headers = new HashMap<>();
            String auth = sign(accesskey_id, accesskey_secret, stsToSign);
            headers.put("Authorization", auth);
            headers.put("Date", gmt);
            headers.put("X-Oss-Security-Token", security_token);
            headers.put("Content-Type", "application/octet-stream;");

            // Unlike awsEncodePath, the whole key is encoded at once, so logs/a.txt becomes
            // logs%2Fa.txt.
            String uploadUrl = "https://" + bucket + "." + endpoint + "/" + urlencode(objectkey);

            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            ProgressRequestBody requestBody = new ProgressRequestBody(request, "application/octet-stream;");
            Request requestAWS = builder.url(uploadUrl).put(requestBody).build();

            final Call call = HttpClient.getInstance().getOkHttpClient().newCall(requestAWS);

            call.enqueue(new HttpResponseCallback() {
                @Override
                public void onResponse(String data) {
                    if (request.getUploadListener() != null) {
                        request.getUploadListener().onSuccess(0);
                    }
                }

                @Override
                public void onFailure(ErrorBundle err) {
                    if (request.getUploadListener() != null) {
                        request.getUploadListener().onFailure(err);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from signing or request setup is only printed; the listener gets no
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * Builds the header value OSS <id>:<signature>; the signature is trimmed of surrounding
     * whitespace and any failure is rethrown as IllegalStateException.
     */
    public static String sign(String accessKeyId, String accessKeySecret, String stsToSign) {
        // 计算签名
        String signature;
        try {
            signature = new HmacSHA1Signature().computeSignature(accessKeySecret, stsToSign).trim();
        } catch (Exception e) {
            throw new IllegalStateException("Compute signature failed!", e);
        }

        return "OSS " + accessKeyId + ":" + signature;
    }


    /**
     * Produces method, content MD5, content type and date, one per line, then each x-oss header as
     * lowercase name:value, then the final argument, e.g. PUT, an empty line, the type, the date,
     * x-oss-security-token:<token> and /bucket/key.
     */
    private String getAuthorization(String method, String content_md5, String content_type, String date, Map<String, String> headers, String bucket) throws UnsupportedEncodingException {
        String stringToSign = method + "\n";
        stringToSign += content_md5 + "\n";
        stringToSign += content_type + "\n";
        stringToSign += date + "\n";
        for (Map.Entry<String, String> param : headers.entrySet()) {
            String name = param.getKey().toLowerCase();
            String value = param.getValue();
            // Date and Content-Type are already in the fixed lines, so only x-oss headers are
            // added here.
            if (!name.startsWith("x-oss")) {
                continue;
            }
            stringToSign += name + ":" + value + "\n";
        }
        stringToSign += bucket;
        return stringToSign;
    }

    private String getGMT() {
        Calendar cd = Calendar.getInstance();
        // Locale.US keeps day and month names in English whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String str = sdf.format(cd.getTime());
        return str;
    }

    private String getTZ() {
        Calendar cd = Calendar.getInstance();
        // Compact UTC timestamp for x-amz-date and the string to sign.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String str = sdf.format(cd.getTime());
        return str;
    }

    private String getYMD() {
        Calendar cd = Calendar.getInstance();
        // UTC day only, for the scope and key derivation.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String str = sdf.format(cd.getTime());
        return str;
    }

    private String urlencode(String param) {
        // Form encoding: spaces become +, and slashes and other reserved characters are
        // percent-encoded.
        return URLEncoder.encode(param);
    }

    private String awsEncodePath(String key) {
        // Splitting with limit -1 keeps empty segments, so a//b/ becomes a, empty, b, empty and is
        // rejoined with the same slashes.
        String[] segments = key.split("/", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            // Turns form encoding into path encoding: + becomes %20, * becomes %2A and %7E goes
            // back to ~, so a b~c.txt becomes a%20b~c.txt.
            sb.append(urlencode(segments[i]).replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
        }
        return sb.toString();
    }
}
