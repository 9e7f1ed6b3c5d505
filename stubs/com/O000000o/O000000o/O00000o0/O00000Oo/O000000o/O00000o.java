package com.O000000o.O000000o.O00000o0.O00000Oo.O000000o;

/**
 * Stand-in (socket client library, obfuscated copy): something that can be sent; its bytes are the
 * body of one packet (the connection adds the length header).
 */
public interface O00000o {
    byte[] toBytes();
}
