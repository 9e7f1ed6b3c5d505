/*
 * Serves a JSON HTTP API from one shared in-memory state. The constructor loads the seed and fixes
 * `started`, and `start` runs an accept thread that gives each socket its own daemon thread. Each
 * request passes through `handle` into the synchronized `route`, so the account, device, group and
 * setting maps change only under the server's lock.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in of the cloud API server (https://api.iot.example/v1/..., /v2/message/list), HTTP
 * on 127.0.0.1, each request read as the client sends it (the JSON of a query with its braces raw). Devices, their secrets, messages and their AES-encrypted pictures come from
 * cloud-seed.json beside this file; what the app sends (sessions, bindings, groups, titles,
 * properties, push and do-not-disturb settings) is kept in memory, per account: the user the Q
 * belongs to, so it outlasts signing out and in again. A request without a token
 * answers code 102002, one whose session is unknown 102004, and one whose account signed in
 * again elsewhere 102003.
 */
public class CloudServer {
    private static final int PAGE = 5;

    private ServerSocket server;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private String baseUrl;
    private final JSONObject seed;
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    /** sid -> account, and account -> its current sid. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> currentSid = new HashMap<>();
    /** device name -> the account it is bound to. */
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Map<Integer, JSONObject>> groups = new HashMap<>();
    private final Map<String, JSONObject> pushSettings = new HashMap<>();
    private final Map<String, JSONObject> deviceEvents = new HashMap<>();
    private int nextGroupId = 1;
    /**
     * When the server was made, in seconds: seeded times are given before it. A server made in the
     * first two hours of a day counts from 02:00, so that the seed's alarms and records of the day
     * fall on the same day at any hour.
     */
    public long started;

