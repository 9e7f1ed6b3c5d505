package com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o.O00000Oo;
import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o_2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in (socket client library, obfuscated copy, on java.net sockets): the connection manager
 * of one address. connect() opens the socket on a thread of its own, which then reads packets until
 * the connection ends; packets are written in order on a writer thread. The listeners hear of it
 * through the options' dispatcher.
 * <p>
 * The setting host.&lt;ip&gt;:&lt;port&gt; (a system property, e.g.
 * host.192.168.0.1:65360=127.0.0.1:40123), when present, connects to the address it gives instead.
 */
public class O00000o0 implements com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000Oo {
    private final O000000o_2 info;
    private final List<O00000Oo> listeners = new CopyOnWriteArrayList<>();
    private com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000o0 options =
            new com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000o0.O000000o().O00oO0O();
    private Socket socket;
    private ExecutorService writer;
    private volatile boolean connected;
    private volatile boolean closing;

    public O00000o0(O000000o_2 info) {
        this.info = info;
    }

    /** Sets the options; returns this manager. */
    public O00000o0 O000000o(com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000o0 options) {
        this.options = options;
        return this;
    }

    /** Adds a listener. */
    public void O00000o(O00000Oo listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes a listener. */
    public void O00000o0(O00000Oo listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Opens the connection unless one is open or opening. */
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        socket = s;
        closing = false;
        writer = Executors.newSingleThreadExecutor();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead(s);
            }
        }, "socket " + info.getIp() + ":" + info.getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void disconnect() {
        if (socket != null) {
            closing = true;
            close();
        }
    }

    /** Sends one packet: its length, then its bytes. */
    public synchronized void O00000Oo(final com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000o packet) {
        if (!connected) {
            return;
        }
        final Socket s = socket;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = packet.toBytes();
                    OutputStream out = s.getOutputStream();
                    out.write(options.getProtocol().getHeader(body.length));
                    for (int i = 0; i < body.length; i += options.getWriteBytes()) {
                        out.write(body, i, Math.min(options.getWriteBytes(), body.length - i));
                    }
                    out.flush();
                } catch (IOException e) {
                    // the reader reports the end of the connection
                    closeSocket(s);
                    return;
                }
                post(new Call() {
                    @Override
                    public void to(O00000Oo listener) {
                        listener.O000000o(info, "write", packet);
                    }
                });
            }
        });
    }

    private void connectAndRead(Socket s) {
        String host = info.getIp();
        int port = info.getPort();
        String target = System.getProperty("host." + host + ":" + port);
        if (target != null) {
            host = target.substring(0, target.lastIndexOf(':'));
            port = Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
        }
        for (O00000Oo listener : listeners) {
            listener.O000000o(s);
        }
        try {
            s.connect(new InetSocketAddress(host, port), options.getConnectTimeoutSeconds() * 1000);
        } catch (final IOException e) {
            ended(s);
            post(new Call() {
                @Override
                public void to(O00000Oo listener) {
                    listener.O000000o(info, "connect failed", e);
                }
            });
            return;
        }
        connected = true;
        post(new Call() {
            @Override
            public void to(O00000Oo listener) {
                listener.O000000o(info, O00000o0.this);
                listener.O000000o(info, "connected");
            }
        });
        try {
            DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(s.getInputStream(), options.getReadBytes()));
            O00000o protocol = options.getProtocol();
            while (true) {
                byte[] header = new byte[protocol.getHeaderLength()];
                in.readFully(header);
                byte[] body = new byte[protocol.getBodyLength(header)];
                in.readFully(body);
                final com.O000000o.O000000o.O00000o0.O00000o0.O000000o packet = new com.O000000o.O000000o.O00000o0.O00000o0.O000000o(body);
                post(new Call() {
                    @Override
                    public void to(O00000Oo listener) {
                        listener.O000000o(info, "read", packet);
                    }
                });
            }
        } catch (IOException e) {
            final Exception cause = closing ? null : e;
            ended(s);
            post(new Call() {
                @Override
                public void to(O00000Oo listener) {
                    listener.O00000Oo(info, "disconnect", cause);
                }
            });
        }
    }

    private synchronized void ended(Socket s) {
        if (socket == s) {
            close();
        } else {
            closeSocket(s);
        }
    }

    private void close() {
        connected = false;
        closeSocket(socket);
        writer.shutdown();
        socket = null;
    }

    private static void closeSocket(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private interface Call {
        void to(O00000Oo listener);
    }

    private void post(final Call call) {
        options.dispatch(new com.O000000o.O000000o.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo() {
            @Override
            public void run() {
                for (O00000Oo listener : listeners) {
                    call.to(listener);
                }
            }
        });
    }
}
