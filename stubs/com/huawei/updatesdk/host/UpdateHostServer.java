// Stand-in for the update server and the APK download server (outside hosts), run on this machine:
// HTTPS on 127.0.0.1 with the key store named by the system property "updatesdk.host.keystore" (PKCS12, password
// from "updatesdk.host.storepass"). GET serves the bytes published under the path (404 if none); POST answers the
// gzip body back as JSON {"rtnCode":0,"body":...}.
package com.huawei.updatesdk.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class UpdateHostServer {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile int requests;
    private HttpsServer server;

    public String start() throws Exception {
        char[] pass = System.getProperty("updatesdk.host.storepass", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("updatesdk.host.keystore"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void publish(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        byte[] answer;
        int status;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(readAll(new GZIPInputStream(exchange.getRequestBody())), StandardCharsets.UTF_8);
            answer = ("{\"rtnCode\":0,\"body\":" + JSONObject.quote(body) + "}").getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else {
            byte[] file = files.get(exchange.getRequestURI().getPath());
            status = file == null ? 404 : 200;
            answer = file == null ? new byte[0] : file;
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
