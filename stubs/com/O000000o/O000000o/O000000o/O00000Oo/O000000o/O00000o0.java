package com.O000000o.O000000o.O000000o.O00000Oo.O000000o;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo.O00000o;

/**
 * Stand-in (socket client library, obfuscated copy): the options of a connection, made by its
 * builder: the packet protocol, the connect timeout in seconds, the sizes in bytes of the chunks
 * written and of the read buffer, and the dispatcher that runs the listener calls (none: they run
 * on the library's threads).
 */
public class O00000o0 {
    final O00000o protocol;
    final int connectTimeoutSeconds;
    final int writeBytes;
    final int readBytes;
    final O00000o0_2 dispatcher;

    private O00000o0(O000000o builder) {
        protocol = builder.protocol;
        connectTimeoutSeconds = builder.connectTimeoutSeconds;
        writeBytes = builder.writeBytes;
        readBytes = builder.readBytes;
        dispatcher = builder.dispatcher;
    }

    public O00000o getProtocol() {
        return protocol;
    }

    public int getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    public int getWriteBytes() {
        return writeBytes;
    }

    public int getReadBytes() {
        return readBytes;
    }

    /** Runs a listener call through the dispatcher, or at once when there is none. */
    public void dispatch(com.O000000o.O000000o.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo call) {
        if (dispatcher != null) {
            dispatcher.O000000o(call);
        } else {
            call.run();
        }
    }

    /** Runs the listener calls, e.g. by posting them to a Handler. */
    public abstract static class O00000o0_2 {
        public abstract void O000000o(com.O000000o.O000000o.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo call);
    }

    public static class O000000o {
        private O00000o protocol = new O00000o();
        private int connectTimeoutSeconds = 3;
        private int writeBytes = 1024;
        private int readBytes = 1024;
        private O00000o0_2 dispatcher;

        /** The packet protocol. */
        public O000000o O000000o(O00000o protocol) {
            this.protocol = protocol;
            return this;
        }

        /** The connect timeout in seconds. */
        public O000000o O0000Ooo(int seconds) {
            this.connectTimeoutSeconds = seconds;
            return this;
        }

        /** The size of the chunks written, in bytes. */
        public O000000o O0000Oo(int bytes) {
            this.writeBytes = bytes;
            return this;
        }

        /** The size of the read buffer, in bytes. */
        public O000000o O0000OoO(int bytes) {
            this.readBytes = bytes;
            return this;
        }

        /** The dispatcher of the listener calls. */
        public O000000o O000000o(O00000o0_2 dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public O00000o0 O00oO0O() {
            return new O00000o0(this);
        }
    }
}
