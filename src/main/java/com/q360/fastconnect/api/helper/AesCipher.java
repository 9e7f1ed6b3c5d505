/*
 * Wraps AES in ECB mode with zero-byte padding, using the UTF-8 bytes of a string as the raw key,
 * and offers raw-byte and Base64 variants of encrypt and decrypt. Every public method funnels into
 * the private encryptBytes or decryptBytes, which build a fresh Cipher on each call, so no cipher
 * state is shared between calls. Most failures are caught and reported as a null result, so
 * callers must null-check what they get back.
 */
package com.q360.fastconnect.api.helper;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * 转换密钥
     */
    private static Key toKey(byte[] key) throws Exception {
        // The key length must be one AES accepts (16, 24 or 32 bytes, so a 16-character ASCII key
        // gives AES-128); other lengths are not rejected here but throw when the cipher is
        // initialised.
        Key k = new SecretKeySpec(key, "AES");
        return k;
    }

    /**
     * 加密
     */
    private static byte[] encryptBytes(byte[] data, byte[] key) throws Exception {
        Key k = toKey(key);
        // ZeroBytePadding fills the input with zero bytes up to a 16-byte multiple, so a 20-byte
        // input yields 32 bytes of ciphertext.
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data);
    }


    /**
     * AES加密
     */
    public static byte[] encrypt(byte[] raw, String key) {
        if (raw == null) {
            return null;
        }
        // Any exception, including one from a bad key length or a null key, is printed and turned
        // into a null return.
        try {
            // 加密
            return encryptBytes(raw, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 解密
     */
    private static byte[] decryptBytes(byte[] data, byte[] key) throws Exception {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.DECRYPT_MODE, k);
        // Zero padding cannot be told apart from trailing zero bytes of the plaintext, so
        // plaintext that originally ended in zero bytes can come back shorter.
        return cipher.doFinal(data);
    }


    /**
     * 加密并进行Base64编码
     */
    public static String encryptBase64(String raw, String key) {
        // Both null and empty text return null, whereas encrypt accepts an empty array.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // Base64.DEFAULT inserts a line break every 76 characters and ends the output with a
        // newline, so the string may need trimming before it is embedded elsewhere.
        try {
            // 加密
            byte[] encryptBytes = encryptBytes(raw.getBytes(Charset.forName("UTF-8")), key.getBytes(Charset.forName("UTF-8")));
            // 编码成字符串
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Treats data as Base64 text and passes it to decryptBase64 with savedToken as the key, so the
     * result is the decrypted bytes or null on any failure; a null data throws
     * NullPointerException from getBytes.
     */
    public static byte[] encryptString(String data, String savedToken) {
        try {
            return decryptBase64(data.getBytes("UTF-8"), savedToken);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解密给定的字符串
     */
    public static byte[] decryptBase64(byte[] raw, String key) {
        if (raw == null) {
            return null;
        }
        try {
            // Malformed Base64 and cipher errors are both caught below and return null silently,
            // without printing anything.
            byte[] decodeBase64 = Base64.decode(raw, Base64.DEFAULT);
            return decryptBytes(decodeBase64, key.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 解密给定的字节
     */
    public static byte[] decryptRaw(byte[] raw, String key) {
        // Same as decryptBase64 but expects ciphertext already as raw bytes, and prints failures
        // before returning null.
        if (raw == null) {
            return null;
        }
        try {
            return decryptBytes(raw, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
