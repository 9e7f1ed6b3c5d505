/*
 * Serves the account calls of a client on a loopback port that the system picks, and keeps every
 * account, session, code, captcha and avatar in memory for the life of the object, with nothing
 * written to any store. Codes and activation links are printed on stdout and kept readable through
 * mailbox(); nothing is actually mailed or texted.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

/**
 * A stand-in for the sign-in server of the account pages (https://api.accounts.example/rpc), HTTP
 * on 127.0.0.1. One POST form per call, "method" naming it (CommonAccount.*); answers are JSON with
 * errno and errmsg, and a sign-in sets the cookies Q and T. It registers accounts by e-mail with a
 * code it "mails" (kept in mailbox(), printed on stdout), checks phone numbers and binds one to an
 * account by an SMS code it "sends" the same way (moved from, or shared with, an account that holds
 * it: bindMobileCheck tells which), signs in by e-mail, name or phone and
 * password (after 3 wrong passwords a captcha is needed; an account whose e-mail is not active
 * yet, as the seeded new@mail.example, answers errno 1040 and mails its activation link (again at
 * each try), which activates it when opened), serves captchas, resets and changes
 * passwords and e-mails, and keeps the user info: nickname (a taken one is refused with free
 * suggestions), user name (set once), sex, birthday, area, signature and the avatar (served back
 * by GET /avatar/...), and the third-party accounts each account was seeded with (addBinding),
 * which it lists and unbinds; all in memory. Passwords arrive RSA-encrypted with the key pair whose
 * public half the client holds (UserCenterRsaManager). A Q cookie carries the qid of its user
 * ("Q&lt;qid&gt;.&lt;random&gt;"); each session (Q, T) stays valid until it is signed out.
 */
public class AccountServer {
    private static final String PRIVATE_KEY = ""
            + "MIICdwRFLMIREnojduoB1s0WMKYNNHNAHtLjbvTfUiMPAkJUXFUI24ZKxnN6Wbo0od0utgJc3D4NM+ptvXC9ZzhH2DZ9SN+eQpE+"
            + "exQOrsd0Rhdmp61o0RvA0qpzI9AJ0P4kmye3+Qb1Fcxkdk7Za+TRkE4TWjFfqB46iXDWRUCHbJzijMxQYDrxgVWtKht8aDkdlCEG"
            + "Mzw7HZtOZLUYf10vPr5/IpPNQHANvKMKszF9TA7yW3IvGWbuf8bodIFjcTfCqItPwn8qEKTJ6hEkEgX8O1Z221Xi4eph0rG7vZYW"
            + "lzN8au09q3I7Xw76nwa7EcTGnY+py+p2wwgE+ObCirZpKN4A1ag1rBpW9yZckPySZHca2vXrmtxZj5x2pr248GlSjVVfMx6alcc2"
            + "wPkCQPHbAJ/8Vr5mM0n/OYxwQufHdeEYlswOUsdEZKXnQ030gSXKvxgtFAngvd/xtYnpb9qygdNo95QqAKsufCnY+SUFVnPRuPi5"
            + "sTmTdaluEpGBU7sWEA9I+YZp6+BSt43ZLw2CQjmTWkQYb11/gvsyp4/gTrk01skZVwWE2FuQHaQGnVngcHZOFZ6OhUYo2d8ntYt0"
            + "jtXg77NK106HMIo6bAdMNM7Z45ovObO3PAe791b7etxmK6vBl+EeFEc7W4AmgorOOx4KrMYFVV9Lf/O1ibIR7IR7/mi0qFDtcGg1"
            + "/qxiPHs3t3WAhv9Xh2433DaYXsQb0W2/n654kD4WAlA5yknOEliFk9+ADCGDHlnnvEss5WKp/Agi6eRa2le3GDNGGGvd8wGaYeAb"
            + "XrtS5AxZpZmlkGb1OoVc5S3gbc7PTzPeAadS7NNF0oJWin==";

    private static class User {
        String qid;
        String username = "";
        String nickname = "";
        String loginEmail = "";
        String mobile = "";
        String password;
        String headPic = "";
        int sex;
        String birthday = "";
        String area = "";
        String sign = "";
        final List<JSONObject> binds = new ArrayList<>();
        int failures;
        /** The key of the activation link mailed to an e-mail not active yet; null once active. */
        String activation;
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;

    /** The seed: one account registered by e-mail whose e-mail is not active yet. */
    public AccountServer() {
        addUser("new@mail.example", "Welcome1", "new");
        users.get(0).activation = token("a");
    }

