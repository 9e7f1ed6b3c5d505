/*
 * Reads the first four bytes of an array as an int, in the byte order the caller passes.
 */
package com.alvalix.sdk.base.codec;

import com.alvalix.sdk.core.codec.NumberDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntDecoder implements NumberDecoder {
    @Override
    public int decodeInt(byte[] data, ByteOrder byteOrder) {
        // Null input, or fewer than four bytes, yields 0 rather than an exception.
        if (data == null || data.length < getSize()) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(byteOrder);
        return buffer.getInt();
    }

    @Override
    public int getSize() {
        return 4;
    }
}
