/*
 * Base64-encodes bytes with Android's DEFAULT flags; the String form trims surrounding whitespace,
 * and the byte form keeps it.
 */
package com.qihoo.cloud.logger;

import android.util.Base64;

public class BinaryUtil {

    public static String toBase64String(byte[] binaryData) {
        return new String(Base64.encode(binaryData, Base64.DEFAULT)).trim();
    }

    public static byte[] toBase64bytes(byte[] binaryData) {
        return Base64.encode(binaryData, Base64.DEFAULT);
    }
}
