package com.O000000o.O000000o.O00000o0.O00000o0;

/**
 * Stand-in (socket client library, obfuscated copy): a packet read from the connection.
 */
public class O000000o {
    private final byte[] body;

    public O000000o(byte[] body) {
        this.body = body;
    }

    /** The body, without the length header. */
    public byte[] O00oOO00() {
        return body;
    }
}
