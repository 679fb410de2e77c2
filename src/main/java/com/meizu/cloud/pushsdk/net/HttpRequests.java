/*
 * Builds and runs blocking HTTP requests over HttpURLConnection. A caller picks GET, POST or
 * UPLOAD and adds form parameters on a Builder, plus files for UPLOAD. build().execute() then
 * resolves the URL against the static base URL, sends the request on the calling thread and wraps
 * the outcome in an HttpRequest. The base URL is shared static state read from the push.server
 * system property. execute does not throw: status codes of 400 and up, and any Exception, become a
 * failed HttpRequest carrying a LoadException.
 */
package com.meizu.cloud.pushsdk.net;

import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.error.LoadException;
import com.meizu.cloud.pushsdk.networking.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small HTTP request library over HttpURLConnection. A URL without a scheme is taken relative to the server set by
 * the system property {@code push.server} (read on first use or by {@link #init()}), so the push server is chosen by a
 * setting.
 */
public class HttpRequests {
    public static final String SERVER_PROPERTY = "push.server";
    /**
     * Empty until init runs. resolve calls init while it is empty, so an unset property is re-read
     * on every relative request.
     */
    private static String baseUrl = "";

    public static void init() {
        // Overwrites the base URL, so requests resolved after a later init go to the new server.
        baseUrl = System.getProperty(SERVER_PROPERTY, "");
    }

    public static Builder get(String url) {
        return new Builder("GET", url);
    }

    public static Builder post(String url) {
        return new Builder("POST", url);
    }

    public static Builder upload(String url) {
        // UPLOAD is not an HTTP verb; execute sends it as a multipart POST.
        return new Builder("UPLOAD", url);
    }

    static String resolve(String url) {
        // A URL containing :// is used as it is, so a full URL bypasses push.server.
        if (url != null && url.contains("://")) return url;
        if (baseUrl.isEmpty()) init();
        // Plain concatenation: base P and url /a give P/a, so one side must supply the slash. A
        // null url gives the base alone.
        return baseUrl + (url == null ? "" : url);
    }

    public static class Builder {
        private final String method;
        private final String url;
        /**
         * Insertion-ordered, so the query and form fields keep the order in which parameters were
         * added. A repeated key keeps its first position and takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Only UPLOAD sends files; GET and POST ignore them.
         */
        private final Map<String, File> files = new LinkedHashMap<>();

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addParams(Map<String, String> map) {
            if (map != null) params.putAll(map);
            return this;
        }

        public Builder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Call build() {
            // The Call keeps this builder itself, so changes to the builder before execute still
            // affect that call.
            return new Call(this);
        }
    }

    public static class Call {
        private final Builder b;

        Call(Builder b) {
            this.b = b;
        }

        public HttpRequest<String> execute() {
            try {
                // Encoding is done inside the try, so a failure here becomes a failed result like
                // any other.
                String query = encode(b.params);
                String target = resolve(b.url);
                // Only GET puts parameters in the URL; e.g. url a?x=1 with y=2 becomes a?x=1&y=2.
                if ("GET".equals(b.method) && !query.isEmpty()) {
                    target += (target.contains("?") ? "&" : "?") + query;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                // Ten seconds to connect and ten between reads; a timeout throws and becomes a
                // failed result.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // GET needs no setup here, because HttpURLConnection defaults to GET.
                if ("POST".equals(b.method)) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                    }
                } else if ("UPLOAD".equals(b.method)) {
                    String boundary = "----" + System.nanoTime();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = conn.getOutputStream()) {
                        // Text parameters go first as form fields, then each file as raw bytes,
                        // then the closing delimiter ending in two dashes.
                        for (Map.Entry<String, String> e : b.params.entrySet()) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                        }
                        for (Map.Entry<String, File> e : b.files.entrySet()) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"; filename=\"" + e.getValue().getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                            // Reads the whole file into memory; a missing or unreadable file
                            // throws and fails the request.
                            out.write(Files.readAllBytes(e.getValue().toPath()));
                            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                        }
                        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code;
                byte[] body;
                try {
                    // Sends the request if it has not been sent yet, then waits for the status
                    // line.
                    code = conn.getResponseCode();
                    // Codes below 400 are read from the input stream, others from the error
                    // stream. The error stream may be null, which read turns into an empty body.
                    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        body = read(in);
                    }
                } finally {
                    // Disconnects even when reading the body fails.
                    conn.disconnect();
                }
                if (code < 400) {
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    return HttpRequest.success(new String(body, StandardCharsets.UTF_8));
                }
                // Keeps the code and raw bytes in a Response and the decoded text as errorBody, so
                // a 404 gives getErrorCode() 404.
                LoadException error = new LoadException(new Response(code, body));
                error.setErrorBody(new String(body, StandardCharsets.UTF_8));
                return HttpRequest.failed(error);
            } catch (Exception e) {
                LoadException error = new LoadException(e);
                // Thrown failures keep errorCode 0. errorDetail is the exception message, or the
                // text "null" when it has none.
                error.setErrorDetail(String.valueOf(e.getMessage()));
                return HttpRequest.failed(error);
            }
        }
    }

    /**
     * Joins UTF-8 form-encoded pairs with &, turning null values into empty ones: {a:"x y",
     * b:null} gives a=x+y&b=. An empty map gives an empty string.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        // A null stream, such as a missing error stream, gives an empty body.
        if (in == null) return new byte[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
