package com.qihoo.cloud.logger.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * The MD5 of the string's bytes as 32 lower-case hex digits; "" if MD5 is not available.
     */
    public static String getMD5code(String inputStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(inputStr.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
