package com.alvalix.sdk.core.codec;

import java.nio.ByteOrder;

/**
 * Reads a number from the first getSize() bytes in the given byte order.
 */
public interface NumberDecoder {
    int decodeInt(byte[] data, ByteOrder byteOrder);

    int getSize();
}
