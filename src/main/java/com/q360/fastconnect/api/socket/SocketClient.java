/*
 * Adapts a connection from the O000000o classes to a plain Listener interface and a text-sending
 * API. The constructor builds the ip/port endpoint, a configuration from checkTime, sendTime and
 * verifyTime, and a dispatcher that posts runnables onto a Handler. It then obtains the connection
 * object and registers socketListener. Library events flow through socketListener to the Listener
 * given to setListener, while sendMessage, connect, disconnect and destroy act on the connection.
 */
package com.q360.fastconnect.api.socket;

import android.os.Handler;
import android.text.TextUtils;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o.O00000Oo;
import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000o0;
import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o_2;
import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000o;

import java.net.Socket;

public class SocketClient {


    private O000000o_2 socket;
    private O00000o0 config;
    private com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo.O00000o0 connection;

    public void setListener(Listener socketListener) {
        this.listener = socketListener;
    }

    /**
     * May be null or replaced at any time; every forwarding method checks it first, so events
     * arriving while it is null are dropped.
     */
    private Listener listener;

    public interface Listener {

        void onMessage(O000000o_2 info, String message);

        void onDisconnected(O000000o_2 info, String strClientName, Exception e);

        void onError(O000000o_2 info, String message, Exception e);

        void onSocketReady(Socket socket);

        void onPacket(O000000o_2 info, String message, com.O000000o.O000000o.O00000o0.O00000o0.O000000o packet);

        void onSendResult(O000000o_2 info, String message, O00000o result);

        void onConnected(O000000o_2 info, com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000Oo client);
    }

    public SocketClient(String ip, int port, int verifyTime, int sendTime, int checkTime) {
        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one, and runnables given to the dispatcher run on that
        // thread.
        final Handler handler = new Handler();

        socket = new O000000o_2(ip, port);

        config = new O00000o0.O000000o()
                .O000000o(new com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo.O00000o())
                .O0000Ooo(checkTime)
                .O0000Oo(sendTime)
                .O0000OoO(verifyTime)
                .O000000o(new O00000o0.O00000o0_2() {
                    @Override
                    public void O000000o(com.O000000o.O000000o.O000000o.O000000o.O000000o.O00000Oo.O000000o.O00000Oo runnable) {
                        handler.post(runnable);
                    }
                })
                .O00oO0O();
        connection = com.O000000o.O000000o.O000000o.O00000Oo.O000000o_2.O00000o(socket).O000000o(config);

        // Registration happens here, before any setListener call, so events arriving in between
        // are dropped.
        connection.O00000o(socketListener);

    }

    /**
     * Forwards each library callback unchanged to the matching Listener method.
     */
    private O00000Oo socketListener = new O00000Oo() {
        @Override
        public void O000000o(O000000o_2 info, String message) {
            if (listener != null) {
                listener.onMessage(info, message);
            }
        }

        @Override
        public void O00000Oo(O000000o_2 info, String strClientName, Exception e) {
            if (listener != null) {
                listener.onDisconnected(info, strClientName, e);
            }
        }

        @Override
        public void O000000o(O000000o_2 info, String message, Exception e) {
            if (listener != null) {
                listener.onError(info, message, e);
            }
        }

        @Override
        public void O000000o(Socket socket) {
            if (listener != null) {
                listener.onSocketReady(socket);
            }
        }

        @Override
        public void O000000o(O000000o_2 info, String message, com.O000000o.O000000o.O00000o0.O00000o0.O000000o packet) {
            if (listener != null) {
                listener.onPacket(info, message, packet);
            }
        }

        @Override
        public void O000000o(O000000o_2 info, String message, O00000o result) {
            if (listener != null) {
                listener.onSendResult(info, message, result);
            }
        }

        @Override
        public void O000000o(O000000o_2 info, com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000Oo client) {
            if (listener != null) {
                listener.onConnected(info, client);
            }
        }
    };

    public void sendMessage(String message) {
        if (connection != null && connection.isConnected()) {
            // Nothing is sent while disconnected, and whitespace-only text is skipped; the message
            // itself is sent untrimmed. A null message throws NullPointerException on trim.
            if (TextUtils.isEmpty(message.trim())) {
                return;
            }
            // Each message is wrapped in a TextPacket before being handed to the connection.
            com.q360.fastconnect.api.socket.packet.TextPacket packet = new com.q360.fastconnect.api.socket.packet.TextPacket(message);
            connection.O00000Oo(packet);
        }
    }

    /**
     * connect, disconnect, isConnected and destroy share the instance lock, so a connect and a
     * disconnect cannot interleave.
     */
    public synchronized void disconnect() {
        if (connection != null && isConnected()) {
            connection.disconnect();
        }
    }

    public synchronized void connect() {
        // Connecting while already connected does nothing.
        if (connection != null && !isConnected()) {
            connection.connect();
        }
    }

    public synchronized boolean isConnected() {
        return connection != null ? connection.isConnected() : false;
    }

    /**
     * Disconnects without checking state, then unregisters socketListener, so later events no
     * longer reach the listener; the connection reference is kept, so connect still works
     * afterwards.
     */
    public synchronized void destroy() {
        if (connection != null) {
            connection.disconnect();
            connection.O00000o0(socketListener);
        }
    }
}
