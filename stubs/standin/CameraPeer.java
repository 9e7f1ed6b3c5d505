package standin;

import com.qihoo.soundbird.SoundChannel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain stand-in of the camera being set up, one of the cameras of fastconnect-seed.json beside
 * this file (its product key and device name; its BLE and hotspot names are the product's prefixes
 * followed by the device name). It speaks what fast connect speaks to a camera and, once given a
 * Wi-Fi network it can join (the seed's wifi list: a wrong password is refused with 1004), reports
 * the network code to the fast-connect cloud stand-in ({@link FastConnectServer#join}).
 * <ul>
 * <li>AP mode: {@link #start()} listens on 127.0.0.1 (the camera's 192.168.0.1:65360; a test points
 * the setting host.192.168.0.1:65360 at it). Each packet is a 4-byte big-endian length and JSON
 * {"directive":…,"data":…}: get_dev_info is answered dev_info; QSVR (the phone's secp128r1 public
 * key, Base64 of X|Y) is answered QSVA with the camera's, both sides taking the first 16 characters
 * of the Base64 ECDH secret as the AES key; active carries {"encrypt": Base64 of AES/ECB/zero
 * padding of the network info (wifi_ssid, wifi_psk, code)} and is answered active with errcode 0 or
 * 1004; log (encrypted the same way, with package_length) is answered by the camera's log in
 * pieces {event log, seq, last, log_size, encrypt}; ap (close) is answered ap.</li>
 * <li>BLE: the same exchange written to {@link #WRITE} of {@link #SERVICE} in packets of {msgId (high
 * bit on the last), command byte, data} (commands 1 version, 4 key, 2 activation) and answered
 * in packets of the same shape on {@link #NOTIFY}, through {@link #onBleWrite}; the phone's radio
 * glue (Robolectric's Bluetooth shadows) hands them back and forth.</li>
 * <li>Sound: {@link #listenForSound()} hears the {@link SoundChannel} and reads a TLV payload (tag 1
 * header; 6 SSID, 7 password, 8 code) or a JSON one.</li>
 * <li>QR: {@link #readQr} reads the picture shown ({"directive":"active","data":{"encrypt","code"}},
 * AES/CBC/PKCS5 with the product key twice as key and the code as IV).</li>
 * </ul>
 */
public class CameraPeer implements SoundChannel.Ear {
    public static final String SERVICE = "36000001-0001-0002-0003-010203040506";
    public static final String WRITE = "36000002-0001-0002-0003-010203040506";
    public static final String NOTIFY = "36000003-0001-0002-0003-010203040506";
    private static final int WIFI_ERROR = 1004;
    private static final int UNREADABLE = 1003;
    private static final int BLE_PACKET = 20;

    private final FastConnectServer cloud;
    private final String productKey;
    private final String deviceName;
    private final String bleName;
    private final String hotspotName;
    private final Map<String, String> wifi = new HashMap<>();
    private final Provider bc = new BouncyCastleProvider();
    private final StringBuilder log = new StringBuilder();
    private final Map<Byte, ByteArrayOutputStream> blePackets = new HashMap<>();
    private KeyPair keyPair;
    private String sharedKey;
    private String token;
    private ServerSocket server;

    public CameraPeer(FastConnectServer cloud, String productKey) {
        this.cloud = cloud;
        this.productKey = productKey;
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/fastconnect-seed.json").toPath()), StandardCharsets.UTF_8));
            deviceName = find(seed.getJSONArray("cameras"), productKey).getString("device_name");
            JSONObject product = find(seed.getJSONArray("products"), productKey);
            bleName = product.getString("ble_name_prefix") + deviceName;
            hotspotName = product.getString("hotspot_prefix") + deviceName;
            JSONArray networks = seed.getJSONArray("wifi");
            for (int i = 0; i < networks.length(); i++) {
                wifi.put(networks.getJSONObject(i).getString("ssid"), networks.getJSONObject(i).getString("password"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the camera of " + productKey + " in the fast-connect seed", e);
        }
    }

    private static JSONObject find(JSONArray list, String productKey) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("product_key").equals(productKey)) {
                return list.getJSONObject(i);
            }
        }
        throw new JSONException("no " + productKey);
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getBleName() {
        return bleName;
    }

    public String getHotspotName() {
        return hotspotName;
    }

    /** The device token the cloud gave when the camera joined, or null. */
    public synchronized String getToken() {
        return token;
    }

    /** Opens the hotspot's socket on a free port of 127.0.0.1; returns its address, e.g. 127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = server;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        serve(listening.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "camera " + hotspotName);
        thread.setDaemon(true);
        thread.start();
        return "127.0.0.1:" + server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        stopListeningForSound();
    }

    private void serve(final Socket socket) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = socket) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    while (true) {
                        byte[] request = new byte[in.readInt()];
                        in.readFully(request);
                        for (String reply : answer(new String(request, StandardCharsets.UTF_8))) {
                            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                            out.writeInt(body.length);
                            out.write(body);
                        }
                        out.flush();
                    }
                } catch (IOException e) {
                    // the phone hung up
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** One request of the exchange and the camera's answers (none to what it does not know). */
    synchronized List<String> answer(String request) {
        List<String> replies = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(request);
            String directive = json.optString("directive");
            JSONObject data = json.optJSONObject("data");
            log("request " + directive);
            if (directive.equals("get_dev_info")) {
                replies.add(reply(0, new JSONObject().put("event", "dev_info")));
            } else if (directive.equals("QSVR")) {
                replies.add(reply(0, new JSONObject().put("event", "QSVA").put("code", exchangeKeys(data.getString("code")))));
            } else if (directive.equals("active")) {
                String info = decrypt(data.optString("encrypt"));
                replies.add(reply(info == null ? UNREADABLE : join(new JSONObject(info)), new JSONObject().put("event", "active")));
            } else if (directive.equals("log")) {
                String info = decrypt(data.optString("encrypt"));
                if (info != null) {
                    replies.addAll(logPieces(new JSONObject(info).getInt("package_length")));
                }
            } else if (directive.equals("ap")) {
                replies.add(reply(0, new JSONObject().put("event", "ap")));
            }
        } catch (JSONException | GeneralSecurityException e) {
            log("unreadable request: " + e);
        }
        return replies;
    }

    private static String reply(int errcode, JSONObject data) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("data", data).toString();
    }

    /** A new key pair for this exchange; returns the camera's public key as the phone reads it. */
    private String exchangeKeys(String phoneKey) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", bc);
        generator.initialize(new ECGenParameterSpec("secp128r1"));
        keyPair = generator.generateKeyPair();
        ECPublicKey own = (ECPublicKey) keyPair.getPublic();
        int length = own.getParams().getOrder().bitLength() / 8;
        byte[] point = Base64.getMimeDecoder().decode(phoneKey.trim());
        ECPublicKey phone = (ECPublicKey) KeyFactory.getInstance("EC", bc).generatePublic(new ECPublicKeySpec(new ECPoint(
                new BigInteger(1, Arrays.copyOfRange(point, 0, length)),
                new BigInteger(1, Arrays.copyOfRange(point, length, 2 * length))), own.getParams()));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", bc);
        agreement.init(keyPair.getPrivate());
        agreement.doPhase(phone, true);
        sharedKey = Base64.getEncoder().encodeToString(agreement.generateSecret()).substring(0, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(unsigned(own.getW().getAffineX(), length), 0, length);
        out.write(unsigned(own.getW().getAffineY(), length), 0, length);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static byte[] unsigned(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[length];
        int n = Math.min(length, bytes.length);
        System.arraycopy(bytes, bytes.length - n, out, length - n, n);
        return out;
    }

    private String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding", bc);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sharedKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            log("cannot decrypt: " + e);
            return null;
        }
    }

    private String encrypt(byte[] plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding", bc);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sharedKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
    }

    private List<String> logPieces(int pieceLength) throws JSONException, GeneralSecurityException {
        byte[] all = log.toString().getBytes(StandardCharsets.UTF_8);
        List<String> pieces = new ArrayList<>();
        for (int offset = 0, seq = 1; offset < all.length; offset += pieceLength, seq++) {
            byte[] piece = Arrays.copyOfRange(all, offset, Math.min(all.length, offset + pieceLength));
            pieces.add(reply(0, new JSONObject().put("event", "log").put("seq", seq)
                    .put("last", offset + pieceLength >= all.length ? 1 : 0)
                    .put("log_size", all.length).put("encrypt", encrypt(piece))));
        }
        return pieces;
    }

    /** Joins the network the info names and reports its code to the cloud: 0, or 1004. */
    private synchronized int join(JSONObject info) throws JSONException {
        String ssid = info.optString("wifi_ssid");
        if (!wifi.containsKey(ssid) || !wifi.get(ssid).equals(info.optString("wifi_psk"))) {
            log("cannot join " + ssid + ": wrong password");
            return WIFI_ERROR;
        }
        log("joined " + ssid);
        token = cloud.join(info.getString("code"));
        return 0;
    }

    private void log(String line) {
        log.append(line).append('\n');
    }

    /**
     * One packet the phone wrote to {@link #WRITE}; returns the packets the camera notifies on
     * {@link #NOTIFY} in answer (none until a command's last packet).
     */
    public synchronized List<byte[]> onBleWrite(byte[] packet) {
        byte msgId = (byte) (packet[0] & 0x7f);
        if (!blePackets.containsKey(msgId)) {
            blePackets.put(msgId, new ByteArrayOutputStream());
        }
        blePackets.get(msgId).write(packet, 2, packet.length - 2);
        List<byte[]> notifications = new ArrayList<>();
        if ((packet[0] & 0x80) == 0) {
            return notifications;
        }
        String request = new String(blePackets.remove(msgId).toByteArray(), StandardCharsets.UTF_8);
        for (String reply : answer(request)) {
            byte[] data = reply.getBytes(StandardCharsets.UTF_8);
            for (int offset = 0; offset < data.length; offset += BLE_PACKET - 2) {
                int length = Math.min(BLE_PACKET - 2, data.length - offset);
                byte[] notification = new byte[length + 2];
                notification[0] = (byte) (offset + length >= data.length ? msgId | 0x80 : msgId);
                notification[1] = packet[1];
                System.arraycopy(data, offset, notification, 2, length);
                notifications.add(notification);
            }
        }
        return notifications;
    }

    public void listenForSound() {
        SoundChannel.listen(this);
    }

    public void stopListeningForSound() {
        SoundChannel.stopListening(this);
    }

    /** A sound payload heard: TLV (starting with tag 1) or JSON network info; unreadable ones are ignored. */
    @Override
    public void hear(byte[] sound) {
        try {
            if (sound.length > 2 && sound[0] == 1 && sound[1] == 1) {
                JSONObject info = new JSONObject();
                for (int i = 3; i + 1 < sound.length; i += 2 + (sound[i + 1] & 0xff)) {
                    String name = sound[i] == 6 ? "wifi_ssid" : sound[i] == 7 ? "wifi_psk" : sound[i] == 8 ? "code" : null;
                    if (name != null) {
                        info.put(name, new String(sound, i + 2, sound[i + 1] & 0xff, StandardCharsets.UTF_8));
                    }
                }
                join(info);
            } else {
                join(new JSONObject(new String(sound, StandardCharsets.UTF_8)));
            }
        } catch (JSONException | RuntimeException e) {
            log("unreadable sound: " + e);
        }
    }

    /** Reads the QR code in the picture (ARGB pixels) the phone shows; true when it joined. */
    public boolean readQr(int[] pixels, int width, int height) {
        try {
            // the picture is the code alone: read as such (a search of the picture now and then misses it)
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
            JSONObject data = new JSONObject(text).getJSONObject("data");
            String code = data.getString("code");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((productKey + productKey).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(code.getBytes(StandardCharsets.UTF_8)));
            String info = new String(cipher.doFinal(Base64.getDecoder().decode(data.getString("encrypt"))), StandardCharsets.UTF_8);
            return join(new JSONObject(info)) == 0;
        } catch (NotFoundException | JSONException | GeneralSecurityException | RuntimeException e) {
            log("unreadable QR code: " + e);
            return false;
        }
    }
}
