package com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo;

import java.nio.ByteBuffer;

/**
 * Stand-in (socket client library, obfuscated copy): the packet protocol. Each packet is a 4-byte
 * big-endian body length followed by the body, both ways.
 */
public class O00000o {

    public int getHeaderLength() {
        return 4;
    }

    public int getBodyLength(byte[] header) {
        return ByteBuffer.wrap(header).getInt();
    }

    public byte[] getHeader(int bodyLength) {
        return ByteBuffer.allocate(4).putInt(bodyLength).array();
    }
}