    public synchronized String start() throws IOException {
        // Port 0 lets the system choose a free port, so the address is known only from what
        // start() returns. start() also sets base, which avatar and activation URLs are built
        // from, so call it before any call that hands out those links.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last code sent to an e-mail address or phone number, or null. */
    public synchronized String mailbox(String address) {
        // Addresses are lowercased here and on every put, so an e-mail is found whatever its case.
        // A later send to the same address replaces the earlier code.
        return codes.get(address.toLowerCase());
    }

    /** Seeds an account registered by e-mail and signed in: its qid, Q and T. */
    public synchronized String[] addUser(String email, String password, String nickname) {
        User user = new User();
        user.qid = String.valueOf(100000 + users.size());
        user.loginEmail = email;
        user.password = password;
        user.nickname = nickname;
        users.add(user);
        String q = token("Q" + user.qid + ".");
        String t = token("T");
        sessions.put(q, user);
        sessions.put(t, user);
        return new String[]{user.qid, q, t};
    }

    /** Seeds a third-party account (app: weixin, qq or Sina) bound to the account of the e-mail. */
    public synchronized void addBinding(String email, String app, String uid, String name) throws JSONException {
        find(email).binds.add(new JSONObject().put("bind_app", app).put("bind_uid", uid).put("bind_uname", name)
                .put("bind_time", String.valueOf(System.currentTimeMillis() / 1000)).put("bind_head", ""));
    }

    /** A GET: an uploaded avatar, or an activation link that activates its account's e-mail. */
    private void get(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        synchronized (this) {
            for (User u : users) {
                if (u.activation != null && path.equals("/activate/" + u.activation)) {
                    u.activation = null;
                    body = "已激活".getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                body = avatars.get(path);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            get(exchange);
            return;
        }
        JSONObject answer;
        List<String> cookies = new ArrayList<>();
        try {
            Map<String, String> form = Forms.parse(new String(Forms.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "&");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Map<String, String> jar = cookie == null ? new HashMap<String, String>() : Forms.parse(cookie.replace(" ", ""), ";");
            synchronized (this) {
                answer = call(form.get("method"), form, jar, cookies);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        for (String c : cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", c + "; Path=/");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject call(String method, Map<String, String> f, Map<String, String> jar, List<String> cookies) throws JSONException {
        User me = jar.containsKey("T") ? sessions.get(jar.get("T")) : sessions.get(jar.get("Q"));
        String m = method == null ? "" : method.replace("CommonAccount.", "");
        switch (m) {
            case "getCaptcha": {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    text.append(random.nextInt(10));
                }
                String sc = token("sc");
                captchas.put(sc, text.toString());
                return ok().put("sc", sc).put("captcha", Base64.getEncoder().encodeToString(png(text.toString())));
            }
            case "login": {
                User user = find(f.get("account"));
                if (user == null) {
                    return error(1007, "帐号不存在");
                }
                if (user.failures >= 3) {
                    if (isEmpty(f.get("sc"))) {
                        return error(5010, "请输入验证码");
                    }
                    if (!f.get("captcha").equals(captchas.remove(f.get("sc")))) {
                        return error(5011, "验证码错误");
                    }
                }
                if (!user.password.equals(decrypt(f.get("password")))) {
                    user.failures++;
                    return error(5009, "帐号或密码错误");
                }
                user.failures = 0;
                if (user.activation != null) {
                    String link = base + "/activate/" + user.activation;
                    codes.put(user.loginEmail.toLowerCase(), link);
                    System.out.println("[AccountServer] activation link for " + user.loginEmail + ": " + link);
                    return error(1040, "邮箱未激活").put("email_type", "loginEmail");
                }
                return signIn(user, cookies);
            }
            case "sendCodeByEmail":
            case "sendSmsCode": {
                String to = f.get("account");
                if ("1".equals(f.get("condition"))) {
                    if (me == null) {
                        return error(1020, "登录状态已失效，请重新登录");
                    }
                    to = m.equals("sendSmsCode") ? me.mobile : me.loginEmail;
                }
                if (isEmpty(to)) {
                    return error(1001, "缺少收件地址");
                }
                // Gives six digits, from 100000 to 999999. The code is printed and stored for
                // mailbox() rather than delivered, and takeCode removes it on its first correct
                // use.
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(to.toLowerCase(), code);
                System.out.println("[AccountServer] code for " + to + ": " + code);
                return ok().put("vt", token("vt"));
            }
            case "checkWeakPwd": {
                String pwd = decrypt(f.get("pwd"));
                if (pwd.chars().distinct().count() <= 2 || pwd.equalsIgnoreCase(f.get("account"))) {
                    return error(1038, "密码过于简单，请换一个");
                }
                return ok();
            }
            case "registerByEmail": {
                String email = f.get("email");
                if (find(email) != null) {
                    return error(1037, "该邮箱已注册");
                }
                if (!takeCode(email, f.get("emscode"))) {
                    return error(1351, "验证码错误或已过期");
                }
                User user = new User();
                user.qid = String.valueOf(100000 + users.size());
                user.loginEmail = email;
                user.nickname = email.substring(0, email.indexOf('@'));
                user.password = decrypt(f.get("password"));
                users.add(user);
                return signIn(user, cookies);
            }
            case "findPwdByEmail":
            case "findPwdByMobile": {
                String account = m.equals("findPwdByEmail") ? f.get("email") : f.get("mobile");
                User user = find(account);
                if (user == null) {
                    return error(1007, "帐号不存在");
                }
                if (!takeCode(account, f.get("code"))) {
                    return error(1351, "验证码错误或已过期");
                }
                user.password = decrypt(f.get("newpwd"));
                user.failures = 0;
                return ok();
            }
            case "checkSecWay": {
                if (me == null) {
                    return error(1020, "登录状态已失效，请重新登录");
                }
                String to = "loginEmail".equals(f.get("vtype")) ? me.loginEmail : me.mobile;
                if (!takeCode(to, f.get("code"))) {
                    return error(1351, "验证码错误或已过期");
                }
                verified.put(me.qid, f.get("sensop"));
                return ok();
            }
            case "modifyLoginEmail":
            case "bindLoginEmail": {
                if (me == null) {
                    return error(1020, "登录状态已失效，请重新登录");
                }
                boolean modify = m.equals("modifyLoginEmail");
                if (modify ? !"modifyLoginEmail".equals(verified.get(me.qid)) : !isEmpty(me.loginEmail)) {
                    return error(1021, modify ? "请先验证原邮箱" : "已绑定邮箱");
                }
                String email = f.get("email");
                if (find(email) != null) {
                    return error(1037, "该邮箱已注册");
                }
                if (!takeCode(email, f.get("code"))) {
                    return error(1351, "验证码错误或已过期");
                }
                verified.remove(me.qid);
                me.loginEmail = email;
                return signIn(me, cookies);
            }
            case "checkPhone":
                return String.valueOf(f.get("account")).matches("\\+?\\d{6,15}") ? ok() : error(1106, "手机号格式不正确");
            case "bindMobileCheck":
            case "bindMobile": {
                if (me == null) {
                    return error(1020, "登录状态已失效，请重新登录");
                }
                User holder = null;
                for (User u : users) {
                    if (u != me && u.mobile.equals(f.get("mobile"))) {
                        holder = u;
                    }
                }
                // A number another account holds is moved from it (status 2), unless it is that
                // account's only way to sign in: then shared when the client can (3), else refused (1).
                boolean movable = holder != null && !isEmpty(holder.loginEmail);
                int status = holder == null ? 0 : movable ? 2 : "1".equals(f.get("multi_bind")) ? 3 : 1;
                if (m.equals("bindMobileCheck")) {
                    return ok().put("status", status).put("show_tips", 1);
                }
                if (holder != null && !(movable ? "1" : "2").equals(f.get("force_bind"))) {
                    return error(1105, "该手机号已绑定其他帐号");
                }
                if (!takeCode(f.get("mobile"), f.get("smscode"))) {
                    return error(1351, "验证码错误或已过期");
                }
                if (movable) {
                    holder.mobile = "";
                }
                me.mobile = f.get("mobile");
                return signIn(me, cookies);
            }
            case "refreshUser":
                if (me == null) {
                    return error(1020, "登录状态已失效，请重新登录");
                }
                return ok().put("user", userJson(me));
            case "modifyNickname":
            case "modifyUsername":
            case "modifyUserInfo":
            case "uploadHeadPic":
            case "getBindList":
            case "unbind":
                if (me == null) {
                    return error(1020, "登录状态已失效，请重新登录");
                }
                return profile(m, me, f);
            case "checkAccountExist":
                return ok().put("exist", find(f.get("account")) != null);
            case "getUserInfo":
                if (me == null) {
                    return error(1020, "登录状态已失效，请重新登录");
                }
                return ok().put("info", userJson(me));
            case "logout":
                // Removes every session of this user, both its Q and T tokens, including sessions
                // opened elsewhere, since the map is searched by user and not by the cookie sent.
                sessions.values().removeIf(u -> u == me);
                return ok();
            default:
                return error(1001, "未知的方法 " + method);
        }
    }

    private JSONObject profile(String m, User me, Map<String, String> f) throws JSONException {
        switch (m) {
            case "modifyNickname": {
                String nickname = f.get("nickname");
                if (isEmpty(nickname)) {
                    return error(1001, "昵称不能为空");
                }
                if (nicknameTaken(nickname, me)) {
                    List<String> free = new ArrayList<>();
                    while (free.size() < 3) {
                        String s = nickname + (10 + random.nextInt(990));
                        if (!nicknameTaken(s, me) && !free.contains(s)) {
                            free.add(s);
                        }
                    }
                    return error(1040, "昵称已被占用").put("recommend", new JSONArray(free));
                }
                me.nickname = nickname;
                return ok();
            }
            case "modifyUsername": {
                String username = f.get("username");
                if (!isEmpty(me.username)) {
                    return error(1041, "用户名只能设置一次");
                }
                if (isEmpty(username) || !username.matches("[A-Za-z][A-Za-z0-9_]{1,19}")) {
                    return error(1001, "用户名须以字母开头，2-20位字母、数字或下划线");
                }
                if (find(username) != null) {
                    return error(1042, "用户名已被占用");
                }
                me.username = username;
                return ok();
            }
            case "modifyUserInfo": {
                String field = String.valueOf(f.get("field"));
                String value = String.valueOf(f.get("value"));
                if (field.equals("sex") && value.matches("[12]")) {
                    me.sex = Integer.parseInt(value);
                } else if (field.equals("birthday") && value.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    me.birthday = value;
                } else if (field.equals("area") && value.matches("\\d+_\\d+")) {
                    me.area = value;
                } else if (field.equals("sign") && value.length() <= 100) {
                    me.sign = value;
                } else {
                    return error(1001, "资料格式不正确");
                }
                return ok();
            }
            case "uploadHeadPic": {
                String path = "/avatar/" + me.qid + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".jpg";
                try {
                    avatars.put(path, Base64.getDecoder().decode(f.get("image")));
                } catch (IllegalArgumentException | NullPointerException e) {
                    return error(1001, "图片格式不正确");
                }
                me.headPic = base + path;
                return ok().put("head_pic", me.headPic);
            }
            case "getBindList": {
                JSONArray list = new JSONArray();
                for (JSONObject b : me.binds) {
                    if (b.getString("bind_app").equals(f.get("platform"))) {
                        list.put(b);
                    }
                }
                return ok().put("list", list);
            }
            default: {
                for (JSONObject b : me.binds) {
                    if (b.getString("bind_app").equals(f.get("bind_app")) && b.getString("bind_uid").equals(f.get("bind_uid"))) {
                        me.binds.remove(b);
                        return ok();
                    }
                }
                return error(1043, "该帐号未绑定");
            }
        }
    }

    private boolean nicknameTaken(String nickname, User me) {
        for (User u : users) {
            if (u != me && nickname.equals(u.nickname)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject signIn(User user, List<String> cookies) throws JSONException {
        String q = token("Q" + user.qid + ".");
        String t = token("T");
        sessions.put(q, user);
        sessions.put(t, user);
        cookies.add("Q=" + q);
        cookies.add("T=" + t);
        return ok().put("user", userJson(user));
    }

    private JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("qid", u.qid).put("username", u.username).put("nickname", u.nickname)
                .put("loginemail", u.loginEmail).put("head_pic", u.headPic).put("mobile", u.mobile).put("sex", u.sex)
                .put("birthday", u.birthday).put("area", u.area).put("sign", u.sign).put("bind_list", new JSONArray(u.binds));
    }

    private User find(String account) {
        if (isEmpty(account)) {
            return null;
        }
        for (User u : users) {
            if (account.equalsIgnoreCase(u.loginEmail) || account.equals(u.username) || account.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private boolean takeCode(String address, String code) {
        return !isEmpty(address) && !isEmpty(code) && code.equals(codes.get(address.toLowerCase()))
                && codes.remove(address.toLowerCase()) != null;
    }

    private String decrypt(String data) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private String token(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errno", 0).put("errmsg", "");
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    /** The captcha's digits, dark on light, in a 3x5 dot font scaled 4 times: a grey PNG. */
    private static byte[] png(String digits) {
        String[] font = {"75557", "22222", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};
        int scale = 4;
        int w = (digits.length() * 4 + 1) * scale;
        int h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1;
                int cy = y / scale - 1;
                boolean on = false;
                if (cx >= 0 && cy >= 0 && cy < 5 && cx % 4 < 3 && cx / 4 < digits.length()) {
                    int row = font[digits.charAt(cx / 4) - '0'].charAt(cy) - '0';
                    on = (row >> (2 - cx % 4) & 1) == 1;
                }
                raw.write(on ? 0x20 : 0xF0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
