/*
 * Issues temporary keys in dispatch, each recorded in keys with the single path it may write, then
 * checks every later PUT against those keys in put and keeps accepted bodies in files; a dispatch
 * must therefore come before the PUT that uses its keys.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain stand-in of the log dispatch server (https://logdispatch-api.cn.example/v2/log/dispatch,
 * https://&lt;region&gt;-logdispatch-api.example/v2/log/dispatch) and of the object store it sends
 * the file to (https://&lt;bucket&gt;.&lt;endpoint&gt;/&lt;path&gt;), HTTP on 127.0.0.1. A dispatch
 * request must carry the app key it is given and sign = MD5(appkey + time + ns + secret) with the
 * secret it is given; it answers the bucket, endpoint, path, provider ("oss" unless set to "aws")
 * and temporary keys for that path. A PUT of that path must carry the OSS signature (HMAC-SHA1) or
 * the AWS one (Signature Version 4) made with those keys; the file it carries is kept.
 */
public class LogServer {
    public static final String BUCKET = "device-logs";
    public static final String OSS_ENDPOINT = "oss-cn.store.example";
    /** The client reads the region as the endpoint's second label. */
    public static final String AWS_ENDPOINT = "s3.us-east-1.store.example";
    private static final String AWS_REGION = "us-east-1";

    private final String appKey;
    private final String appSecret;
    private String provider = "oss";
    private HttpServer server;
    /** Temporary access key id -> its secret, security token and the path it may write. */
    private final Map<String, String[]> keys = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int dispatched;

    public LogServer(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /** "oss" or "aws": the store the next dispatch answers send the file to. */
    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    /** The files received, by path. */
    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            byte[] body = Forms.readAll(exchange.getRequestBody());
            if ("PUT".equals(exchange.getRequestMethod())) {
                String refused = put(exchange, body);
                answer = refused == null ? "" : refused;
                // A refused PUT answers 403 with a plain-text reason, unlike OSS and S3, which
                // send an XML error document.
                status = refused == null ? 200 : 403;
            } else if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/v2/log/dispatch")) {
                answer = dispatch(Forms.parse(exchange.getRequestURI().getRawQuery(), "&"),
                        Forms.parse(new String(body, StandardCharsets.UTF_8), "&")).toString();
            } else {
                status = 404;
                answer = "no such path";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized JSONObject dispatch(Map<String, String> q, Map<String, String> form) throws Exception {
        if (!appKey.equals(q.get("appkey"))) {
            return error(40001, "unknown appkey");
        }
        if (!Forms.md5(appKey + q.get("time") + q.get("ns") + appSecret).equals(q.get("sign"))) {
            return error(40002, "sign mismatch");
        }
        if (form.get("uniqid") == null || form.get("module") == null) {
            return error(40003, "uniqid and module are required");
        }
        String path = "log/" + form.get("module") + "/" + form.get("uniqid") + "-" + (++dispatched) + "." + form.get("ext");
        String id = "STS" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String secret = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        keys.put(id, new String[]{secret, token, path});
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONObject sts = new JSONObject().put("accesskey_id", id).put("accesskey_secret", secret)
                .put("security_token", token).put("expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)));
        JSONObject data = new JSONObject().put("bucket", BUCKET).put("endpoint", "aws".equals(provider) ? AWS_ENDPOINT : OSS_ENDPOINT)
                .put("path", path).put("provider", provider).put("sts", sts);
        return new JSONObject().put("code", 0).put("msg", "ok").put("reqid", UUID.randomUUID().toString()).put("data", data);
    }

    /** Keeps the file when the PUT is signed with the keys issued for its path; else says why not. */
    private synchronized String put(HttpExchange exchange, byte[] body) throws Exception {
        String objectKey = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(Locale.US), header.getValue().get(0));
        }
        String authorization = headers.getOrDefault("authorization", "");
        String id;
        String signature;
        String expected;
        String token;
        if (authorization.startsWith("OSS ")) {
            id = authorization.substring(4, authorization.lastIndexOf(':'));
            signature = authorization.substring(authorization.lastIndexOf(':') + 1);
            token = headers.get("x-oss-security-token");
            StringBuilder toSign = new StringBuilder("PUT\n")
                    .append(headers.getOrDefault("content-md5", "")).append('\n')
                    .append(headers.getOrDefault("content-type", "")).append('\n')
                    .append(headers.get("date")).append('\n');
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey().startsWith("x-oss-")) {
                    toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
                }
            }
            toSign.append('/').append(BUCKET).append('/').append(objectKey);
            String[] issued = keys.get(id);
            expected = issued == null ? null : Base64.getEncoder().encodeToString(hmac("HmacSHA1", issued[0].getBytes(StandardCharsets.UTF_8), toSign.toString()));
        } else if (authorization.startsWith("AWS4-HMAC-SHA256 ")) {
            Map<String, String> parts = new HashMap<>();
            for (String part : authorization.substring("AWS4-HMAC-SHA256 ".length()).split(",")) {
                parts.put(part.trim().substring(0, part.trim().indexOf('=')), part.trim().substring(part.trim().indexOf('=') + 1));
            }
            String[] scope = parts.get("Credential").split("/");
            id = scope[0];
            signature = parts.get("Signature");
            token = headers.get("x-amz-security-token");
            String amzDate = headers.get("x-amz-date");
            // The canonical query line is always empty here, so any query string on the PUT is
            // left out of the signature, unlike S3, which signs it.
            StringBuilder canonical = new StringBuilder("PUT\n/").append(objectKey).append("\n\n");
            for (String name : parts.get("SignedHeaders").split(";")) {
                // The host line is always signed as the bucket on AWS_ENDPOINT rather than the
                // Host header actually sent, unlike S3, which uses the request's own Host.
                canonical.append(name).append(':').append(name.equals("host") ? BUCKET + "." + AWS_ENDPOINT : headers.get(name)).append('\n');
            }
            canonical.append('\n').append(parts.get("SignedHeaders")).append('\n').append(headers.get("x-amz-content-sha256"));
            String date = amzDate.substring(0, 8);
            String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + date + "/" + AWS_REGION + "/s3/aws4_request\n"
                    + Forms.hex(MessageDigest.getInstance("SHA-256").digest(canonical.toString().getBytes(StandardCharsets.UTF_8)));
            String[] issued = keys.get(id);
            if (issued == null) {
                expected = null;
            } else {
                byte[] key = ("AWS4" + issued[0]).getBytes(StandardCharsets.UTF_8);
                for (String step : new String[]{date, AWS_REGION, "s3", "aws4_request"}) {
                    key = hmac("HmacSHA256", key, step);
                }
                expected = Forms.hex(hmac("HmacSHA256", key, toSign));
            }
        } else {
            return "AccessDenied: no signature";
        }
        // The expiration handed out by dispatch is never checked, unlike OSS and S3, which reject
        // temporary keys once it has passed.
        String[] issued = keys.get(id);
        if (issued == null || !issued[1].equals(token)) {
            return "InvalidAccessKeyId: " + id;
        }
        if (!issued[2].equals(objectKey)) {
            return "AccessDenied: the keys are for " + issued[2];
        }
        if (!expected.equals(signature)) {
            return "SignatureDoesNotMatch";
        }
        files.put(objectKey, body);
        return null;
    }

    private static byte[] hmac(String algorithm, byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
