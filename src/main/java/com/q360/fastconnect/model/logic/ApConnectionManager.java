/*
 * Keeps one socket client aimed at the device access point and turns its replies into callbacks
 * stored in the shared ScanRegistry under integer event ids. Callers register a callback under an
 * id through sendRequest, setApConnectCallback or setNetworkCallback, then send text. The inner
 * SocketListener forwards every socket event to the outer listener first, then maps the reply's
 * event name to an id and fires that entry. On platforms that support network specifiers,
 * connectWifi requests the AP network, keeps it, and connects the socket once it is available; the
 * ready socket is then bound to that network. setSocketListener must run before connect or send,
 * because it creates the client.
 */
package com.q360.fastconnect.model.logic;

import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o_2;
import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000Oo;
import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000o;
import com.O000000o.O000000o.O00000o0.O00000o0.O000000o;
import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.bean.ApResult;
import com.q360.fastconnect.api.bean.FCResData;
import com.q360.fastconnect.api.bean.FCResNetInfo;
import com.q360.fastconnect.api.bean.FCResNetLog;
import com.q360.fastconnect.api.scan.ScanRegistry;
import com.q360.fastconnect.api.scan.ApResultCallback;
import com.q360.fastconnect.api.scan.ScanMessage;
import com.q360.fastconnect.api.socket.SocketClient;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Wraps one socket client aimed at the device AP address and routes its replies to callbacks that
 * are registered in ScanRegistry by event id.
 */
public class ApConnectionManager {
    /**
     * Created lazily by setSocketListener; connect, disconnect, destroy and sendMessage silently
     * do nothing while it is null.
     */
    private SocketClient socketClient;
    /**
     * Set by onAvailable in connectWifi and cleared by releaseNetwork; while non-null,
     * onSocketReady binds each new socket to it.
     */
    private Network network;

    /**
     * The listener field is replaced on every call, but the client is built only on the first.
     * SocketListener reads the field at each event, so a later call just redirects forwarding to
     * the new listener.
     */
    public void setSocketListener(SocketClient.Listener socketListener) {
        this.socketListener = socketListener;
        if (socketClient == null) {
            // The client is built once per manager, so its address, port and the other arguments
            // cannot change afterwards.
            socketClient = new SocketClient("192.168.0.1", 65360, 10 * 1024, 1024, 10);
            socketClient.setListener(new SocketListener());
        }
    }

    public void connect() {
        if (socketClient != null) {
            socketClient.connect();
        }
    }

    /**
     * The wrapper lets a null caller callback be stored safely, since the entry is later invoked
     * without a null check on the inner callback.
     */
    public void setApConnectCallback(final ApResultCallback callback) {
        ScanMessage message = new ScanMessage();
        message.callback = new ApResultCallback() {
            @Override
            public void onApResult(ApResult result) {
                if (callback != null) {
                    callback.onApResult(result);
                }
            }
        };
        ScanRegistry.getInstance().register(105, message);
    }

    /**
     * Entry 201 is taken out by onMessage on the first text message of any content, so this
     * callback fires at most once per registration, with a null result.
     */
    public void setNetworkCallback(final ApResultCallback callback) {
        ScanMessage message = new ScanMessage();
        message.callback = new ApResultCallback() {
            @Override
            public void onApResult(ApResult result) {
                if (callback != null) {
                    callback.onApResult(result);
                }
            }
        };
        ScanRegistry.getInstance().register(201, message);
    }

    public void disconnect() {
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }

    /**
     * Drops the AP network request through ApWifiManager and forgets the stored network, so
     * sockets that become ready later are not bound to it.
     */
    public void releaseNetwork() {
        ApWifiManager.getInstance().releaseNetwork();
        if (network != null) {
            network = null;
        }
    }

    public void destroy() {
        if (socketClient != null) {
            socketClient.destroy();
        }
    }

    public void sendMessage(String msg) {
        if (socketClient != null) {
            socketClient.sendMessage(msg);
        }
    }

