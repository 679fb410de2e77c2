// Stand-in for the push server (register, alias, tags, switch and token requests), run on 127.0.0.1 at a free port.
package com.meizu.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Checks each request's signature (the last parameter: MD5 of the "name=value" pairs before it and the app key)
 * and answers a status JSON; a request without parameters gets a fresh token. Point the client at it with
 * System.setProperty("push.server", server.url()).
 */
public class PushServer {
    private final HttpServer server;
    private final String appKey;
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    public PushServer(String appKey) throws Exception {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String query = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : read(ex.getRequestBody());
        Map<String, String> params = parse(query);
        received.add(params);
        String answer;
        if (params.isEmpty()) {
            answer = "{\"code\":\"200\",\"message\":\"\",\"value\":{\"token\":\"" + UUID.randomUUID() + "\"}}";
        } else if (signed(params)) {
            StringBuilder value = new StringBuilder("{");
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (value.length() > 1) value.append(',');
                value.append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
            }
            answer = "{\"code\":\"200\",\"message\":\"\",\"value\":" + value.append('}') + "}";
        } else {
            answer = "{\"code\":\"110002\",\"message\":\"sign error\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean signed(Map<String, String> params) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size() - 1; i++) {
            sb.append(entries.get(i).getKey()).append('=').append(entries.get(i).getValue());
        }
        return md5(sb.append(appKey).toString()).equals(entries.get(entries.size() - 1).getValue());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String query) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return params;
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
