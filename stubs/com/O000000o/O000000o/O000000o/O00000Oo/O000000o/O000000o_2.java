package com.O000000o.O000000o.O000000o.O00000Oo.O000000o;

/**
 * Stand-in (socket client library, obfuscated copy): the address a connection is opened to.
 */
public class O000000o_2 {
    private final String ip;
    private final int port;

    public O000000o_2(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
