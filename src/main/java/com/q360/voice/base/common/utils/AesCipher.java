package com.q360.voice.base.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key's UTF-8 bytes as they are (16, 24 or 32 bytes), text in UTF-8, cipher text in
 * Base64 (no wrap). Every call returns null when the key, IV or data does not fit.
 */
public class AesCipher {

    /**
     * AES/CBC/PKCS5Padding with the IV's UTF-8 bytes (16 bytes).
     */
    public static String encryptBase64WithIv(String key, String iv, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogPrinter.e("AesCipher", "encrypt with iv: " + e);
            return null;
        }
    }

    /**
     * AES/ECB/PKCS5Padding.
     */
    public static String encryptBase64(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogPrinter.e("AesCipher", "encrypt: " + e);
            return null;
        }
    }

    /**
     * Reverses encryptBase64.
     */
    public static String decryptBase64(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, toKey(key));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogPrinter.e("AesCipher", "decrypt: " + e);
            return null;
        }
    }

    private static SecretKeySpec toKey(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
