package com.O000000o.O000000o.O000000o.O000000o.O000000o.O00000Oo.O000000o;

/**
 * Stand-in (socket client library, obfuscated copy; see the socket library's connection manager):
 * a piece of work that the library hands to the options' dispatcher so that the listener is called
 * on the thread the dispatcher chooses.
 */
public abstract class O00000Oo implements Runnable {
}
