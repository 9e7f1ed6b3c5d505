package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A plain stand-in of the fast-connect cloud (https://fastconn-api.iot.vendor.example/v3/fastconnect/...
 * and its regional hosts), HTTP on 127.0.0.1. It answers configure with the product
 * configurations of fastconnect-seed.json beside this file, issues network codes, and answers the
 * check of a code with status 0 (pending) until the camera being set up reports the code through
 * join, then status 1 with the device's token. Requests must carry the SDK's signature (time, ns,
 * appkey and sign = Forms.md5(appkey + time + ns + authorization)) with an app key of the seed; others
 * answer code 401 or 403. It also serves the guide page of life.vendor.example (see guidePage).
 */
public class FastConnectServer {
    private final JSONObject seed;
    private final Set<String> appKeys = new HashSet<>();
    /** network code -> the token of the device that joined with it ("" while pending). */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** The version header of the last request (the SDK's "speaker-android-" and the app's version name). */
    private volatile String version;

    public FastConnectServer() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/fastconnect-seed.json").toPath()), StandardCharsets.UTF_8));
            JSONArray keys = seed.getJSONArray("app_keys");
            for (int i = 0; i < keys.length(); i++) {
                appKeys.add(keys.getString(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the fast-connect seed", e);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Not under the lock: HttpServer.stop waits for the exchange in progress, whose route may be
     * waiting for the lock.
     */
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String version() {
        return version;
    }

    /** The products of the seed, as the camera stand-in reads them (BLE name and hotspot prefixes). */
    public JSONArray products() throws JSONException {
        return seed.getJSONArray("products");
    }

    /**
     * The camera reports the code it was given: from now on the check of that code answers online
     * with the returned token. Null for a code this server never issued.
     */
    public synchronized String join(String code) {
        if (!codes.containsKey(code)) {
            return null;
        }
        String token = codes.get(code);
        if (token.isEmpty()) {
            token = hex(16);
            codes.put(code, token);
        }
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/CMSstatus/")) {
            guidePage(exchange);
            return;
        }
        JSONObject answer;
        try {
            Map<String, String> query = Forms.parse(exchange.getRequestURI().getRawQuery(), "&");
            Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                    ? Forms.parse(new String(Forms.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "&") : new HashMap<String, String>();
            version = exchange.getRequestHeaders().getFirst("version");
            answer = route(exchange.getRequestURI().getPath(), query, form,
                    exchange.getRequestHeaders().getFirst("authorization"));
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.optInt("code") == 404 ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject route(String path, Map<String, String> query, Map<String, String> form,
                                          String authorization) throws Exception {
        String appKey = query.get("appkey");
        String expected = Forms.md5(appKey + query.get("time") + query.get("ns") + (authorization == null ? "" : authorization));
        if (appKey == null || !expected.equals(query.get("sign"))) {
            return error(401, "bad signature");
        }
        if (!appKeys.contains(appKey)) {
            return error(403, "unknown app key " + appKey);
        }
        if (path.equals("/v3/fastconnect/configure")) {
            JSONArray configs = new JSONArray();
            JSONArray products = products();
            for (int i = 0; i < products.length(); i++) {
                configs.put(config(products.getJSONObject(i)));
            }
            return ok(new JSONObject().put("total_count", configs.length()).put("data", configs));
        }
        if (path.equals("/v3/fastconnect/code")) {
            String code = hex(8);
            codes.put(code, "");
            return ok(new JSONObject().put("code", code));
        }
        if (path.equals("/v3/fastconnect/check")) {
            String token = codes.get(form.get("code"));
            if (token == null) {
                return error(10002, "unknown code");
            }
            JSONObject online = new JSONObject().put("status", token.isEmpty() ? 0 : 1)
                    .put("timestamp", System.currentTimeMillis() / 1000).put("token", token);
            return ok(new JSONObject().put("online", online));
        }
        return error(404, "no such path: " + path);
    }

    /**
     * The vendor's guide page (https://life.vendor.example/CMSstatus/superapp/guide/...), a plain
     * page whose Next button asks the app, through its JS bridge, to connect the device.
     */
    private static void guidePage(HttpExchange exchange) throws IOException {
        byte[] body = ("<html><head><title>Set up your camera</title>"
                + "<script>function next() { FcJsBridge.callNative('{\"method\":\"connectDeviceByPk\"}'); }</script></head>"
                + "<body><p>Plug the camera in and wait until its light blinks.</p><button onclick=\"next()\">Next</button></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A product of the seed in the shape of DeviceConfInfo2. */
    private static JSONObject config(JSONObject product) throws JSONException {
        JSONObject wifiConfig = new JSONObject().put("freq", product.getInt("freq")).put("method", product.getJSONArray("modes"));
        return new JSONObject()
                .put("product_key", product.getString("product_key"))
                .put("product_name", product.getString("product_name"))
                .put("connect_method", product.getString("connect_method"))
                .put("icon", product.getString("icon"))
                .put("app_name", product.getString("app_name"))
                .put("android_package", product.getString("android_package"))
                .put("android_url", product.getString("android_url"))
                .put("extra", new JSONObject().put("wifi_config", wifiConfig));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