    /**
     * With network specifiers, the socket connects only from onAvailable. On the legacy path,
     * ApWifiManager joins the AP, but nothing here connects the socket, so the caller must call
     * connect itself.
     */
    public void connectWifi(String ssid, String psk) {
        if (SdkVersion.supportsNetworkSpecifier()) {
            ApWifiManager.getInstance().requestNetwork(ssid, psk, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network net) {
                    super.onAvailable(net);
                    // Stored before connect() so that onSocketReady, which the connection
                    // triggers, finds the network to bind.
                    network = net;
                    connect();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }
            });
        } else {
            ApWifiManager.getInstance().connectWifi(ssid, psk);
        }
    }

    /**
     * Goes through ApWifiManager, not the socket client, so it does not depend on
     * setSocketListener having run.
     */
    public void sendConfig(String data) {
        ApWifiManager.getInstance().sendData(data);
    }

    /**
     * Outer listener that receives every socket event before this class handles registry entries.
     */
    private SocketClient.Listener socketListener;

    /**
     * Each event is first forwarded to socketListener if one is set; only onMessage and onPacket
     * then complete ScanRegistry entries.
     */
    class SocketListener implements SocketClient.Listener {

        @Override
        public void onSocketReady(Socket socket) {
            // Binding needs both a network obtained by connectWifi and platform support. A binding
            // failure is only logged, and the ready event is still forwarded with the socket
            // unbound.
            if (network != null && SdkVersion.supportsSocketBinding()) {
                try {
                    //让网络BIND到Socket，那么通过该Socket产生的数据都走ap切换到的网络
                    network.bindSocket(socket);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogPrinter.e("onCreatedSocket e " + e.getMessage());
                }
            }
            if (socketListener != null) {
                socketListener.onSocketReady(socket);
            }
        }

        @Override
        public void onMessage(O000000o_2 client, String message) {
            if (socketListener != null) {
                socketListener.onMessage(client, message);
            }
            // Any text message completes id 201, whatever it contains.
            ScanMessage msg = ScanRegistry.getInstance().unregister(201);
            if (msg != null) {
                msg.callback.onApResult(null);
            }
        }

        @Override
        public void onDisconnected(O000000o_2 client, String message, Exception e) {
            if (socketListener != null) {
                socketListener.onDisconnected(client, message, e);
            }
        }

        @Override
        public void onError(O000000o_2 client, String message, Exception e) {
            if (socketListener != null) {
                socketListener.onError(client, message, e);
            }
        }

        @Override
        public void onPacket(O000000o_2 client, String response, O000000o packet) {
            if (socketListener != null) {
                socketListener.onPacket(client, response, packet);
            }
            // The payload is decoded as UTF-8 after forwarding, so the outer listener sees even an
            // empty packet before it is logged and dropped here.
            String msg = new String(packet.O00oOO00(), Charset.forName("utf-8"));
            if (TextUtils.isEmpty(msg)) {
                LogPrinter.e("onSocketReadResponse msg is null!!!!");
                return;
            }
            // Stops when parsing yields no object or no data part; a malformed JSON text makes
            // Gson throw out of this method instead.
            FCResData<FCResNetInfo> receiver = parseNetInfo(msg);
            if (receiver == null || receiver.data == null) {
                LogPrinter.e("onSocketReadResponse parser result is null!!!!");
                return;
            }
            // A missing event becomes empty and matches no branch. Matching ignores case: dev_info
            // completes 202 and ap completes 206 with a null result, QSVA completes 203 and active
            // completes 204 with the raw JSON text, and log feeds 205.
            String event = receiver.data.event == null ? "" : receiver.data.event;
            if (event.equalsIgnoreCase("dev_info")) {
                ScanMessage message = ScanRegistry.getInstance().unregister(202);
                if (message != null) {
                    message.callback.onApResult(null);
                }
            } else if (event.equalsIgnoreCase("QSVA")) {
                ScanMessage message = ScanRegistry.getInstance().unregister(203);
                if (message != null) {
                    ApResult result = new ApResult();
                    result.data = msg;
                    message.callback.onApResult(result);
                }
            } else if (event.equalsIgnoreCase("active")) {
                ScanMessage message = ScanRegistry.getInstance().unregister(204);
                if (message != null) {
                    ApResult result = new ApResult();
                    result.data = msg;
                    message.callback.onApResult(result);
                }
            } else if (event.equalsIgnoreCase("log")) {
                // The same text is parsed again as a log reply, because its data part has a
                // different shape from net info.
                Type t = new TypeToken<FCResData<FCResNetLog>>() {
                }.getType();
                FCResData<FCResNetLog> logReceiver = (FCResData<FCResNetLog>) GsonHolder.getGson().fromJson(msg, t);
                if (logReceiver == null || logReceiver.data == null) {
                    return;
                }
                FCResNetLog netLog = logReceiver.data;
                ScanMessage message;
                // Log replies come in chunks: the entry stays registered until a chunk reports
                // last == 1. For example, three chunks with last 0, 0, 1 invoke the callback three
                // times, and the entry is removed on the third.
                if (netLog.getLast() == 1) {
                    message = ScanRegistry.getInstance().unregister(205);

                } else {
                    message = ScanRegistry.getInstance().get(205);
                }
                if (message != null) {
                    ApResult result = new ApResult();
                    result.data = netLog;
                    message.callback.onApResult(result);
                }
            } else if (event.equalsIgnoreCase("ap")) {
                ScanMessage message = ScanRegistry.getInstance().unregister(206);
                if (message != null) {
                    message.callback.onApResult(null);
                }
            }
        }

        @Override
        public void onSendResult(O000000o_2 client, String message, O00000o result) {
            if (socketListener != null) {
                socketListener.onSendResult(client, message, result);
            }
        }

        @Override
        public void onConnected(O000000o_2 client, O00000Oo info) {
            if (socketListener != null) {
                socketListener.onConnected(client, info);
            }
        }
    }

    /**
     * Returns null for null input; otherwise it returns whatever Gson produces for the generic
     * FCResData<FCResNetInfo> type described by the TypeToken.
     */
    protected FCResData<FCResNetInfo> parseNetInfo(String msg) {
        if (msg == null) {
            return null;
        }
        Type t = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();
        FCResData<FCResNetInfo> receiver = (FCResData<FCResNetInfo>) GsonHolder.getGson().fromJson(msg, t);
        return receiver;
    }

    /**
     * Registers under eventId before sending, so a quick reply already finds its entry. eventId
     * and requestData are kept on the message. If no client exists yet, nothing is sent but the
     * entry stays registered.
     */
    public void sendRequest(final int eventId, String data, Object requestData, final ApResultCallback callback) {
        ScanMessage message = new ScanMessage();
        message.callback = new ApResultCallback() {
            @Override
            public void onApResult(ApResult result) {
                if (callback != null) {
                    callback.onApResult(result);
                }
            }
        };
        message.id = eventId;
        message.data = requestData;
        ScanRegistry.getInstance().register(eventId, message);
        sendMessage(data);
    }
}
