package com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o_2;
import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000o;

import java.net.Socket;

/**
 * Stand-in (socket client library, obfuscated copy): the listener of a connection. In the order
 * they are declared: connected (with the action text), disconnected (exception null when asked
 * for), connection failed, socket created (on the connecting thread, before it connects, so it can
 * be bound to a network), a packet read, a packet written, connected (with the connection).
 */
public interface O00000Oo {

    void O000000o(O000000o_2 info, String action);

    void O00000Oo(O000000o_2 info, String action, Exception e);

    void O000000o(O000000o_2 info, String action, Exception e);

    void O000000o(Socket socket);

    void O000000o(O000000o_2 info, String action, com.O000000o.O000000o.O00000o0.O00000o0.O000000o packet);

    void O000000o(O000000o_2 info, String action, O00000o packet);

    void O000000o(O000000o_2 info, com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000Oo connection);
}
