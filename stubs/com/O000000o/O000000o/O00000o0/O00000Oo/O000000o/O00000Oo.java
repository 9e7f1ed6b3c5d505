package com.O000000o.O000000o.O00000o0.O00000Oo.O000000o;

/**
 * Stand-in (socket client library, obfuscated copy): an open connection, as the connected
 * callback hands it on.
 */
public interface O00000Oo {
}
