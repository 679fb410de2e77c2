// Stand-in for the push statistics server, run on 127.0.0.1 at a free port.
package com.meizu.host;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes statistics events (form posts with a "type"), counts them per type and keeps them in arrival order.
 * Point the client at it with System.setProperty("push.stat.server", server.url()).
 */
public class StatServer {
    private final HttpServer server;
    public final BlockingQueue<Map<String, String>> events = new LinkedBlockingQueue<>();
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public StatServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Map<String, String> event = PushServer.parse(PushServer.read(ex.getRequestBody()));
            String type = event.get("type");
            byte[] body;
            if (type == null || type.isEmpty()) {
                body = "{\"code\":\"400\",\"message\":\"no type\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                counts.merge(type, 1, Integer::sum);
                events.add(event);
                body = "{\"code\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
