package com.O000000o.O000000o.O000000o.O00000Oo;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo.O00000o0;

/**
 * Stand-in (socket client library, obfuscated copy): the library's entry, opening a connection
 * manager for an address.
 */
public class O000000o_2 {

    public static O00000o0 O00000o(com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o_2 info) {
        return new O00000o0(info);
    }
}
