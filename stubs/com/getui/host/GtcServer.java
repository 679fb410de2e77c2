// Stand-in for the config/report server of the com.getui client (a host outside this program): one small HTTP server
// on 127.0.0.1. It serves the configs and files it was given (putConfig/putFile), answers config requests
// (plain JSON POST with "module") from them, and decrypts, checks and keeps the encrypted requests (id requests and
// reports: RSA+AES with its own key pair, HMAC-SHA256 signature under the app secret). Point the client at it with
// System.setProperty("gtc.server", server.url()); the client's cloudKey is server.publicKey().
package com.getui.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GtcServer {
    /** Decrypted bodies of the encrypted requests, in arrival order. */
    public final List<String> records = new ArrayList<>();
    /** Modules asked for by config requests, in arrival order. */
    public final List<String> configRequests = new ArrayList<>();
    private final Map<String, JSONObject> configs = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String secret;
    private final KeyPair keys;
    private final HttpServer server;

    public GtcServer(String appSecret) throws Exception {
        secret = appSecret;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public synchronized void putConfig(String module, Map<String, String> config) {
        configs.put(module, new JSONObject(config));
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (this) {
                    file = files.get(ex.getRequestURI().getPath());
                }
                answer(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            String sealedKey = ex.getRequestHeaders().getFirst("gt-key");
            if (sealedKey != null) {
                String plain = open(sealedKey, ex.getRequestHeaders().getFirst("gt-sign"), body);
                if (plain == null) {
                    answer(ex, 401, "{\"status\":401,\"msg\":\"bad signature\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                int count;
                synchronized (this) {
                    records.add(plain);
                    count = records.size();
                }
                answer(ex, 200, new JSONObject().put("status", 0).put("msg", "stored").put("count", count)
                        .toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String module = request.optString("module");
            JSONObject config;
            synchronized (this) {
                configRequests.add(module);
                config = configs.get(module);
            }
            JSONObject reply = config == null
                    ? new JSONObject().put("status", 404).put("msg", "no config for module '" + module + "'")
                    : new JSONObject().put("status", 0).put("config", config);
            answer(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Decrypts an encrypted body; null when its signature does not match the app secret. */
    private String open(String sealedKey, String sign, byte[] body) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] keyIv = rsa.doFinal(Base64.getDecoder().decode(sealedKey));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(keyIv, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(keyIv, 16, 32)));
        byte[] plain = aes.doFinal(body);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        if (sign == null || !MessageDigest.isEqual(mac.doFinal(plain), Base64.getDecoder().decode(sign))) {
            return null;
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, int code, byte[] content) throws IOException {
        ex.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(content);
        }
    }
}
