package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in of the report server of the report SDK (https://report.example/upload), HTTP
 * on 127.0.0.1. It keeps each upload received, the JSON body as sent, in {@link #uploads}, and
 * answers {"code":0}.
 */
public class ReportServer {

    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "{\"code\":0}";
        if (!"POST".equals(exchange.getRequestMethod()) || !"/upload".equals(exchange.getRequestURI().getPath())) {
            status = 404;
            answer = "{\"code\":404}";
        } else {
            try {
                uploads.add(new JSONObject(new String(Forms.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                status = 400;
                answer = "{\"code\":400}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