    public CloudServer() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/cloud-seed.json").toPath()), StandardCharsets.UTF_8));
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.set(java.util.Calendar.HOUR_OF_DAY, 2);
            day.set(java.util.Calendar.MINUTE, 0);
            day.set(java.util.Calendar.SECOND, 0);
            started = Math.max(System.currentTimeMillis(), day.getTimeInMillis()) / 1000;
            JSONArray list = seed.getJSONArray("devices");
            for (int i = 0; i < list.length(); i++) {
                JSONObject device = list.getJSONObject(i);
                devices.put(device.getString("device_name"), device);
            }
            JSONArray seeded = seed.getJSONArray("messages");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject message = seeded.getJSONObject(i);
                message.put("id", "m" + (i + 1));
                message.put("ctime", started - message.getLong("ago"));
                messages.add(message);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the cloud seed", e);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    synchronized (this) {
                        // a connection the kernel took in while stop() ran is closed unanswered
                        if (server.isClosed()) {
                            socket.close();
                            return;
                        }
                        connections.add(socket);
                    }
                    Thread connection = new Thread(() -> serve(socket), "cloud-standin");
                    connection.setDaemon(true);
                    connection.start();
                }
            } catch (IOException e) {
                // stopped
            }
        }, "cloud-standin");
        accept.setDaemon(true);
        accept.start();
        baseUrl = "http://127.0.0.1:" + server.getLocalPort();
        return baseUrl;
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
            for (Socket socket : connections) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** The requests of one connection (HTTP/1.1, bodies by Content-Length), answered in turn. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            // An empty line where a request line is due ends the connection here, whereas HTTP/1.1
            // servers should skip an empty line that comes before a request line.
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); out.flush()) {
                Map<String, String> headers = new HashMap<>();
                for (String header; (header = readLine(in)) != null && header.contains(":"); ) {
                    int colon = header.indexOf(':');
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                // Bodies are framed only by Content-Length, unlike HTTP/1.1, which requires
                // servers to accept chunked request bodies. A chunked body is left unread in the
                // stream.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                new DataInputStream(in).readFully(body);
                String[] request = line.split(" ");
                handle(request[0], request[1], headers.get("authorization"), body, out);
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            connections.remove(socket);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    private void handle(String method, String target, String authorization, byte[] requestBody, OutputStream out) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            int query = target.indexOf('?');
            Map<String, String> params = Forms.parse(query < 0 ? null : target.substring(query + 1), "&");
            if ("POST".equals(method)) {
                params.putAll(Forms.parse(new String(requestBody, StandardCharsets.UTF_8), "&"));
            }
            String path = query < 0 ? target : target.substring(0, query);
            if (path.startsWith("/files/")) {
                sendPicture(out, path.substring("/files/".length()));
                return;
            }
            answer = route(path, params, authorization);
            if (answer == null) {
                status = 404;
                answer = error(404, "no such path: " + path);
            }
        } catch (MissingParameter e) {
            status = 400;
            answer = error(400, "missing parameter " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        send(out, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject route(String path, Map<String, String> p, String authorization) throws Exception {
        JSONObject token = token(authorization);
        if (path.equals("/v1/app/login")) {
            if (token == null || token.optString("Q").isEmpty() || token.optString("T").isEmpty()) {
                return error(102002, "not signed in");
            }
            String account = user(token.getString("Q"));
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, account);
            currentSid.put(account, sid);
            return ok(new JSONObject().put("sid", sid).put("push_alias", "alias_" + Forms.md5(account).substring(0, 12)));
        }
        if (path.equals("/v1/sdk/config")) {
            return ok(new JSONObject().put("video_appid", seed.getString("video_appid"))
                    .put("fastnet", new JSONObject().put("region", "cn").put("iot_port", "80").put("iot_tls_port", "443").put("fc_tls_port", "443")));
        }
        if (token == null || !token.has("sid")) {
            return error(102002, "not signed in");
        }
        String account = sessions.get(token.getString("sid"));
        if (account == null) {
            return error(102004, "session expired");
        }
        if (!token.getString("sid").equals(currentSid.get(account))) {
            return error(102003, "signed in on another device");
        }
        switch (path) {
            case "/v1/app/logout":
                sessions.remove(token.getString("sid"));
                currentSid.remove(account);
                return ok(null);
            case "/v1/iot/user/bind":
                return bind(account, p);
            case "/v1/iot/user/unbind":
                owned(account, p);
                owners.remove(p.get("device_name"));
                for (Map<Integer, JSONObject> userGroups : groups.values()) {
                    for (JSONObject group : userGroups.values()) {
                        group.getJSONArray("devices").remove(indexOf(group.getJSONArray("devices"), p.get("device_name")));
                    }
                }
                return ok(null);
            case "/v1/iot/device/list":
                return deviceList(account, p.get("devices"));
            case "/v1/iot/device/get_status":
                return ok(new JSONObject().put("status", owned(account, p).getString("online_status")));
            case "/v1/iot/device/get_property":
                return getProperty(owned(account, p), required(p, "items"));
            case "/v1/iot/device/set_property":
                return setProperty(owned(account, p), new JSONObject(required(p, "items")));
            case "/v1/iot/device/invoke_service":
                return invokeService(owned(account, p), required(p, "identifier"), p.get("input"));
            case "/v1/iot/device/set_info":
                owned(account, p).put("device_title", required(p, "device_title"));
                return ok(null);
            case "/v1/iot/camera/get_keys":
                return keys(owned(account, p));
            case "/v1/iot/group/get_group_list":
                return groupList(account);
            case "/v1/iot/group/create_group": {
                int id = nextGroupId++;
                userGroups(account).put(id, new JSONObject().put("group_id", id).put("group_name", required(p, "group_name"))
                        .put("description", p.containsKey("description") ? p.get("description") : "").put("devices", new JSONArray()));
                return ok(new JSONObject().put("group_id", id));
            }
            case "/v1/iot/group/update_group": {
                JSONObject group = group(account, p);
                group.put("group_name", required(p, "group_name"));
                if (p.containsKey("description")) {
                    group.put("description", p.get("description"));
                }
                return ok(null);
            }
            case "/v1/iot/group/delete_group":
                group(account, p);
                userGroups(account).remove(Integer.parseInt(p.get("group_id")));
                return ok(null);
            case "/v1/iot/group/get_devices": {
                JSONArray list = new JSONArray();
                JSONArray names = group(account, p).getJSONArray("devices");
                for (int i = 0; i < names.length(); i++) {
                    JSONObject device = devices.get(names.getString(i));
                    list.put(new JSONObject().put("product_key", device.getString("product_key")).put("device_name", device.getString("device_name")));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "/v1/iot/group/add_device":
            case "/v1/iot/group/del_device":
                return groupDevices(account, group(account, p), new JSONArray(required(p, "devices")), path.endsWith("add_device"));
            case "/v2/message/list":
                return messageList(account, p);
            case "/v1/message/cloud_list":
                return cloudList(owned(account, p), p.get("date"));
            case "/v1/oss/get_play_url":
                return ok(new JSONObject().put("url", required(p, "url")));
            case "/v1/cloud_storage_order/get_device_valid_time":
                owned(account, p);
                return ok(new JSONObject().put("surplus_second", 0));
            case "/v1/push_setting/get": {
                JSONObject setting = pushSettings.get(account);
                return ok(setting != null ? setting : new JSONObject().put("is_open", 0).put("start_time", "22:00").put("end_time", "07:00"));
            }
            case "/v1/push_setting/set":
                pushSettings.put(account, new JSONObject().put("is_open", Integer.parseInt(required(p, "is_open")))
                        .put("start_time", required(p, "start_time")).put("end_time", required(p, "end_time")));
                return ok(null);
            case "/v1/config/select_event_type":
                return ok(new JSONObject().put("select", seed.getJSONArray("event_types")));
            case "/v1/push_setting/get_devices": {
                // Keyed "<product_key>_<device_name>", each with its event types' {"is_open"}.
                JSONObject list = new JSONObject();
                for (Map.Entry<String, JSONObject> entry : deviceEvents.entrySet()) {
                    JSONObject device = devices.get(entry.getKey());
                    if (account.equals(owners.get(entry.getKey())) && (!p.containsKey("device_name") || entry.getKey().equals(p.get("device_name")))) {
                        list.put(device.getString("product_key") + "_" + entry.getKey(), new JSONObject().put("event", entry.getValue()));
                    }
                }
                return ok(list);
            }
            case "/v1/push_setting/set_device_event": {
                JSONObject device = owned(account, p);
                JSONObject events = deviceEvents.get(device.getString("device_name"));
                if (events == null) {
                    events = new JSONObject();
                    deviceEvents.put(device.getString("device_name"), events);
                }
                events.put(required(p, "event_type"), new JSONObject().put("is_open", p.containsKey("is_open") ? Integer.parseInt(p.get("is_open")) : 1));
                return ok(null);
            }
            case "/v1/iot/ota/check_version": {
                JSONObject device = owned(account, p);
                String latest = seed.getJSONObject("firmware").getString(device.getString("product_key"));
                return ok(new JSONObject().put("upgrade", latest.equals(device.getJSONObject("properties").getString("FirmwareVersion")) ? 0 : 1)
                        .put("version", latest));
            }
            case "/v1/iot/ota/begin_upgrade": {
                JSONObject device = owned(account, p);
                if (!device.getString("online_status").equals("online")) {
                    return error(1306003, "device offline");
                }
                device.put("upgrade_percent", 0);
                return ok(null);
            }
            case "/v1/iot/ota/get_progress":
                return upgradeProgress(owned(account, p));
            default:
                return null;
        }
    }

    /**
     * A device service: reboot, SD card format, SD card storage or pan-tilt (the direction is
     * carried to the camera, which keeps its position). An offline device answers errno 1306003; a
     * device without a card (SdState 0 or 5) cannot format nor tell its storage.
     */
    private JSONObject invokeService(JSONObject device, String identifier, String input) throws JSONException {
        if (!device.getString("online_status").equals("online")) {
            return new JSONObject().put("code", 0).put("msg", "device offline").put("data", new JSONObject().put("errno", 1306003));
        }
        JSONObject properties = device.getJSONObject("properties");
        JSONObject sd = device.optJSONObject("sd");
        boolean card = sd != null && properties.optInt("SdState") != 0 && properties.optInt("SdState") != 5;
        JSONObject data = new JSONObject().put("errno", 0);
        switch (identifier) {
            case "DeviceReboot":
                device.put("reboots", device.optInt("reboots") + 1);
                break;
            case "SdFormat":
                if (!card) {
                    return new JSONObject().put("code", 0).put("msg", "no SD card").put("data", new JSONObject().put("errno", 1306003));
                }
                sd.put("Used", "0");
                properties.put("SdState", 1);
                break;
            case "StorageInfo":
                if (!card) {
                    return new JSONObject().put("code", 0).put("msg", "no SD card").put("data", new JSONObject().put("errno", 1306003));
                }
                data.put("result", sd.toString());
                break;
            case "PTZActionControl":
                device.put("ptz_direction", new JSONObject(input).getInt("Direction"));
                break;
            default:
                return error(1306001, "no such service: " + identifier);
        }
        return ok(data);
    }

    /** Each poll of a running upgrade moves it on by half; at 100 it ends (progress 5) on the new version. */
    private JSONObject upgradeProgress(JSONObject device) throws JSONException {
        if (!device.has("upgrade_percent")) {
            return ok(new JSONObject().put("progress", 5).put("description", "升级失败"));
        }
        int percent = device.getInt("upgrade_percent") + 50;
        if (percent < 100) {
            device.put("upgrade_percent", percent);
            return ok(new JSONObject().put("progress", 2).put("percent", percent));
        }
        device.remove("upgrade_percent");
        device.getJSONObject("properties").put("FirmwareVersion", seed.getJSONObject("firmware").getString(device.getString("product_key")));
        return ok(new JSONObject().put("progress", 5).put("percent", 100).put("description", "升级成功"));
    }

    private JSONObject bind(String account, Map<String, String> p) throws Exception {
        JSONObject device = devices.get(required(p, "device_name"));
        String code = required(p, "bindcode");
        if (device == null || !device.getString("product_key").equals(required(p, "product_key"))) {
            return error(103001, "no such device");
        }
        // The bind code is the seconds since the epoch followed by MD5(pk + dn + secret + seconds).
        int split = code.length() - 32;
        String ts = split > 0 ? code.substring(0, split) : "";
        if (!code.substring(Math.max(split, 0)).equals(Forms.md5(device.getString("product_key") + device.getString("device_name")
                + device.getString("device_secret") + ts))) {
            return error(103002, "wrong bind code");
        }
        String owner = owners.get(device.getString("device_name"));
        if (owner != null && !owner.equals(account)) {
            return error(103003, "设备已绑定");
        }
        owners.put(device.getString("device_name"), account);
        return ok(null);
    }

    private JSONObject deviceList(String account, String filter) throws JSONException {
        JSONArray wanted = filter == null || filter.isEmpty() ? null : new JSONArray(filter);
        JSONArray list = new JSONArray();
        for (JSONObject device : devices.values()) {
            String name = device.getString("device_name");
            if (!account.equals(owners.get(name))) {
                continue;
            }
            if (wanted != null && indexOf(wanted, name) < 0) {
                continue;
            }
            JSONObject item = new JSONObject().put("product_key", device.getString("product_key")).put("device_name", name)
                    .put("device_title", device.getString("device_title")).put("online_status", device.getString("online_status"))
                    .put("product_logo", "");
            for (JSONObject group : userGroups(account).values()) {
                if (indexOf(group.getJSONArray("devices"), name) >= 0) {
                    item.put("group_id", group.getInt("group_id"));
                }
            }
            list.put(item);
        }
        return ok(new JSONObject().put("devices", list));
    }

    private JSONObject getProperty(JSONObject device, String items) throws JSONException {
        JSONObject properties = device.getJSONObject("properties");
        JSONObject stamps = device.optJSONObject("stamps");
        JSONObject result = new JSONObject();
        JSONObject timestamp = new JSONObject();
        Iterator<String> names = properties.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (items.isEmpty() || items.contains(name)) {
                result.put(name, properties.get(name));
                timestamp.put(name, stamps != null ? stamps.optLong(name, 0) : 0);
            }
        }
        return ok(new JSONObject().put("result", result.toString()).put("timestamp", timestamp.toString()));
    }

    private JSONObject setProperty(JSONObject device, JSONObject items) throws JSONException {
        JSONObject properties = device.getJSONObject("properties");
        if (!device.has("stamps")) {
            device.put("stamps", new JSONObject());
        }
        Iterator<String> names = items.keys();
        while (names.hasNext()) {
            String name = names.next();
            properties.put(name, items.get(name));
            device.getJSONObject("stamps").put(name, System.currentTimeMillis());
        }
        return ok(new JSONObject().put("errno", 0));
    }

    private JSONObject keys(JSONObject device) throws Exception {
        long authTime = System.currentTimeMillis() / 1000 + 3600 * 48;
        int rand = (int) (Math.random() * 1000000);
        JSONObject license = new JSONObject().put("sn", device.getString("sn")).put("product_id", device.getString("product_key"))
                .put("auth_time", authTime).put("rand_num", rand)
                .put("authorization", Forms.md5(device.getString("sn") + authTime + rand + device.getString("device_secret")))
                .put("device_channel", 1);
        JSONArray secretKeys = new JSONArray();
        JSONObject keys = seed.getJSONObject("secret_keys");
        Iterator<String> indexes = keys.keys();
        while (indexes.hasNext()) {
            String index = indexes.next();
            secretKeys.put(new JSONObject().put(index, keys.getString(index)));
        }
        return ok(new JSONObject().put("license", license).put("secret_interval", seed.getInt("secret_interval")).put("secret_keys", secretKeys));
    }

    private JSONObject groupList(String account) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject group : userGroups(account).values()) {
            list.put(new JSONObject().put("group_id", group.getInt("group_id")).put("group_name", group.getString("group_name"))
                    .put("description", group.getString("description")));
        }
        return ok(new JSONObject().put("list", list));
    }

    private JSONObject groupDevices(String account, JSONObject group, JSONArray given, boolean add) throws Exception {
        JSONArray names = group.getJSONArray("devices");
        for (int i = 0; i < given.length(); i++) {
            String name = given.getJSONObject(i).getString("device_name");
            if (!account.equals(owners.get(name))) {
                return error(103004, "device not bound: " + name);
            }
            int at = indexOf(names, name);
            if (add && at < 0) {
                for (JSONObject other : userGroups(account).values()) {
                    other.getJSONArray("devices").remove(indexOf(other.getJSONArray("devices"), name));
                }
                names.put(name);
            } else if (!add && at >= 0) {
                names.remove(at);
            }
        }
        return ok(null);
    }

    private JSONObject messageList(String account, Map<String, String> p) throws JSONException {
        String date = p.get("date");
        String type = p.get("event_type");
        String device = p.get("device_name");
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : PAGE;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject message : messages) {
            String name = message.getString("device_name");
            if (!account.equals(owners.get(name)) || (device != null && !device.isEmpty() && !device.equals(name))
                    || (type != null && !type.isEmpty() && !type.equals(message.getString("event_type")))
                    || (date != null && !date.isEmpty() && !date.equals(day.format(new Date(message.getLong("ctime") * 1000))))) {
                continue;
            }
            matching.add(message);
        }
        // the cursor is the last message a page gave; the next page starts after it
        int start = 0;
        String nextid = p.get("nextid");
        while (nextid != null && start < matching.size() && !matching.get(start++).getString("id").equals(nextid)) {
        }
        JSONArray items = new JSONArray();
        for (int i = start; i < Math.min(start + limit, matching.size()); i++) {
            JSONObject message = matching.get(i);
            JSONObject owner = devices.get(message.getString("device_name"));
            JSONObject picture = seed.getJSONObject("pictures").getJSONObject(message.getString("picture"));
            items.put(new JSONObject().put("id", message.getString("id")).put("tdata", new JSONObject()
                    .put("ctime", message.getLong("ctime")).put("event_type", message.getString("event_type"))
                    .put("author", owner.getString("device_title")).put("title", message.getString("title"))
                    .put("product_key", owner.getString("product_key")).put("device_name", owner.getString("device_name"))
                    .put("extend", "{}")
                    .put("image", new JSONObject().put("url", baseUrl + "/files/" + message.getString("picture"))
                            .put("secretkey", picture.getString("secretkey")))));
        }
        // No messages: data without items, as the app's readers expect.
        JSONObject data = items.length() == 0 ? new JSONObject() : new JSONObject().put("items", items);
        if (items.length() > 0) {
            data.put("nextid", items.getJSONObject(items.length() - 1).getString("id"));
        }
        return ok(data);
    }

    /** The device's cloud recordings of the day (all days without a date), newest first; ago and duration in seconds. */
    private JSONObject cloudList(JSONObject device, String date) throws JSONException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JSONArray list = new JSONArray();
        JSONArray seeded = seed.getJSONArray("cloud_records");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject record = seeded.getJSONObject(i);
            long ctime = started - record.getLong("ago");
            if (!record.getString("device_name").equals(device.getString("device_name"))
                    || (date != null && !date.isEmpty() && !date.equals(day.format(new Date(ctime * 1000))))) {
                continue;
            }
            String video = record.getString("video");
            list.put(new JSONObject().put("ctime", ctime).put("device_name", record.getString("device_name"))
                    .put("image", new JSONObject().put("url", baseUrl + "/files/" + record.getString("picture")))
                    .put("video", new JSONObject().put("duration", record.getLong("duration")).put("url", baseUrl + "/files/" + video)
                            .put("secretkey", seed.getJSONObject("pictures").getJSONObject(video).getString("secretkey"))));
        }
        return ok(new JSONObject().put("messages", list));
    }

    private void sendPicture(OutputStream out, String name) throws IOException {
        JSONObject picture = seed.optJSONObject("pictures").optJSONObject(name);
        byte[] body = picture == null ? new byte[0] : Base64.getDecoder().decode(picture.optString("data"));
        send(out, picture == null ? 404 : 200, "application/octet-stream", body);
    }

    /** The device named by the request, which must be bound to the account. */
    private JSONObject owned(String account, Map<String, String> p) throws Exception {
        JSONObject device = devices.get(required(p, "device_name"));
        if (device == null || !account.equals(owners.get(device.getString("device_name")))) {
            throw new MissingParameter("device_name (no such device of this account)");
        }
        return device;
    }

    private JSONObject group(String account, Map<String, String> p) throws Exception {
        JSONObject group = userGroups(account).get(Integer.parseInt(required(p, "group_id")));
        if (group == null) {
            throw new MissingParameter("group_id (no such group)");
        }
        return group;
    }

    private Map<Integer, JSONObject> userGroups(String account) {
        Map<Integer, JSONObject> list = groups.get(account);
        if (list == null) {
            list = new LinkedHashMap<>();
            groups.put(account, list);
        }
        return list;
    }

    /** The JSON {Q, T[, sid]} of an Authorization header "jws &lt;base64&gt;" or "tokens &lt;base64&gt;". */
    private static JSONObject token(String authorization) {
        if (authorization == null || authorization.indexOf(' ') < 0) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.getDecoder().decode(authorization.substring(authorization.indexOf(' ') + 1).trim()),
                    StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /** The user a Q belongs to: the qid of the sign-in stand-in's "Q&lt;qid&gt;.&lt;random&gt;", else the Q itself. */
    private static String user(String q) {
        return q.matches("Q\\d+\\..*") ? q.substring(1, q.indexOf('.')) : q;
    }

    private static int indexOf(JSONArray array, String name) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            String value = item instanceof JSONObject ? ((JSONObject) item).optString("device_name") : String.valueOf(item);
            if (value.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String required(Map<String, String> p, String name) throws MissingParameter {
        String value = p.get(name);
        if (value == null) {
            throw new MissingParameter(name);
        }
        return value;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 0).put("msg", "ok");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class MissingParameter extends Exception {
        MissingParameter(String name) {
            super(name);
        }
    }
}
