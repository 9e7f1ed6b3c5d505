package com.qihoo.qiotlink.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts cloud files: AES-128 in ECB mode, or AES-256 in CBC mode with the first 16 bytes of iv,
 * both with PKCS#5 padding; the key is the UTF-8 bytes of the secret key.
 */
public class AESUtils {

    public static byte[] AESDecode(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] AESDecode256(String key, byte[] data, String iv) throws Exception {
        byte[] ivBytes = new byte[16];
        byte[] given = iv.getBytes("UTF-8");
        System.arraycopy(given, 0, ivBytes, 0, Math.min(16, given.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(ivBytes));
        return cipher.doFinal(data);
    }
}
