// Stand-in for the crash-report server (a host outside this program): a local HTTP server on 127.0.0.1 that
// keeps the strategy queries it receives and answers each app id with the module ids switched off for it.
// Point the SDK at it with System.setProperty("bugly.server.url", server.url()).
package com.tencent.bugly.host;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrashReportServer {
    public final List<JSONObject> queries = new ArrayList<>();
    /** Module ids switched off, per app id. */
    public final Map<String, Set<Integer>> disabledModules = new HashMap<>();
    private final HttpServer server;

    public CrashReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/strategy", exchange -> {
            int status = 200;
            JSONObject answer = new JSONObject();
            try {
                JSONObject query = new JSONObject(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (queries) {
                    queries.add(query);
                }
                JSONArray off = new JSONArray();
                JSONArray asked = query.optJSONArray("modules");
                Set<Integer> disabled = disabledModules.getOrDefault(query.getString("appId"), new HashSet<>());
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    if (disabled.contains(asked.getInt(i))) {
                        off.put(asked.getInt(i));
                    }
                }
                answer.put("disabled", off);
            } catch (Exception e) {
                status = 400;
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
