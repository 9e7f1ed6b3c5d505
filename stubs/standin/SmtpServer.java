package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in of an SMTP server (the feedback mail's smtp.qq.com), on 127.0.0.1. It takes
 * EHLO/HELO, AUTH LOGIN and PLAIN (any password), MAIL, RCPT, DATA, RSET, NOOP and QUIT, and keeps
 * each message received, with its envelope, in {@link #messages}.
 */
public class SmtpServer {

    /** One message as received: who signed in, the envelope, and the raw data (dot-unstuffed). */
    public static class Received {
        public String user;
        public String from;
        public final List<String> to = new ArrayList<>();
        public String data;
    }

    public final List<Received> messages = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    /** Starts on a free port; returns "127.0.0.1:port". */
    public synchronized String start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = serverSocket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket socket = listening.accept();
                        Thread session = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                        session.setDaemon(true);
                        session.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            reply(out, "220 127.0.0.1 ESMTP stand-in");
            Received message = new Received();
            String user = null;
            String line;
            while ((line = in.readLine()) != null) {
                String upper = line.toUpperCase();
                if (upper.startsWith("EHLO")) {
                    reply(out, "250-127.0.0.1\r\n250-AUTH LOGIN PLAIN\r\n250 8BITMIME");
                } else if (upper.startsWith("HELO")) {
                    reply(out, "250 127.0.0.1");
                } else if (upper.startsWith("AUTH LOGIN")) {
                    String[] parts = line.split(" ");
                    if (parts.length < 3) {
                        reply(out, "334 VXNlcm5hbWU6");
                        user = decode(in.readLine());
                    } else {
                        user = decode(parts[2]);
                    }
                    reply(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (upper.startsWith("AUTH PLAIN")) {
                    String[] parts = line.split(" ");
                    String token;
                    if (parts.length < 3) {
                        reply(out, "334 ");
                        token = in.readLine();
                    } else {
                        token = parts[2];
                    }
                    user = decode(token).split("\u0000", -1)[1];
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (upper.startsWith("MAIL FROM:")) {
                    message = new Received();
                    message.user = user;
                    message.from = address(line);
                    reply(out, "250 OK");
                } else if (upper.startsWith("RCPT TO:")) {
                    message.to.add(address(line));
                    reply(out, "250 OK");
                } else if (upper.equals("DATA")) {
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                    }
                    message.data = data.toString();
                    messages.add(message);
                    message = new Received();
                    reply(out, "250 OK queued");
                } else if (upper.equals("RSET")) {
                    message = new Received();
                    reply(out, "250 OK");
                } else if (upper.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (upper.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static String address(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        int open = value.indexOf('<');
        int close = value.indexOf('>');
        return open >= 0 && close > open ? value.substring(open + 1, close) : value;
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
