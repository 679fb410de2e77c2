// Stand-in for the statistics server the xiaomi stats client uploads to (a host outside this program):
// a local HTTP server on 127.0.0.1 that keeps the JSON records it receives. Point the client at it with
// System.setProperty("xiaomi.stats.url", server.url()).
package com.xiaomi.host;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StatsServer {
    public final List<JSONObject> records = new ArrayList<>();
    private final HttpServer server;

    public StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stats", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int accepted = 0;
            for (String line : body.split("\n")) {
                try {
                    JSONObject record = new JSONObject(line);
                    synchronized (records) {
                        records.add(record);
                    }
                    accepted++;
                } catch (Exception e) {
                    // not a record: skipped
                }
            }
            byte[] answer = ("{\"accepted\":" + accepted + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(accepted > 0 ? 200 : 400, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
    }

    public void stop() {
        server.stop(0);
    }
}
