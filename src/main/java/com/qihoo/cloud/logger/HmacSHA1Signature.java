package com.qihoo.cloud.logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signatures of the upload: OSS (base64 of HMAC-SHA1 over the string to sign) and AWS
 * Signature Version 4 (SHA-256 of the canonical request, HMAC-SHA256 with the derived key).
 */
public class HmacSHA1Signature {

    /**
     * OSS: base64 of HMAC-SHA1(secret, data).
     */
    public String computeSignature(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return BinaryUtil.toBase64String(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Hex SHA-256 of the string's UTF-8 bytes.
     */
    public static String getSHA256StrJava(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return byte2Hex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] HmacSHA256(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * AWS SigV4 signing key: "AWS4" + secret, then the date, region, service and "aws4_request".
     */
    public static byte[] getSignatureKey(String key, String dateStamp, String regionName, String serviceName) throws Exception {
        byte[] kDate = HmacSHA256(("AWS4" + key).getBytes(StandardCharsets.UTF_8), dateStamp);
        byte[] kRegion = HmacSHA256(kDate, regionName);
        byte[] kService = HmacSHA256(kRegion, serviceName);
        return HmacSHA256(kService, "aws4_request");
    }

    public static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
